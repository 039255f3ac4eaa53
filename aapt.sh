#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote
# target/aar.path (every AAR dependency, test ones included, in Maven order):
#  1. unzip each AAR into target/aar/NN-name/, and its classes.jar (+ libs/*.jar) into target/classes
#  2. aapt: the app's res and assets first, then each AAR's res as overlay -> R.java for the app and
#     every library package in target/generated-sources/r, and target/resources.ap_
#  3. write com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=()
pkgs=()
i=0
for aar in $(tr ':' ' ' < "$T/aar.path"); do
  i=$((i + 1))
  d="$T/aar/$(printf %02d "$i")-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  # material-tap-target-prompt 1.10.0 declares iconTint/iconTintMode in formats that clash with
  # appcompat's and design's; drop its own, so that its styleable refers to theirs.
  if [ -f "$d/res/values/values.xml" ] && grep -q 'format="reference" name="iconTint"' "$d/res/values/values.xml"; then
    sed -i -e '/<attr format="reference" name="iconTint"\/>/d' \
      -e '/<attr format="enum" name="iconTintMode">/,/<\/attr>/d' "$d/res/values/values.xml"
  fi
  has_res=$(ls -A "$d/res" 2>/dev/null || true)
  if [ -n "$has_res" ]; then res_args+=(-S "$d/res"); fi
  if [ -n "$has_res" ] || [ -s "$d/R.txt" ]; then pkgs+=("$(manifest_package "$d/AndroidManifest.xml")"); fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  "${extra[@]}" \
  -F "$T/resources.ap_"

# The app keeps its own Manifest.java (the C2D_MESSAGE permission) in src/main/java.
rm -f "$T/generated-sources/r/ixbeVia/karnaweb/ixbeVia/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS

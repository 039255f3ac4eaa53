// Small working replacement for BoomMenu (com.nightonke.boommenu) written for this app: the description of one menu button (image in a circle, text under it).
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class TextOutsideCircleButton {

    /**
     * Collects the settings of one button. BoomMenuButton shows the image, text, colour, text size,
     * line count and ellipsize; the shadow, ripple, rotation, rect and highlighted/unable colours
     * are kept but have no effect in this replacement.
     */
    public static class Builder {
        OnBMClickListener listener;
        Drawable normalImageDrawable;
        String normalText;
        int textSize = 10;
        int normalColor;
        int normalColorRes;
        int pieceColor;
        int pieceColorRes;
        int normalTextColor;
        int highlightedTextColor;
        int unableTextColor;
        int maxLines = 1;
        TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.MIDDLE;
        int buttonRadius;
        boolean rotateImage, shadowEffect, rippleEffect;
        int shadowOffsetX, shadowOffsetY, shadowRadius, shadowColor;
        Rect imageRect, imagePadding;

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder normalImageDrawable(Drawable drawable) {
            normalImageDrawable = drawable;
            return this;
        }

        public Builder normalText(String text) {
            normalText = text;
            return this;
        }

        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder normalColor(int color) {
            normalColor = color;
            normalColorRes = 0;
            return this;
        }

        public Builder normalColorRes(int colorRes) {
            normalColorRes = colorRes;
            return this;
        }

        public Builder pieceColor(int color) {
            pieceColor = color;
            pieceColorRes = 0;
            return this;
        }

        public Builder pieceColorRes(int colorRes) {
            pieceColorRes = colorRes;
            return this;
        }

        /**
         * The text colour is only stored: no getter reads it, so the menu text keeps the
         * TextView's default colour, whereas BoomMenu paints a button's text in this colour.
         */
        public Builder normalTextColor(int color) {
            normalTextColor = color;
            return this;
        }

        public Builder highlightedTextColor(int color) {
            highlightedTextColor = color;
            return this;
        }

        public Builder unableTextColor(int color) {
            unableTextColor = color;
            return this;
        }

        public Builder maxLines(int lines) {
            maxLines = lines;
            return this;
        }

        public Builder ellipsize(TextUtils.TruncateAt truncateAt) {
            ellipsize = truncateAt;
            return this;
        }

        public Builder buttonRadius(int radius) {
            buttonRadius = radius;
            return this;
        }

        public Builder rotateImage(boolean rotate) {
            rotateImage = rotate;
            return this;
        }

        public Builder shadowEffect(boolean effect) {
            shadowEffect = effect;
            return this;
        }

        public Builder shadowOffsetX(int offset) {
            shadowOffsetX = offset;
            return this;
        }

        public Builder shadowOffsetY(int offset) {
            shadowOffsetY = offset;
            return this;
        }

        public Builder shadowRadius(int radius) {
            shadowRadius = radius;
            return this;
        }

        public Builder shadowColor(int color) {
            shadowColor = color;
            return this;
        }

        public Builder imageRect(Rect rect) {
            imageRect = rect;
            return this;
        }

        public Builder imagePadding(Rect padding) {
            imagePadding = padding;
            return this;
        }

        public Builder rippleEffect(boolean effect) {
            rippleEffect = effect;
            return this;
        }

        public OnBMClickListener getListener() {
            return listener;
        }

        public Drawable getNormalImageDrawable() {
            return normalImageDrawable;
        }

        public String getNormalText() {
            return normalText;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getButtonRadius() {
            return buttonRadius;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public TextUtils.TruncateAt getEllipsize() {
            return ellipsize;
        }

        /** The circle colour: the colour resource when one was set last, else the plain colour. */
        public int getNormalColor(Context context) {
            return normalColorRes != 0 ? context.getResources().getColor(normalColorRes) : normalColor;
        }

        /** The colour of this button's dot on the menu button. */
        public int getPieceColor(Context context) {
            return pieceColorRes != 0 ? context.getResources().getColor(pieceColorRes) : pieceColor;
        }
    }
}

// Small working replacement for BoomMenu (com.nightonke.boommenu) written for this app: dp to pixel conversion.
package com.nightonke.boommenu;

import android.content.res.Resources;

public class Util {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

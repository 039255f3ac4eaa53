// Small working replacement for EasingInterpolator (com.daasuu.ei) written for this app: the easing that shinebutton 0.1.7 uses.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}

// Small working replacement for BoomMenu (com.nightonke.boommenu) written for this app: the listener of one menu button.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}

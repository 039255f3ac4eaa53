// Small working replacement for BoomMenu (com.nightonke.boommenu) written for this app: the button layouts the app picks (one per button count).
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_1, SC_2_2, SC_3_4, SC_4_1, SC_5_2, SC_6_2, SC_7_2
}

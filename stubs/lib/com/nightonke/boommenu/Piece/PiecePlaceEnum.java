// Small working replacement for BoomMenu (com.nightonke.boommenu) written for this app: the dot layouts the app picks (one per button count).
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_1, DOT_2_2, DOT_3_4, DOT_4_1, DOT_5_2, DOT_6_2, DOT_7_2
}

/*
 * Holds a wallet balance in two forms, a long and a string, plus a list of StructureItemWallet
 * entries.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

public class StructureWallet {
    /**
     * Remainder_Long and Remainder_Str are stored independently, and changing one leaves the other
     * as it was, so both setters must be called to keep them in step.
     */
    long Remainder_Long;
    String Remainder_Str;
    /**
     * The list starts empty and its getter returns this same list, so changes made through that
     * list change the wallet.
     */
    ArrayList<StructureItemWallet> structureWallets = new ArrayList<>() ;

    public long getRemainder_Long() {
        return Remainder_Long;
    }

    public void setRemainder_Long(long remainder_Long) {
        Remainder_Long = remainder_Long;
    }

    public String getRemainder_Str() {
        return Remainder_Str;
    }

    public void setRemainder_Str(String remainder_Str) {
        Remainder_Str = remainder_Str;
    }

    public ArrayList<StructureItemWallet> getStructureWallets() {
        return structureWallets;
    }

    public void setStructureWallets(ArrayList<StructureItemWallet> structureWallets) {
        this.structureWallets = structureWallets;
    }
}

/*
 * Holds an invoice ID together with a wallet amount and a final price, with each amount kept both
 * as a long and as a String.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

public class StructureBasketInvoice {
    int InvoiceID ;
    /**
     * The _Long and _Str forms of each amount are set independently, so nothing here keeps the two
     * forms matching.
     */
    long Wallet_Long ;
    long FinalPrice_Long ;
    String Wallet_Str;
    String FinalPrice_Str ;

    public long getFinalPrice_Long() {
        return FinalPrice_Long;
    }

    public void setFinalPrice_Long(long finalPrice_Long) {
        FinalPrice_Long = finalPrice_Long;
    }

    public String getFinalPrice_Str() {
        return FinalPrice_Str;
    }

    public void setFinalPrice_Str(String finalPrice_Str) {
        FinalPrice_Str = finalPrice_Str;
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public long getWallet_Long() {
        return Wallet_Long;
    }

    public void setWallet_Long(long wallet_Long) {
        Wallet_Long = wallet_Long;
    }

    public String getWallet_Str() {
        return Wallet_Str;
    }

    public void setWallet_Str(String wallet_Str) {
        Wallet_Str = wallet_Str;
    }
}

/*
 * Holds one wallet history row: invoice id, date, price, description and expiration date as
 * Strings, an int Type and a reduction flag, each with a plain getter and setter.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One wallet history row. InvoiceID is a String and is "" when the row has no invoice.
 */
public class StructureItemWallet {
    String InvoiceID;
    String Date;
    String Price;
    String Description;
    /**
     * A String as received; no date parsing happens here.
     */
    String ExpirationDate;
    /**
     * 0 until set.
     */
    int Type;
    /**
     * false until set; the getter is isReduction() and the setter setReduction(), without an "Is"
     * in their names.
     */
    boolean isReduction;

    public String getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        ExpirationDate = expirationDate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isReduction() {
        return isReduction;
    }

    public void setReduction(boolean reduction) {
        isReduction = reduction;
    }
}

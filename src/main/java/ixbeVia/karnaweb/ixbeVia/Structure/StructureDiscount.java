/*
 * Pairs a long "From" value with a price that is kept as a String.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

public class StructureDiscount {
    long From;
    String Price;

    public long getFrom() {
        return From;
    }

    public void setFrom(long from) {
        From = from;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}

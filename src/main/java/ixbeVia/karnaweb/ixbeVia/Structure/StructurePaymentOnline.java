/*
 * Holds the single transaction string for an online payment.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

public class StructurePaymentOnline {
    String Transaction ;

    public String getTransaction() {
        return Transaction;
    }

    public void setTransaction(String transaction) {
        Transaction = transaction;
    }
}

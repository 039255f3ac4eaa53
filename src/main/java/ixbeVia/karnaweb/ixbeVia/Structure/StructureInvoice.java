/*
 * Holds one row of the invoice list as plain fields with getters and setters. Date and Price are
 * kept as the Strings received, so no number or date parsing happens here. Status information
 * comes both as int codes and as the SendStatusCode String.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One invoice of the list. Price and Date are Strings; the int codes are 0 until set.
 */
public class StructureInvoice {
    int ID;
    String Date;
    /**
     * A String, so any formatting in it is kept and nothing here adds or compares prices.
     */
    String Price;
    /**
     * PaymentType, SendStatus, Status and Type are plain ints whose meaning is decided by the code
     * that reads them.
     */
    int PaymentType;
    int SendStatus;
    int Status;
    int Type;
    /**
     * Kept beside the SendStatus int; the two are set separately and nothing here keeps them in
     * step.
     */
    String SendStatusCode;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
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

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public int getSendStatus() {
        return SendStatus;
    }

    public void setSendStatus(int sendStatus) {
        SendStatus = sendStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSendStatusCode() {
        return SendStatusCode;
    }

    public void setSendStatusCode(String sendStatusCode) {
        SendStatusCode = sendStatusCode;
    }
}

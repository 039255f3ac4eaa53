/*
 * Holds one card-to-card payment as six String fields, each stored and returned by its own getter
 * and setter with no check or conversion, so a field never set reads as null.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * Card-to-card payment data, all Strings, sent and shown as typed.
 */
public class StructurePaymentCard {
    String BankName;
    /**
     * A String, so the card number comes back exactly as set, with any leading zeros or separators
     * kept.
     */
    String CardNo;
    /**
     * Stored as text: nothing here parses it or checks its format.
     */
    String Date;
    String Description;
    String PayedTo;
    String TrackingCode;

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPayedTo() {
        return PayedTo;
    }

    public void setPayedTo(String payedTo) {
        PayedTo = payedTo;
    }

    public String getTrackingCode() {
        return TrackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        TrackingCode = trackingCode;
    }
}

/*
 * Holds the delivery contact details for an invoice (address, phone numbers and PO box), a
 * validity flag and a list of post types.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

public class StructureBasketViewPost {
    int InvoiceID;
    String Post_Address;
    String Post_Tel;
    String Post_Mobile;
    String Post_POBox;
    /**
     * Defaults to false until setValid is called, so a newly built instance reports itself as not
     * valid.
     */
    boolean isValid ;
    /**
     * Initialised empty, so it is non-null unless it is replaced with null. The getter returns
     * this same list, not a copy.
     */
    ArrayList<StructurePostType> structurePostTypes = new ArrayList<>();

    public ArrayList<StructurePostType> getStructurePostTypes() {
        return structurePostTypes;
    }

    public void setStructurePostTypes(ArrayList<StructurePostType> structurePostTypes) {
        this.structurePostTypes = structurePostTypes;
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getPost_Address() {
        return Post_Address;
    }

    public void setPost_Address(String post_Address) {
        Post_Address = post_Address;
    }

    public String getPost_Tel() {
        return Post_Tel;
    }

    public void setPost_Tel(String post_Tel) {
        Post_Tel = post_Tel;
    }

    public String getPost_Mobile() {
        return Post_Mobile;
    }

    public void setPost_Mobile(String post_Mobile) {
        Post_Mobile = post_Mobile;
    }

    public String getPost_POBox() {
        return Post_POBox;
    }

    public void setPost_POBox(String post_POBox) {
        Post_POBox = post_POBox;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}

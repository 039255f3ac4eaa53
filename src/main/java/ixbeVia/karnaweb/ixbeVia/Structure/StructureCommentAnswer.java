package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One answer to a comment; Date is a String, shown as given.
 */
public class StructureCommentAnswer {
    String Text;
    String Date;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}

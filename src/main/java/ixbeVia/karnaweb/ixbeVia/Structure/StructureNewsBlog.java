/*
 * Holds one row of a news or blog list: int id and visit count, title, date and small image
 * address as Strings, each with a plain getter and setter.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One news or blog row of a list; VisitCount is 0 until set.
 */
public class StructureNewsBlog {
    int ID;
    int VisitCount;
    String Title;
    String Date;
    /**
     * The underscore carries into getImage_Small and setImage_Small.
     */
    String Image_Small;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getVisitCount() {
        return VisitCount;
    }

    public void setVisitCount(int visitCount) {
        VisitCount = visitCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String image_Small) {
        Image_Small = image_Small;
    }
}

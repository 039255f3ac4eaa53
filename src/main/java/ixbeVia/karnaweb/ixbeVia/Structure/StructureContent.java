/*
 * Holds the fields of one content page: an int id and Strings for title, summary, HTML description
 * and image, read and written through plain getters and setters.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * A content page. Descrption keeps the server's spelling and holds HTML.
 */
public class StructureContent {
    /**
     * 0 until set.
     */
    int ID;
    String Title;
    /**
     * Summery keeps its spelling in the getter and setter names too.
     */
    String Summery;
    String Descrption;
    String Image;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSummery() {
        return Summery;
    }

    public void setSummery(String summery) {
        Summery = summery;
    }

    public String getDescrption() {
        return Descrption;
    }

    public void setDescrption(String descrption) {
        Descrption = descrption;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}

package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * A plain id/title pair with an image, used for provinces, cities and bank accounts.
 */
public class StructureGroup {
    int ID;
    String Title;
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}

/*
 * Holds one post type as fields behind plain getters and setters that store and return values with
 * no checks. Nothing links Price_Str to Price_Long, so a caller that changes one price must set
 * the other to keep them in step.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * A post type of the basket. Price is held as long and as String; isSelected is false until set.
 */
public class StructurePostType {
    /**
     * An int that reads 0 until set, so an unset id cannot be told from an id of 0.
     */
    int ID;
    String Title;
    String Description;
    String Image;
    String Price_Str;
    long Price_Long;
    /**
     * setSelected changes only this instance and clears no other, so keeping a single selected
     * post type is up to the caller.
     */
    boolean isSelected;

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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPrice_Str() {
        return Price_Str;
    }

    public void setPrice_Str(String price_Str) {
        Price_Str = price_Str;
    }

    public long getPrice_Long() {
        return Price_Long;
    }

    public void setPrice_Long(long price_Long) {
        Price_Long = price_Long;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

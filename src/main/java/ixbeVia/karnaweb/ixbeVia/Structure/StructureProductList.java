/*
 * A serializable list entry that holds an ID, a badge ID, a title, a small image reference, price
 * text, and flags for whether colour and size choices exist. It declares no serialVersionUID, so
 * Java derives one from the class shape, and changing the fields can stop older serialized copies
 * from being read.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.io.Serializable;

public class StructureProductList implements Serializable {
    int ID,BadgeID;
    /**
     * Price is kept as text, so it must be parsed before it can be compared or summed.
     */
    String Title,Image_Small,Price ;
    boolean hasColor,hasSize;

    public boolean isHasColor() {
        return hasColor;
    }

    public void setHasColor(boolean hasColor) {
        this.hasColor = hasColor;
    }

    public boolean isHasSize() {
        return hasSize;
    }

    public void setHasSize(boolean hasSize) {
        this.hasSize = hasSize;
    }

    public int getBadgeID() {
        return BadgeID;
    }

    public void setBadgeID(int badgeID) {
        BadgeID = badgeID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String image_Small) {
        Image_Small = image_Small;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}

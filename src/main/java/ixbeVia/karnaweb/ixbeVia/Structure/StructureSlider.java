/*
 * Holds one slider entry made of a group ID, a product ID, a large image reference and a list of
 * integer filter IDs.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

public class StructureSlider {
    int GroupID,ProductID;
    String Image_Big ;
    /**
     * The list holds boxed Integer values, so a null element throws NullPointerException when it
     * is unboxed into an int. The list starts empty, not null.
     */
    ArrayList<Integer> FilterID= new ArrayList<>();

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public String getImage_Big() {
        return Image_Big;
    }

    public void setImage_Big(String image_Big) {
        Image_Big = image_Big;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public ArrayList<Integer> getFilterID() {
        return FilterID;
    }

    public void setFilterID(ArrayList<Integer> filterID) {
        FilterID = filterID;
    }
}

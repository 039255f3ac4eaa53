package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * A category row. hasChildren is false until set; when true the row opens sub-categories instead
 * of products.
 */
public class StructureCategoryOrCategoryDetail {
    int ID;
    String Title;
    String Image;
    boolean hasChildren;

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

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}

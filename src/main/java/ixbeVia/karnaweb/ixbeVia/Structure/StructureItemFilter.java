package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One filter item: its ID is what is sent when the item is checked. isCheck is false until set.
 */
public class StructureItemFilter {
    int ID;
    String Title;
    boolean isCheck;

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

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}

/*
 * Holds one sub-product entry: text fields, a price in two forms, a stock count, three flags and a
 * list of StructureDiscount entries. The setters only store values, so the object enforces no rule
 * that links its fields.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

public class StructureSubProduct {
    String Title,Image_Small,Code,Description,Price_Str;
    /**
     * Price_long and Price_Str are set separately and neither is derived from the other. Setting
     * Price_long to 1500, for example, leaves Price_Str at its old text, so callers must update
     * both together.
     */
    long Price_long;
    /**
     * showAvi is set to false explicitly, which is also the default for a boolean field, so all
     * three flags start false.
     */
    boolean isCheck,CanNotify,showAvi=false;
    int ID ,ExistingCount;
    /**
     * Discounts starts as an empty list, and setDiscounts replaces it with the caller's own list,
     * so a null argument makes getDiscounts return null.
     */
    ArrayList<StructureDiscount> Discounts = new ArrayList<>() ;

    public boolean isShowAvi() {
        return showAvi;
    }

    public void setShowAvi(boolean showAvi) {
        this.showAvi = showAvi;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getExistingCount() {
        return ExistingCount;
    }

    public void setExistingCount(int existingCount) {
        ExistingCount = existingCount;
    }

    public boolean isCanNotify() {
        return CanNotify;
    }

    public void setCanNotify(boolean canNotify) {
        CanNotify = canNotify;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public ArrayList<StructureDiscount> getDiscounts() {
        return Discounts;
    }

    public void setDiscounts(ArrayList<StructureDiscount> discounts) {
        Discounts = discounts;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * The getter keeps the field name isCheck while the setter is setCheck, so accessor-based
     * mapping treats the property as check.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPrice_Str() {
        return Price_Str;
    }

    public void setPrice_Str(String price_Str) {
        Price_Str = price_Str;
    }

    public long getPrice_long() {
        return Price_long;
    }

    public void setPrice_long(long price_long) {
        Price_long = price_long;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String image_Small) {
        Image_Small = image_Small;
    }
}

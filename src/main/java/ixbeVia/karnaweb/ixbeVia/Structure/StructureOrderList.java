/*
 * Holds one order line of a basket or invoice with plain getters and setters. Ints hold the ids,
 * count and quantity limit and stay 0 until set. Prices, title, info and image are Strings as
 * received, so no totals are computed here and Price_Sum is not kept in step with Count and
 * Price_Unit.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One order line of a basket or invoice. ID is the line id, ProductID the product it holds.
 */
public class StructureOrderList {
    int ID;
    /**
     * Code and BadgeID are ints read and written as given; nothing here links them to other
     * fields.
     */
    int Code;
    int BadgeID;
    int ProductID;
    /**
     * Nothing here checks Count against MaxQty; the setter stores any int.
     */
    int Count;
    int MaxQty;
    String Image;
    String Info;
    /**
     * Set independently of Price_Unit and Count, so it only changes when setPrice_Sum is called.
     */
    String Price_Sum;
    String Price_Unit;
    String Title;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getBadgeID() {
        return BadgeID;
    }

    public void setBadgeID(int badgeID) {
        BadgeID = badgeID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getMaxQty() {
        return MaxQty;
    }

    public void setMaxQty(int maxQty) {
        MaxQty = maxQty;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getPrice_Sum() {
        return Price_Sum;
    }

    public void setPrice_Sum(String price_Sum) {
        Price_Sum = price_Sum;
    }

    public String getPrice_Unit() {
        return Price_Unit;
    }

    public void setPrice_Unit(String price_Unit) {
        Price_Unit = price_Unit;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}

package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * The id of one chosen sub-product, to be added to the basket.
 */
public class StructureAddProduct {
    int ProductID;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }
}

/*
 * Describes one colour or size option: a title, a colour code and its list of StructureSubProduct
 * entries.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.io.Serializable;
import java.util.ArrayList;

public class StructureProductColorAndSize implements Serializable {

    String Title;
    String ColorCode;
    /**
     * Starts empty. Under Java serialisation each StructureSubProduct in this list is written as
     * well, so those elements must also be serialisable.
     */
    ArrayList<StructureSubProduct> structureProductColor = new ArrayList<>();

    public ArrayList<StructureSubProduct> getStructureProductColor() {
        return structureProductColor;
    }

    public void setStructureProductColor(ArrayList<StructureSubProduct> structureProductColor) {
        this.structureProductColor = structureProductColor;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }
}

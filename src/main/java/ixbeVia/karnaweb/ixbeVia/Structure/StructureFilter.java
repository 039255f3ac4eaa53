package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

/**
 * Describes one filter group: a title, a brand flag and the list of items in the group.
 */
public class StructureFilter {
    String Title;
    boolean isBrand;
    /**
     * Created empty, so a filter with no items returns an empty list rather than null. The setter
     * replaces the reference and does not copy.
     */
    ArrayList<StructureItemFilter> structureItemFilters = new ArrayList<>();

    public ArrayList<StructureItemFilter> getStructureItemFilters() {
        return structureItemFilters;
    }

    public void setStructureItemFilters(ArrayList<StructureItemFilter> structureItemFilters) {
        this.structureItemFilters = structureItemFilters;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isBrand() {
        return isBrand;
    }

    public void setBrand(boolean brand) {
        isBrand = brand;
    }
}

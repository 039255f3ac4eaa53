/*
 * Pairs a title with a list of StructurePropertyDetail entries, forming one named group of
 * properties. Serializing an instance also writes the list, so it succeeds only when every element
 * in the list is serializable.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.io.Serializable;
import java.util.ArrayList;

public class StructureProductProperty implements Serializable {
    String Title;
    ArrayList<StructurePropertyDetail> structurePropertyDetails = new ArrayList<>() ;

    public ArrayList<StructurePropertyDetail> getStructurePropertyDetails() {
        return structurePropertyDetails;
    }

    public void setStructurePropertyDetails(ArrayList<StructurePropertyDetail> structurePropertyDetails) {
        this.structurePropertyDetails = structurePropertyDetails;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}

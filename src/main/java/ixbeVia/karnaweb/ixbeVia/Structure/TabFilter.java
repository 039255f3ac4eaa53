package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

/**
 * The checked filter ids of one filter group. The list starts empty.
 */
public class TabFilter {
    ArrayList<Integer> IDs = new ArrayList<>();

    public ArrayList<Integer> getIDs() {
        return IDs;
    }

    public void setIDs(ArrayList<Integer> IDs) {
        this.IDs = IDs;
    }
}

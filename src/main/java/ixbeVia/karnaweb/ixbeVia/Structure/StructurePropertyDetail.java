/*
 * Holds a title and value pair as two String fields behind plain getters and setters, and
 * implements Serializable so instances can pass through Java serialization.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.io.Serializable;

/**
 * Serializable with only String fields, as StructureProductProperty requires.
 */
public class StructurePropertyDetail implements Serializable {
    String Title;
    String Value;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}

/*
 * Holds one comment as plain Strings (name, text, date) together with the list of its answers,
 * filled by the setters.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

/**
 * A comment with its answers. The answer list starts empty, and the setter keeps the caller's list.
 */
public class StructureComment {
    String Name;
    String Text;
    String Date;
    /**
     * A comment without answers returns an empty list here, not null, so callers can loop over it
     * without a check.
     */
    ArrayList<StructureCommentAnswer> structureCommentAnswers = new ArrayList<>();

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public ArrayList<StructureCommentAnswer> getStructureCommentAnswers() {
        return structureCommentAnswers;
    }

    /**
     * The list is stored as given, so later changes to it by the caller show here too, and passing
     * null makes the getter return null.
     */
    public void setStructureCommentAnswers(ArrayList<StructureCommentAnswer> structureCommentAnswers) {
        this.structureCommentAnswers = structureCommentAnswers;
    }
}

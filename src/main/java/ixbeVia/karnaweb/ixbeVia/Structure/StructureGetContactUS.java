package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * Contact-us text (HTML) and its image. Descrption keeps the server's spelling.
 */
public class StructureGetContactUS {
    String Descrption;
    String Image;

    public String getDescrption() {
        return Descrption;
    }

    public void setDescrption(String descrption) {
        Descrption = descrption;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}

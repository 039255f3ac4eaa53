/*
 * A mutable record of product detail data: text fields, an ID, a stock count, three flags, and
 * seven lists of nested structures for gallery entries, property groups, colours, sizes and three
 * groups of sub-products. Each getter returns the stored reference and each setter replaces it, so
 * nothing is checked or copied on the way in or out. The lists start empty, so a fresh instance
 * returns empty lists rather than null until a setter is given null. The fields are
 * package-private, so code in the same package can read and write them without going through the
 * accessors.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

import java.util.ArrayList;

public class StructureProductDetail {
    String Title , Other_Title,Summery,M_1_Description,M_3_TechSpecs,M_4_ZemanatName;
    /**
     * ExistingCount is a plain int, so an instance that is never given a value reports 0, not an
     * unknown count.
     */
    int ID,ExistingCount;
    String Code, Brand, Country ;
    String M_5_Catalogue_File, M_6_Video;
    boolean User_Login,User_YF,isFavorite;
    /**
     * Each list below is created empty along with the object, so callers can add to the list
     * returned by its getter without a null check.
     */
    ArrayList<StructureGallery> galeries = new ArrayList<>() ;
    ArrayList<StructureProductProperty> M_2_Properties = new ArrayList<>() ;
    /**
     * Colours and sizes share the StructureProductColorAndSize element type, so only the field an
     * entry sits in tells the two apart.
     */
    ArrayList<StructureProductColorAndSize> P_2_Color = new ArrayList<>() ;
    ArrayList<StructureProductColorAndSize> P_3_Size = new ArrayList<>() ;
    /**
     * These three lists hold the same StructureSubProduct type, and the list an item is in is the
     * only grouping that is kept.
     */
    ArrayList<StructureSubProduct> structureOtherModelses = new ArrayList<>() ;
    ArrayList<StructureSubProduct> structureMandatory = new ArrayList<>() ;
    ArrayList<StructureSubProduct> structureOptional = new ArrayList<>() ;

    public String getOther_Title() {
        return Other_Title;
    }

    public void setOther_Title(String other_Title) {
        Other_Title = other_Title;
    }

    /**
     * This returns the live list, not a copy, so adding or removing entries through it changes
     * this object's state.
     */
    public ArrayList<StructureProductColorAndSize> getP_2_Color() {
        return P_2_Color;
    }

    /**
     * This stores the caller's list itself, so later changes the caller makes to it show here too,
     * and a null argument makes the getter return null.
     */
    public void setP_2_Color(ArrayList<StructureProductColorAndSize> p_2_Color) {
        P_2_Color = p_2_Color;
    }

    public ArrayList<StructureProductColorAndSize> getP_3_Size() {
        return P_3_Size;
    }

    public void setP_3_Size(ArrayList<StructureProductColorAndSize> p_3_Size) {
        P_3_Size = p_3_Size;
    }

    public ArrayList<StructureSubProduct> getStructureMandatory() {
        return structureMandatory;
    }

    public void setStructureMandatory(ArrayList<StructureSubProduct> structureMandatory) {
        this.structureMandatory = structureMandatory;
    }

    public ArrayList<StructureSubProduct> getStructureOptional() {
        return structureOptional;
    }

    public void setStructureOptional(ArrayList<StructureSubProduct> structureOptional) {
        this.structureOptional = structureOptional;
    }

    public ArrayList<StructureSubProduct> getStructureOtherModelses() {
        return structureOtherModelses;
    }

    public void setStructureOtherModelses(ArrayList<StructureSubProduct> structureOtherModelses) {
        this.structureOtherModelses = structureOtherModelses;
    }

    public ArrayList<StructureProductProperty> getM_2_Properties() {
        return M_2_Properties;
    }

    public void setM_2_Properties(ArrayList<StructureProductProperty> m_2_Properties) {
        M_2_Properties = m_2_Properties;
    }

    public String getM_3_TechSpecs() {
        return M_3_TechSpecs;
    }

    public void setM_3_TechSpecs(String m_3_TechSpecs) {
        M_3_TechSpecs = m_3_TechSpecs;
    }

    public String getM_4_ZemanatName() {
        return M_4_ZemanatName;
    }

    public void setM_4_ZemanatName(String m_4_ZemanatName) {
        M_4_ZemanatName = m_4_ZemanatName;
    }

    public String getM_5_Catalogue_File() {
        return M_5_Catalogue_File;
    }

    public void setM_5_Catalogue_File(String m_5_Catalogue_File) {
        M_5_Catalogue_File = m_5_Catalogue_File;
    }

    public String getM_6_Video() {
        return M_6_Video;
    }

    public void setM_6_Video(String m_6_Video) {
        M_6_Video = m_6_Video;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getExistingCount() {
        return ExistingCount;
    }

    public void setExistingCount(int existingCount) {
        ExistingCount = existingCount;
    }

    public ArrayList<StructureGallery> getGaleries() {
        return galeries;
    }

    public void setGaleries(ArrayList<StructureGallery> galeries) {
        this.galeries = galeries;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getM_1_Description() {
        return M_1_Description;
    }

    public void setM_1_Description(String m_1_Description) {
        M_1_Description = m_1_Description;
    }

    public String getSummery() {
        return Summery;
    }

    public void setSummery(String summery) {
        Summery = summery;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isUser_Login() {
        return User_Login;
    }

    public void setUser_Login(boolean user_Login) {
        User_Login = user_Login;
    }

    public boolean isUser_YF() {
        return User_YF;
    }

    public void setUser_YF(boolean user_YF) {
        User_YF = user_YF;
    }

    /**
     * The getter keeps the field name isFavorite while the setter is setFavorite, so JavaBeans
     * introspection sees both as the property favorite.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}

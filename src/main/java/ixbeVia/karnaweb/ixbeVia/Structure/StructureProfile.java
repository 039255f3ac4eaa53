/*
 * Holds the user's profile as fields behind plain getters and setters that store and return values
 * with no checks or conversion. Text fields read null until set, while the int and boolean fields
 * start at 0 and false. So an unset Province or City looks the same as one set to 0, and an unset
 * flag looks the same as false.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * The user's profile. Province and City are ids; Sex and Javaz_Status are false until set.
 */
public class StructureProfile {
    String Username;
    String Name;
    String LastName;
    String Address;
    String POBox;
    String Tel;
    String Mobile;
    /**
     * Only the numeric id is kept: no name is stored with it, and nothing checks that City belongs
     * to this Province.
     */
    int Province;
    int City;
    /**
     * A bare boolean: no meaning is attached here to true or false, so callers must agree on it.
     */
    boolean Sex;
    boolean Javaz_Status;
    /**
     * Holds text, not image data. Setting it leaves Javaz_Status as it was, because nothing here
     * ties the two fields together.
     */
    String Javaz_Img;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPOBox() {
        return POBox;
    }

    public void setPOBox(String pOBox) {
        POBox = pOBox;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getProvince() {
        return Province;
    }

    public void setProvince(int province) {
        Province = province;
    }

    public int getCity() {
        return City;
    }

    public void setCity(int city) {
        City = city;
    }

    public boolean isSex() {
        return Sex;
    }

    public void setSex(boolean sex) {
        Sex = sex;
    }

    public boolean isJavaz_Status() {
        return Javaz_Status;
    }

    public void setJavaz_Status(boolean javaz_Status) {
        Javaz_Status = javaz_Status;
    }

    public String getJavaz_Img() {
        return Javaz_Img;
    }

    public void setJavaz_Img(String javaz_Img) {
        Javaz_Img = javaz_Img;
    }
}

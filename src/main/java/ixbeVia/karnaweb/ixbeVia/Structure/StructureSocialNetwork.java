/*
 * Holds four social network link strings, one for each network, each read and written through a
 * plain getter and setter pair. All four start as null and nothing checks their format, so callers
 * must handle a missing or empty value.
 */
package ixbeVia.karnaweb.ixbeVia.Structure;

public class StructureSocialNetwork {
    String Instagram;
    String Aparat;
    String Telegram;
    String GooglePlus;

    public String getAparat() {
        return Aparat;
    }

    public void setAparat(String aparat) {
        Aparat = aparat;
    }

    public String getGooglePlus() {
        return GooglePlus;
    }

    public void setGooglePlus(String googlePlus) {
        GooglePlus = googlePlus;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        Instagram = instagram;
    }

    public String getTelegram() {
        return Telegram;
    }

    public void setTelegram(String telegram) {
        Telegram = telegram;
    }
}

package ixbeVia.karnaweb.ixbeVia.Enum;

public enum Enums {

    /**
     * MOD carries the value 1.82.
     */
    MOD(1.82f);

     private float floatValue;
    private String stringValue;

    private Enums(float value) {
        this.floatValue = value;
        this.stringValue = String.valueOf(value);
    }

    /**
     * Returns stringValue, not the constant name: the value as text, so MOD gives "1.82".
     */
    @Override
    public String toString() {
        return this.stringValue;
    }
}

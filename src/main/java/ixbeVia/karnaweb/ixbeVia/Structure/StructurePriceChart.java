package ixbeVia.karnaweb.ixbeVia.Structure;

/**
 * One point of the price chart; both values are Strings as the server sends them.
 */
public class StructurePriceChart {
    String xValue;
    String yValue;

    public String getxValue() {
        return xValue;
    }

    public void setxValue(String xValue) {
        this.xValue = xValue;
    }

    public String getyValue() {
        return yValue;
    }

    public void setyValue(String yValue) {
        this.yValue = yValue;
    }
}

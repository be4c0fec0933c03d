package in.garvirix.stockmarketchart.Models;

/**
 * A live quote: ticker t, last price l, change c and change in percent cp.
 */
public class LiveSymbolDataModel
{
    private String t;
    private double l;
    private double c;
    private double cp;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public double getC() {
        return c;
    }

    public void setC(double c) {
        this.c = c;
    }

    public double getCp() {
        return cp;
    }

    public void setCp(double cp) {
        this.cp = cp;
    }
}

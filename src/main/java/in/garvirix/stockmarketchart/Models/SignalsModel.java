package in.garvirix.stockmarketchart.Models;

/**
 * One signal chart row: a symbol, the chart's URL and how often it was opened.
 */
public class SignalsModel
{
    private int ID;
    private String Symbol;
    private String URL;
    private int Count;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}

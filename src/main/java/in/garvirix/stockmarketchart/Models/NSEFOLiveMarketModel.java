/*
 * Mutable record for one live futures-and-options instrument. It holds identity strings (exchange,
 * expiry, identifier, name, instrument type, strike, option type, multiplier), current buy, sell
 * and traded prices, and a second set of last* prices. Each getter and setter just reads or writes
 * its field with no checks, so the class keeps no invariant of its own. Strike price and
 * multiplier stay strings and are never parsed here.
 */
package in.garvirix.stockmarketchart.Models;

public class NSEFOLiveMarketModel
{
    private int ID;
    private String Exchange;
    private String Expiry;
    private double sellPrice;
    private String Identifier;
    private String Name;
    private String InstrumentType;
    /**
     * Strike price is kept as text, so numeric sorting or arithmetic needs the caller to parse it.
     */
    private String StrikePrice;
    private String OptionType;
    private double buyPrice;
    private double lastTradePrice;
    /**
     * The last* prices are separate values set only through their setters. Nothing here copies the
     * current prices into them, so any before/after pairing depends on callers setting both.
     */
    private double lastSellPrice;
    private double lastBuyPrice;
    private double lastLastTradePrice;
    private String multiplier;

    /**
     * position is declared further down with the other fields. Like ID it is an int that reads 0
     * until set, and the price doubles read 0.0 until set.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getExchange() {
        return Exchange;
    }

    public void setExchange(String exchange) {
        Exchange = exchange;
    }

    public String getExpiry() {
        return Expiry;
    }

    public void setExpiry(String expiry) {
        Expiry = expiry;
    }

    public String getIdentifier() {
        return Identifier;
    }

    public void setIdentifier(String identifier) {
        Identifier = identifier;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getInstrumentType() {
        return InstrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        InstrumentType = instrumentType;
    }

    public String getStrikePrice() {
        return StrikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        StrikePrice = strikePrice;
    }

    public String getOptionType() {
        return OptionType;
    }

    public void setOptionType(String optionType) {
        OptionType = optionType;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getLastTradePrice() {
        return lastTradePrice;
    }

    public void setLastTradePrice(double lastTradePrice) {
        this.lastTradePrice = lastTradePrice;
    }

    public double getLastSellPrice() {
        return lastSellPrice;
    }

    public void setLastSellPrice(double lastSellPrice) {
        this.lastSellPrice = lastSellPrice;
    }

    public double getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(double lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    public double getLastLastTradePrice() {
        return lastLastTradePrice;
    }

    public void setLastLastTradePrice(double lastLastTradePrice) {
        this.lastLastTradePrice = lastLastTradePrice;
    }

    public String getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(String multiplier) {
        this.multiplier = multiplier;
    }

}

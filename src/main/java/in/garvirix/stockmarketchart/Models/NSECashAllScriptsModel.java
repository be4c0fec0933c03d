package in.garvirix.stockmarketchart.Models;

/**
 * A cash-market script of the master list or the watch list, with its live prices and the previous ones.
 */
public class NSECashAllScriptsModel
{
    private int id;
    private String exchange;
    private String token;
    private String symbol;
    private String lotsize;
    private String multiplier;
    private String seriesGroup;
    private String instryType;
    private String optType;
    private String strikePrice;
    private String expiryDate;
    private String isSelected;
    private int position;
    private double sellPrice;
    private double buyPrice;
    private double lastTradePrice;
    private double lastSellPrice;
    private double lastBuyPrice;
    private double lastLastTradePrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getLotsize() {
        return lotsize;
    }

    public void setLotsize(String lotsize) {
        this.lotsize = lotsize;
    }

    public String getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(String multiplier) {
        this.multiplier = multiplier;
    }

    public String getSeriesGroup() {
        return seriesGroup;
    }

    public void setSeriesGroup(String seriesGroup) {
        this.seriesGroup = seriesGroup;
    }

    public String getInstryType() {
        return instryType;
    }

    public void setInstryType(String instryType) {
        this.instryType = instryType;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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
}

/*
 * Mutable record describing one tradable script from a script-master list: exchange, symbol,
 * product, instrument type, display name, token, lot and tick sizes, multiplier, series group,
 * ISIN, expiry, strike, option type, unit and asset token. Apart from the int id, every value is a
 * String with no parsing or validation. Each setter simply overwrites its field, so empty or
 * malformed values pass through unchanged.
 */
package in.garvirix.stockmarketchart.Models;

public class NSEFONewScriptFUTSTKModel {


    String exchange;
    /**
     * id is the only int field and reads 0 until setId is called.
     */
    int id;
    String symbol;
    String product;
    String instrumentType;
    String dispName;
    String token;
    /**
     * Lot size, minimum lot and tick size are held as text, so any quantity or price arithmetic
     * needs parsing and handling of blank or non-numeric input.
     */
    String lotSize;
    String minLot;
    String tickSize;
    /**
     * Several fields (Multiplier, ISIN, ExpiryDate, StrikePrice, OptType, Unit) start with
     * capitals but are reached through ordinary camel-case getters and setters.
     */
    String Multiplier;
    String seriesGroup;
    String ISIN;
    String ExpiryDate;
    String StrikePrice;
    String OptType;
    String Unit;

    /**
     * AssetToken's field is declared just below these accessors and is independent of the token
     * field above.
     */
    public String getAssetToken() {
        return AssetToken;
    }

    public void setAssetToken(String assetToken) {
        AssetToken = assetToken;
    }

    String AssetToken;

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDispName() {
        return dispName;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public String getMinLot() {
        return minLot;
    }

    public void setMinLot(String minLot) {
        this.minLot = minLot;
    }

    public String getTickSize() {
        return tickSize;
    }

    public void setTickSize(String tickSize) {
        this.tickSize = tickSize;
    }

    public String getMultiplier() {
        return Multiplier;
    }

    public void setMultiplier(String multiplier) {
        Multiplier = multiplier;
    }

    public String getSeriesGroup() {
        return seriesGroup;
    }

    public void setSeriesGroup(String seriesGroup) {
        this.seriesGroup = seriesGroup;
    }

    public String getOptType() {
        return OptType;
    }

    public void setOptType(String optType) {
        OptType = optType;
    }

    public String getStrikePrice() {
        return StrikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        StrikePrice = strikePrice;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getISIN() {
        return ISIN;
    }

    public void setISIN(String ISIN) {
        this.ISIN = ISIN;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }
}

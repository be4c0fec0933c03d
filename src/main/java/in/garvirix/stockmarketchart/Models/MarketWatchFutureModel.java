/*
 * Plain holder for one market-watch response: a list of per-symbol records plus string fields for
 * the futures and options links, the last update time and the traded date. Every field is
 * package-private with a plain getter and setter, so no value is checked or converted, and the
 * list is kept by reference.
 */
package in.garvirix.stockmarketchart.Models;

import java.util.List;

public class MarketWatchFutureModel {

    String futLink;
    List<MarketSymbolDataModel> data;
    String lastUpdateTime;
    String  tradedDate;
    String optLink;

    public String getFutLink() {
        return futLink;
    }

    public void setFutLink(String futLink) {
        this.futLink = futLink;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }



    public String getTradedDate() {
        return tradedDate;
    }

    public void setTradedDate(String tradedDate) {
        this.tradedDate = tradedDate;
    }




    public List<MarketSymbolDataModel> getData() {
        return data;
    }

    public void setData(List<MarketSymbolDataModel> data) {
        this.data = data;
    }

    public String getOptLink() {
        return optLink;
    }

    public void setOptLink(String optLink) {
        this.optLink = optLink;
    }
}

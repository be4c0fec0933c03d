package in.garvirix.stockmarketchart.Models;

/**
 * A signal topic: its title, subtitle, the table holding its symbols, its exchange (NSE, MCX or EOD) and whether the plan has expired.
 */
public class RGTSSignalsListModel
{
    private String title;
    private String subTitle;
    private String tableName;
    private String exchange;
    private boolean expired;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}

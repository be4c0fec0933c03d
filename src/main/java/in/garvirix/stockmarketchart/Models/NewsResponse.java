package in.garvirix.stockmarketchart.Models;

import java.util.List;

/**
 * The news feed's JSON: the list of articles under "news".
 */
public class NewsResponse
{
    private List<News> news;

    public List<News> getNews() {
        return news;
    }
}

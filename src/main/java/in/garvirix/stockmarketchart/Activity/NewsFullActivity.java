package in.garvirix.stockmarketchart.Activity;

/**
 * Shows the page of the "URL" extra.
 */
public class NewsFullActivity extends WebPageActivity {
}

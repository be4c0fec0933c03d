package in.garvirix.stockmarketchart.Models;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class MarketSymbolDataModel
{
}

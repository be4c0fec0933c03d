package in.garvirix.stockmarketchart.RetrofitClass.Model;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class NewScriptResponce
{
}

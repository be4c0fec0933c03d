package in.garvirix.stockmarketchart.RetrofitClass;

/**
 * Answer of postJson: the secret that the quote and script master feeds ask for.
 */
public class GetKeyResponce {

    String secret;

    public String getSecret() {
        return secret;
    }
}

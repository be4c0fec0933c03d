/*
 * Request body for the POST endpoint, carrying one method_name value set at construction.
 */
package in.garvirix.stockmarketchart.RetrofitClass;

public class GetKeyRequest {

    String method_name;

    public GetKeyRequest(String method_name) {
        this.method_name = method_name;
    }
}

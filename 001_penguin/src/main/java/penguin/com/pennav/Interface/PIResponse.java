/*
 * Request outcome callback: a JSON body or failure message, each with an integer code.
 */
package penguin.com.pennav.Interface;

public interface PIResponse {
    void onSuccess(String json, int code);
    void onFailure(String message, int code);
}

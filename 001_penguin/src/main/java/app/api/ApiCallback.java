/*
 * Reports a request outcome: success, or failure with status code.
 */
package app.api;

public interface ApiCallback {
    void ApiSuccess(Object object);

    void ApiFailure(Object object, int statusCode);
}

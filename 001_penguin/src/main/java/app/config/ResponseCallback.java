/*
 * Callback contract for HTTP work: a result and failure pair tagged with a shared request-type
 * enum, and a response and error pair carrying an error message.
 */
package app.config;

import penguin.com.pennav.Util.PILocationSharedEnum;

public interface ResponseCallback {
    void onResult(Object responseObject, PILocationSharedEnum.httpResponseType requestType);

    void onFailure(Object responseObject, PILocationSharedEnum.httpResponseType requestType);

    void onResponse(Object response, Object errorMessage);

    void onError(Object response, Object errorMessage);
}

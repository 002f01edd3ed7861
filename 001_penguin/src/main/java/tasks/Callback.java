package tasks;

import penguin.com.pennav.Util.PILocationSharedEnum;

/**
 * Result of a loader or upload task: the loaders report (name, request type), the log uploads report (result, sequence id).
 */
public interface Callback {
    void onResult(Object result, PILocationSharedEnum.httpResponseType responseType);

    void onFailure(Object result, PILocationSharedEnum.httpResponseType responseType);

    void onResult(Object result, Object data);

    void onFailure(Object result, Object data);
}

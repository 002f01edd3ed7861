/*
 * Callback for SDK initialization: progress is reported per operation, then either readiness with
 * a warning code or an error code.
 */
package penguin.com.pennav.Interface;

import penguin.com.pennav.Model.ErrorCode;
import penguin.com.pennav.Model.WarningCode;
import penguin.com.pennav.Util.PILocationSharedEnum;

public interface PIInitializerDelegate {
    void onReady(WarningCode warning);
    void onInitilizationError(ErrorCode error);
    void onInitializationProgressChange(PILocationSharedEnum.SDKOperation operation);
}

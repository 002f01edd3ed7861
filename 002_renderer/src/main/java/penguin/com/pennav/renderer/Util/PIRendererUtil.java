/*
 * Static logging helpers with a shared pathDir; as shown, writeException does nothing and
 * RemoveSDKLogFile just returns true.
 */
package penguin.com.pennav.renderer.Util;

import android.content.Context;

import java.io.File;

public class PIRendererUtil {
    public static File pathDir;


    public static void writeException(String ex) {
    }

    public static boolean RemoveSDKLogFile(Context mainContext) {
        return true;
    }
}

/*
 * Debug logging for the purchase SDK through android.util.Log.
 */
package mm.sms.purchasesdk.util;

import android.util.Log;

public class PurchaseLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}

package mm.sms.purchasesdk.util;

import android.content.Context;

public class PurchaseUtils {
    private static Context context;
    private static int currentCode;

    /**
     * The context of the last dialog made; the dialogs are shown over an Activity.
     */
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        // Holds the last context given, which may be an Activity, until replaced.
        context = c;
    }

    /**
     * Logs a button click by its code ("2" close, "3" pay), which becomes the current code.
     */
    public static void logClick(String code) {
        // A code that is not an integer throws NumberFormatException before anything is logged.
        currentCode = Integer.parseInt(code);
        PurchaseLog.debug("PurchaseUtils", "click " + code);
    }

    public static int getCurrentCode() {
        return currentCode;
    }
}

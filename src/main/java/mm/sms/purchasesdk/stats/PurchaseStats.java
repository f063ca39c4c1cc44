package mm.sms.purchasesdk.stats;

/**
 * Times of the purchase flow: when it started and ended, and the stage it reached.
 */
public class PurchaseStats {
    /**
     * Plain static fields, shared by every flow, with no locking.
     */
    public static int stage;
    public static long startTime;
    public static long endTime;

    public static void markStart() {
        // Wall-clock milliseconds.
        startTime = System.currentTimeMillis();
    }

    public static void markEnd() {
        endTime = System.currentTimeMillis();
    }
}

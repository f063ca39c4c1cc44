package mm.sms.purchasesdk;

/**
 * The SDK's configuration that a purchase is handed to the billing service with.
 */
public class PurchaseConfig {
    /**
     * One configuration, made when the class loads; getConfig always returns it.
     */
    private static final PurchaseConfig CONFIG = new PurchaseConfig();

    public static PurchaseConfig getConfig() {
        return CONFIG;
    }
}

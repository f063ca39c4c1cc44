package mm.sms.purchasesdk.dialog;

/**
 * The order that the purchase dialog confirms: how many of the item, and whether that makes several
 * subscriptions.
 */
public class OrderInfo {
    private final int quantity;
    private final boolean multiSubs;

    /**
     * Made by the dialogs, with multiSubs true when quantity is over 1.
     */
    OrderInfo(int quantity, boolean multiSubs) {
        this.quantity = quantity;
        this.multiSubs = multiSubs;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isMultiSubs() {
        return multiSubs;
    }
}

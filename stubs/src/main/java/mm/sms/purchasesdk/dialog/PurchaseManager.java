/*
 * STAND-IN for the SMS billing service (the SDK's PurchaseManager), which is not rebuilt. It keeps
 * what the dialogs send it and answers every purchase unpaid on the result handler (what 5, the
 * item, arg1 0); only a test's own payNext() makes the next purchase answer paid (arg1 1).
 */
package mm.sms.purchasesdk.dialog;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import mm.sms.purchasesdk.PurchaseConfig;

public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    final List<OrderInfo> orders = new ArrayList<>();
    final List<PurchaseItem> purchases = new ArrayList<>();
    int dialogsShown;
    private boolean payNext;

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public void onDialogShown() {
        dialogsShown++;
    }

    public void confirmOrder(OrderInfo orderInfo) {
        orders.add(orderInfo);
    }

    public void purchase(Handler purchaseHandler, Handler resultHandler, PurchaseItem item, PurchaseConfig config) {
        purchases.add(item);
        Message m = resultHandler.obtainMessage(5, payNext ? 1 : 0, 0, item);
        payNext = false;
        m.sendToTarget();
    }

    /** For tests only: the next purchase answers paid. */
    void payNext() {
        payNext = true;
    }
}

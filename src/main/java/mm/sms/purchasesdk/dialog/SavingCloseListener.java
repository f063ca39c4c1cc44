/*
 * Close handler for a SavingDialog that ends the flow without paying: it tells the controller,
 * logs click "2", closes the stats period, and reports the item to the result handler as message
 * 5.
 */
package mm.sms.purchasesdk.dialog;

import android.os.Message;
import android.view.View;

import mm.sms.purchasesdk.stats.PurchaseStats;
import mm.sms.purchasesdk.util.PurchaseUtils;

class SavingCloseListener implements View.OnClickListener {
    final SavingDialog owner;

    SavingCloseListener(SavingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.controller.onDialogClosed();
        PurchaseUtils.logClick("2");
        PurchaseStats.markEnd();
        PurchaseStats.stage = PurchaseUtils.getCurrentCode();
        // Quantity 1201 and a null message are what the result handler receives on this path; the
        // item object is the dialog's own, so these changes stay on it.
        owner.item.setQuantity(1201);
        owner.item.setMessage(null);
        Message m = owner.resultHandler.obtainMessage();
        m.what = 5;
        m.obj = owner.item;
        m.sendToTarget();
    }
}

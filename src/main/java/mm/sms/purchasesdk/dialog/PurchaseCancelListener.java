package mm.sms.purchasesdk.dialog;

import android.os.Message;
import android.view.View;

import mm.sms.purchasesdk.stats.PurchaseStats;

/**
 * Handler for the cancel button click in the PurchaseDialog: ends the stats, answers what 5 with
 * the item and closes the dialog.
 */
class PurchaseCancelListener implements View.OnClickListener {

    final PurchaseDialog dialog;

    PurchaseCancelListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PurchaseStats.markEnd();
        // Sent before dismiss; it is delivered on the main looper after this click returns.
        Message m = dialog.resultHandler.obtainMessage();
        m.what = 5;
        // arg1 stays 0, so the answer is not paid.
        m.obj = dialog.item;
        m.sendToTarget();
        dialog.dismiss();
    }
}

/*
 * Handles the confirm click on a PurchaseDialog: it marks the start of a stats period, sends the
 * purchase request to the dialog's purchase handler, confirms the order with PurchaseManager and
 * dismisses the dialog.
 */
package mm.sms.purchasesdk.dialog;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import mm.sms.purchasesdk.stats.PurchaseStats;

/**
 * Handler for confirm button clicks in the PurchaseDialog.
 */
class PurchaseConfirmListener implements View.OnClickListener {

    final PurchaseDialog dialog;

    PurchaseConfirmListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PurchaseStats.markStart();

        PurchaseStats.stage = 3;

        Bundle bundle = new Bundle();
        // The bundle carries the order count and multi-subscription flag from orderInfo, riding on
        // message 2 with the item as obj and arg1 set to 1.
        bundle.putInt("OrderCount", dialog.orderInfo.getQuantity());
        bundle.putBoolean("multiSubs", dialog.orderInfo.isMultiSubs());
        Message msg = dialog.purchaseHandler.obtainMessage();
        msg.what = 2;
        msg.obj = dialog.item;
        msg.arg1 = 1;
        msg.setData(bundle);
        msg.sendToTarget();

        PurchaseManager.getInstance().confirmOrder(dialog.orderInfo);
        dialog.dismiss();
    }

}

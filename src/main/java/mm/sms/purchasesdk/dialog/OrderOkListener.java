/*
 * Handles the OK click on an OrderDialog with the same steps as the cancel handler: the item's
 * quantity is copied to the dialog, message 5 with the item goes to the result handler, and the
 * controller is told the dialog closed.
 */
package mm.sms.purchasesdk.dialog;

import android.os.Message;
import android.view.View;

/**
 * Handler for the ok button click in the OrderDialog.
 */
class OrderOkListener implements View.OnClickListener {
    final OrderDialog owner;

    OrderOkListener(OrderDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.quantity = owner.item.getQuantity();
        owner.item.setQuantity(owner.quantity);
        Message msg = owner.resultHandler.obtainMessage();
        msg.what = 5;
        msg.obj = owner.item;
        msg.sendToTarget();
        owner.controller.onDialogClosed();
    }
}

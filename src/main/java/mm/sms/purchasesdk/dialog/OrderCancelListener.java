/*
 * Handles the cancel click on an OrderDialog: it copies the item's quantity onto the dialog, posts
 * message 5 carrying the item to the dialog's result handler, then tells the controller the dialog
 * has closed.
 */
package mm.sms.purchasesdk.dialog;

import android.os.Message;
import android.view.View;

/**
 * Handler for the cancel button click in the OrderDialog.
 */
class OrderCancelListener implements View.OnClickListener {
    final OrderDialog owner;

    OrderCancelListener(OrderDialog owner) {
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

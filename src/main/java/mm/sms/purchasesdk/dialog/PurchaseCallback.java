package mm.sms.purchasesdk.dialog;

import android.os.Message;

/**
 * The program's side of a purchase dialog. It is the dialog's controller, told of each step, and
 * gets the messages of the result and purchase handlers on the main looper: what 5 is the answer
 * with the item (arg1 1 when the billing service was paid), what 2 an order from the purchase
 * dialog.
 */
public interface PurchaseCallback {

    /**
     * Runs on the main looper, through a handler that counts every message as handled; what 5
     * carries the item in obj.
     */
    void onMessage(Message msg);

    /** An order or saving dialog's button was pressed; the dialog may be closed. */
    void onDialogClosed();

    void onProductShown();

    /** The saving dialog handed the item to billing and closed. */
    void onSavingDismissed();

    /** The splash dialog has been shown for 3 s. */
    void onSplashTimeout();
}

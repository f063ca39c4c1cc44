/*
 * Pay handler for a SavingDialog that starts a purchase with the dialog's two handlers, its item
 * and the current PurchaseConfig, then dismisses the dialog and tells the controller the saving
 * step is gone.
 */
package mm.sms.purchasesdk.dialog;

import android.app.Activity;
import android.view.View;

import mm.sms.purchasesdk.PurchaseConfig;
import mm.sms.purchasesdk.stats.PurchaseStats;
import mm.sms.purchasesdk.util.PurchaseLog;
import mm.sms.purchasesdk.util.PurchaseUtils;

class SavingPayListener implements View.OnClickListener {
    final SavingDialog owner;

    SavingPayListener(SavingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The app context must be an Activity or the cast throws; while that activity is finishing
        // the click is ignored, so no purchase starts and the dialog stays open.
        if (((Activity) PurchaseUtils.getContext()).isFinishing()) {
            PurchaseLog.debug("SavingDialog", "Activity is finished!");
            return;
        }
        PurchaseUtils.logClick("3");
        PurchaseStats.markEnd();
        PurchaseStats.stage = PurchaseUtils.getCurrentCode();
        PurchaseManager.getInstance().purchase(owner.purchaseHandler, owner.resultHandler, owner.item,
                PurchaseConfig.getConfig());
        // Dismissal follows the purchase call, and the controller is told last.
        owner.dismiss();
        owner.controller.onSavingDismissed();
    }
}

/*
 * The purchase confirmation step: it draws the first product from the inherited list at that
 * list's width and height, installs PurchaseConfirmListener and PurchaseCancelListener as the
 * confirm and cancel handlers, and tells PurchaseManager each time it is shown.
 */
package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A dialog window showing purchase details and button controls.
 */
public class PurchaseDialog extends PurchaseBaseDialog {
    private final String TAG = "PurchaseDialog";

    public PurchaseDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback callback) {
        super(context, purchaseItem, theme, callback);
        initListeners();
    }

    public PurchaseDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback callback) {
        super(context, purchaseItem, callback);
        initListeners();
    }

    /**
     * Both constructors call this after super() returns, so the base class's listener fields end
     * up holding this dialog's handlers.
     */
    private void initListeners() {
        confirmListener = new PurchaseConfirmListener(this);
        cancelListener = new PurchaseCancelListener(this);
    }

    @Override
    protected View buildView() {
        List<String> keyList = productList.getKeyList();
        PurchaseItem item = productList.getItemMap().get(keyList.get(0));

        viewWidth = productList.getWidth();
        viewHeight = productList.getHeight();

        return createPanel(item);
    }

    @Override
    public void show() {
        super.show();
        // PurchaseManager is told after super.show(), once the dialog is on screen.
        PurchaseManager.getInstance().onDialogShown();
    }

}

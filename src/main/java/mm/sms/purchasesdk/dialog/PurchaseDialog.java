package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A dialog window showing purchase details and button controls.
 */
public class PurchaseDialog extends PurchaseBaseDialog {
    private final String TAG = "PurchaseDialog";

    public PurchaseDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback mCallback) {
        super(context, purchaseItem, theme, mCallback);
        initListeners();
    }

    public PurchaseDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback mCallback) {
        super(context, purchaseItem, mCallback);
        initListeners();
    }

    /**
     * Both constructors call this so every instance has its confirm and cancel handlers.
     */
    private void initListeners() {
        confirmListener = new PurchaseConfirmListener(this);
        cancelListener = new PurchaseCancelListener(this);
    }

    @Override
    protected View buildView() {
        List<String> keyList = productListView.getKeyList();
        // Only the first product entry is used; an empty key list throws
        // IndexOutOfBoundsException.
        PurchaseItem item = productListView.getItemMap().get(keyList.get(0));

        viewWidth = productListView.getWidth();
        viewHeight = productListView.getHeight();

        return createPanel(item);
    }

    @Override
    public void show() {
        super.show();
        // The manager is notified after the dialog has been shown.
        PurchaseManager.getInstance().onDialogShown();
    }

}

package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

public class SavingDialog extends PurchaseBaseDialog {

    private final String TAG = "SavingDialog";

    public SavingDialog(Context context, PurchaseItem paramPurchaseItem, int paramInt,
                        PurchaseCallback mCallback) {
        super(context, paramPurchaseItem, paramInt, mCallback);
        initListeners();
    }

    public SavingDialog(Context context, PurchaseItem paramPurchaseItem, PurchaseCallback mCallback) {
        super(context, paramPurchaseItem, mCallback);
        initListeners();
    }

    /**
     * The confirm button closes without paying and the cancel button starts the payment. Keep this
     * mapping in step with the layout's buttons.
     */
    private void initListeners() {
        confirmListener = new SavingCloseListener(this);
        cancelListener = new SavingPayListener(this);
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
}

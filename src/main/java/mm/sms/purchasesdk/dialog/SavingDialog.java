/*
 * Saving-offer step drawn from the first entry of the inherited product list. Its confirm slot
 * holds SavingCloseListener, which reports the item and closes, and its cancel slot holds
 * SavingPayListener, which starts the purchase through PurchaseManager.
 */
package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

public class SavingDialog extends PurchaseBaseDialog {

    private final String TAG = "SavingDialog";

    public SavingDialog(Context context, PurchaseItem purchaseItem, int theme,
                        PurchaseCallback callback) {
        super(context, purchaseItem, theme, callback);
        initListeners();
    }

    public SavingDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback callback) {
        super(context, purchaseItem, callback);
        initListeners();
    }

    private void initListeners() {
        confirmListener = new SavingCloseListener(this);
        cancelListener = new SavingPayListener(this);
    }

    @Override
    protected View buildView() {
        List<String> keyList = productList.getKeyList();
        // Needs a non-empty key list; get(0) throws otherwise.
        PurchaseItem item = productList.getItemMap().get(keyList.get(0));

        viewWidth = productList.getWidth();
        viewHeight = productList.getHeight();

        return createPanel(item);
    }
}

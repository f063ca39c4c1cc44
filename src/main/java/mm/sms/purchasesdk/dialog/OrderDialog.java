/*
 * Shows an order step built from the first entry of the inherited product list, sized by that
 * list's width and height. Both constructors put an OrderOkListener and an OrderCancelListener in
 * the base class's confirm and cancel slots; each of them writes the quantity field below and
 * reports the item through the result handler.
 */
package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

public class OrderDialog extends PurchaseBaseDialog {

    int quantity;

    public OrderDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback callback) {
        super(context, purchaseItem, theme, callback);
        initListeners();
    }

    public OrderDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback callback) {
        super(context, purchaseItem, callback);
        initListeners();
    }

    private void initListeners() {
        confirmListener = new OrderOkListener(this);
        cancelListener = new OrderCancelListener(this);
    }

    @Override
    protected View buildView() {
        // The key list must hold at least one key, or get(0) throws.
        List<String> keyList = productList.getKeyList();
        PurchaseItem item = productList.getItemMap().get(keyList.get(0));

        viewWidth = productList.getWidth();
        viewHeight = productList.getHeight();

        return createPanel(item);
    }

}

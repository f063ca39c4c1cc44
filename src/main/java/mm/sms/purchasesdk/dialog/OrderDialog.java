package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

public class OrderDialog extends PurchaseBaseDialog {

    /**
     * Copied from the item when either button is pressed.
     */
    int quantity;

    public OrderDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback mCallback) {
        super(context, purchaseItem, theme, mCallback);
        initListeners();
    }

    public OrderDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback mCallback) {
        super(context, purchaseItem, mCallback);
        initListeners();
    }

    /**
     * Both buttons end the same way: each posts a what 5 result carrying the item and then tells
     * the controller the dialog closed.
     */
    private void initListeners() {
        confirmListener = new OrderOkListener(this);
        cancelListener = new OrderCancelListener(this);
    }

    @Override
    protected View buildView() {
        List<String> keyList = productListView.getKeyList();
        PurchaseItem item = productListView.getItemMap().get(keyList.get(0));

        viewWidth = productListView.getWidth();
        viewHeight = productListView.getHeight();

        return createPanel(item);
    }

}

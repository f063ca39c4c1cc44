/*
 * Product screen built from the first entry of the inherited product list, with no click handlers
 * of its own and cancelable cleared in both constructors. Showing it also notifies the controller
 * through onProductShown.
 */
package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

public class ProductDialog extends PurchaseBaseDialog {

    public ProductDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback callback) {
        super(context, purchaseItem, theme, callback);
        // Set after super() returns, so it overrides whatever the base constructor left in
        // cancelable.
        this.cancelable = false;
    }

    public ProductDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback callback) {
        super(context, purchaseItem, callback);
        this.cancelable = false;
    }

    @Override
    protected View buildView() {
        List<String> keyList = productList.getKeyList();
        PurchaseItem item = productList.getItemMap().get(keyList.get(0));
        this.viewWidth = productList.getWidth();
        this.viewHeight = productList.getHeight();

        return createPanel(item);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the controller hears of it only once the dialog has been
        // shown.
        controller.onProductShown();
    }

}

package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Product panel dialog. Both constructors set cancelable to false, and unlike the other dialogs it
 * installs no confirm or cancel listeners.
 */
public class ProductDialog extends PurchaseBaseDialog {

    public ProductDialog(Context paramContext, PurchaseItem paramPurchaseItem, int paramInt, PurchaseCallback paramPurchaseCallback) {
        super(paramContext, paramPurchaseItem, paramInt, paramPurchaseCallback);
        this.cancelable = false;
    }

    public ProductDialog(Context paramContext, PurchaseItem paramPurchaseItem, PurchaseCallback paramPurchaseCallback) {
        super(paramContext, paramPurchaseItem, paramPurchaseCallback);
        this.cancelable = false;
    }

    @Override
    protected View buildView() {
        List<String> localList = productListView.getKeyList();
        // Only the first key of the product list is shown; an empty key list throws
        // IndexOutOfBoundsException here.
        PurchaseItem localPurchaseItem = (PurchaseItem) productListView.getItemMap().get(localList.get(0));
        this.viewWidth = productListView.getWidth();
        this.viewHeight = productListView.getHeight();

        return createPanel(localPurchaseItem);
    }

    @Override
    public void show() {
        // The controller is notified only after the base show has run.
        super.show();
        controller.onProductShown();
    }

}

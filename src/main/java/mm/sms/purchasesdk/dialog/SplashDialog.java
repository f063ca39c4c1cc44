/*
 * Splash step drawn from the first entry of the inherited product list. Showing it schedules a
 * SplashDismissTask three seconds ahead, which hands the timeout to the controller instead of
 * closing the dialog itself.
 */
package mm.sms.purchasesdk.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import java.util.List;

/**
 * A dialog window displaying the splash screen.
 */
public class SplashDialog extends PurchaseBaseDialog {
    private final String TAG = "SplashDialog";
    private Drawable splashImage = null;
    private Drawable bottomImage = null;

    public SplashDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback callback) {
        super(context, purchaseItem, theme, callback);
    }

    public SplashDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback callback) {
        super(context, purchaseItem, callback);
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
        // 3000 ms. The Handler binds to the calling thread's looper, so show() must run on a
        // thread with a looper, normally the UI thread; the timer starts before super.show().
        new Handler().postDelayed(new SplashDismissTask(this), 3000);

        super.show();
    }
}

package mm.sms.purchasesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mm.sms.purchasesdk.util.PurchaseUtils;

/**
 * The Dialog that the SDK's dialogs extend: it shows the panel that buildView makes for the first
 * item of the product list. The callback is the controller that hears the dialog's steps, and both
 * handlers hand their messages to it on the main looper (what 2: an order, what 5: the answer).
 */
public abstract class PurchaseBaseDialog extends Dialog {
    PurchaseItem item;
    OrderInfo orderInfo;
    PurchaseCallback controller;
    ProductList productList;
    Handler resultHandler;
    Handler purchaseHandler;
    View.OnClickListener confirmListener;
    View.OnClickListener cancelListener;
    boolean cancelable = true;
    int viewWidth;
    int viewHeight;

    public PurchaseBaseDialog(Context context, PurchaseItem purchaseItem, int theme, PurchaseCallback callback) {
        super(context, theme);
        init(context, purchaseItem, callback);
    }

    public PurchaseBaseDialog(Context context, PurchaseItem purchaseItem, PurchaseCallback callback) {
        super(context);
        init(context, purchaseItem, callback);
    }

    private void init(Context context, PurchaseItem purchaseItem, final PurchaseCallback callback) {
        // Each dialog made replaces the context that PurchaseUtils shares.
        PurchaseUtils.setContext(context);
        item = purchaseItem;
        // A quantity over 1 counts as several subscriptions.
        orderInfo = new OrderInfo(purchaseItem.getQuantity(), purchaseItem.getQuantity() > 1);
        controller = callback;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Four fifths of the screen width: 1080 px gives 864. The height wraps the content.
        productList = new ProductList(metrics.widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT,
                purchaseItem);
        // The callback runs on the main looper whatever thread sends a message, so it may touch
        // views.
        resultHandler = new Handler(context.getMainLooper(), msg -> {
            // Every message counts as handled.
            callback.onMessage(msg);
            return true;
        });
        // Both fields hold one handler; a message to either reaches onMessage.
        purchaseHandler = resultHandler;
    }

    /**
     * Makes the dialog's view; a subclass sets viewWidth and viewHeight here.
     */
    protected abstract View buildView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, so a change to cancelable must come before the dialog is created.
        setCancelable(cancelable);
        // buildView sets viewWidth and viewHeight, so it must run before they are read below.
        View view = buildView();
        setContentView(view, new ViewGroup.LayoutParams(viewWidth, viewHeight));
    }

    /**
     * The item's name, price and quantity, then a confirm and a cancel button for the listeners that
     * the dialog has.
     */
    protected View createPanel(PurchaseItem item) {
        Context context = getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        // The text1 id lets the name view be found in the panel.
        name.setId(android.R.id.text1);
        name.setText(item.getName());
        panel.addView(name);
        TextView price = new TextView(context);
        price.setText(item.getPrice() + " × " + item.getQuantity());
        panel.addView(price);
        // The listeners must be set before this runs; button1 and button2 let code find the
        // buttons.
        addButton(panel, android.R.id.button1, "确定", confirmListener);
        addButton(panel, android.R.id.button2, "取消", cancelListener);
        return panel;
    }

    private void addButton(LinearLayout panel, int id, String text, View.OnClickListener listener) {
        // A button with no listener is left out of the panel.
        if (listener == null) {
            return;
        }
        Button button = new Button(panel.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
    }
}

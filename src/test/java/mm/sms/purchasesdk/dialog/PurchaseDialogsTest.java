/*
 * Shows each purchase dialog in an activity, presses its buttons and checks what results: the
 * Message handed to PurchaseCallback, the callback notices recorded, and the state left in the
 * PurchaseManager singleton and the static PurchaseStats.stage. Because those two outlive a test,
 * tests read sizes and counts first and compare against them. click runs posted main-looper tasks
 * after each press, so work the dialogs post has happened before the assertions.
 */
package mm.sms.purchasesdk.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.sms.purchasesdk.stats.PurchaseStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A fresh item for each test, with quantity 2; the saving test changes its quantity and
     * message.
     */
    private final PurchaseItem item = new PurchaseItem("30000001", "金币 x100", "2元", 2);
    private final List<String> heard = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final PurchaseCallback callback = new PurchaseCallback() {
        // Keeps a copy, so recycling of the sent Message after dispatch cannot change what the
        // assertions read.
        public void onMessage(Message msg) { messages.add(Message.obtain(msg)); }
        public void onDialogClosed() { heard.add("closed"); }
        public void onProductShown() { heard.add("product"); }
        public void onSavingDismissed() { heard.add("saving"); }
        public void onSplashTimeout() { heard.add("splash"); }
    };

    private static void click(PurchaseBaseDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseDialogConfirmPostsTheOrderAndCancelAnswers() {
        PurchaseManager manager = PurchaseManager.getInstance();
        // The singleton keeps its counts from earlier tests, so only the increase is checked.
        int shown = manager.dialogsShown;
        int orders = manager.orders.size();
        PurchaseDialog dialog = new PurchaseDialog(activity, item, callback);
        dialog.show();
        assertEquals(shown + 1, manager.dialogsShown);
        // Confirm sends what 2 with arg1 1 and the item, plus an order count of 2 and the
        // multiSubs flag. It also sets the stage to 3, appends the dialog's order info and closes
        // the dialog.
        click(dialog, android.R.id.button1);
        Message order = messages.get(0);
        assertEquals(2, order.what);
        assertEquals(1, order.arg1);
        assertSame(item, order.obj);
        assertEquals(2, order.getData().getInt("OrderCount"));
        assertTrue(order.getData().getBoolean("multiSubs"));
        assertEquals(3, PurchaseStats.stage);
        assertSame(dialog.orderInfo, manager.orders.get(orders));
        assertFalse(dialog.isShowing());

        PurchaseDialog cancelled = new PurchaseDialog(activity, item, callback);
        cancelled.show();
        // Cancel sends what 5 with the item instead.
        click(cancelled, android.R.id.button2);
        assertEquals(5, messages.get(1).what);
        assertSame(item, messages.get(1).obj);
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void orderDialogButtonsBothAnswerTheItemAndTellTheController() {
        // Both buttons send what 5 with the item, leave the quantity at 2 and report the dialog
        // closed.
        for (int id : new int[] {android.R.id.button1, android.R.id.button2}) {
            OrderDialog dialog = new OrderDialog(activity, item, callback);
            dialog.show();
            click(dialog, id);
        }
        assertEquals(2, messages.size());
        for (Message m : messages) {
            assertEquals(5, m.what);
            assertSame(item, m.obj);
        }
        assertEquals(2, item.getQuantity());
        assertEquals(Arrays.asList("closed", "closed"), heard);
    }

    @Test
    public void savingDialogCloseAnswers1201AndPayGoesToBillingWhichAnswersUnpaid() {
        // Close sets the quantity to 1201, clears the message, sets the stage to 2 and reports
        // closed.
        item.setMessage("x");
        SavingDialog closing = new SavingDialog(activity, item, callback);
        closing.show();
        click(closing, android.R.id.button1);
        assertEquals(5, messages.get(0).what);
        assertEquals(1201, item.getQuantity());
        assertNull(item.getMessage());
        assertEquals(2, PurchaseStats.stage);

        // Pay appends the item to the manager's purchases, sends what 5 with arg1 0, sets the
        // stage to 3, closes the dialog and reports saving rather than closed.
        int purchases = PurchaseManager.getInstance().purchases.size();
        SavingDialog paying = new SavingDialog(activity, item, callback);
        paying.show();
        click(paying, android.R.id.button2);
        assertSame(item, PurchaseManager.getInstance().purchases.get(purchases));
        assertEquals(5, messages.get(1).what);
        assertEquals(0, messages.get(1).arg1);
        assertEquals(3, PurchaseStats.stage);
        assertFalse(paying.isShowing());
        assertEquals(Arrays.asList("closed", "saving"), heard);
    }

    @Test
    public void savingPayDoesNothingWhileTheActivityFinishes() {
        int purchases = PurchaseManager.getInstance().purchases.size();
        SavingDialog dialog = new SavingDialog(activity, item, callback);
        dialog.show();
        // While the activity is finishing, pay sends nothing, records no purchase and leaves the
        // dialog showing.
        activity.finish();
        click(dialog, android.R.id.button2);
        assertEquals(purchases, PurchaseManager.getInstance().purchases.size());
        assertTrue(dialog.isShowing());
        assertTrue(messages.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void splashTellsTheControllerThreeSecondsAfterEachShow() {
        SplashDialog dialog = new SplashDialog(activity, item, callback);
        dialog.show();
        // The splash has no button1, and running only the tasks due at show time notifies nothing.
        assertNull(dialog.findViewById(android.R.id.button1));
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());
        // Within 10 s of clock time one splash notice arrives; showing the dialog again after
        // dismiss schedules another.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("splash"), heard);
        dialog.dismiss();
        dialog.show();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("splash", "splash"), heard);
    }

    @Test
    public void productDialogCannotBeCancelledAndTellsTheControllerOnceShown() {
        // The product notice comes from show, not from the constructor, and back does not dismiss
        // the dialog.
        ProductDialog dialog = new ProductDialog(activity, item, callback);
        assertTrue(heard.isEmpty());
        dialog.show();
        assertEquals(Arrays.asList("product"), heard);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theFirstKeyOfTheProductListIsShownAndAnEmptyListFails() {
        OrderDialog dialog = new OrderDialog(activity, item, callback);
        // The list's first item supplies the text, and its first number the view width.
        dialog.productList = new ProductList(300, 200, new PurchaseItem("30000002", "钻石 x10", "6元", 1), item);
        dialog.show();
        assertEquals("钻石 x10", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(300, dialog.viewWidth);

        OrderDialog empty = new OrderDialog(activity, item, callback);
        // With an empty list, show throws IndexOutOfBoundsException because there is no first
        // item.
        empty.productList = new ProductList(300, 200);
        try {
            empty.show();
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}

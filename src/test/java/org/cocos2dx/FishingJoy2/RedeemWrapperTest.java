/*
 * Tests the redeem-code flow. A code typed into the entry dialog, or passed directly, is sent on a
 * RedeemVerifyThread to the redeem route. The reply becomes toasts, native calls recorded by
 * NativeWrapper and a per-code status in the "RedeemCode" preferences. RedeemRoute.grant decides
 * what the server accepts. finish() idles the looper, joins every verify thread and idles again,
 * so the posted result is applied before the asserts.
 */
package org.cocos2dx.FishingJoy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.cocos2dx.lib.NativeWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.RedeemRoute;
import stubs.Routes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RedeemWrapperTest {
	FishingJoy2 game;
	StandInServer server;

	@Before
	public void start() {
		server = Routes.installAll();
		game = Robolectric.buildActivity(FishingJoy2.class).setup().get();
		// Drops the native calls made while the activity started, so each test sees only its own.
		NativeWrapper.calls().clear();
	}

	void redeem(String code) throws InterruptedException {
		RedeemWrapper.redeemWithCode(code);
		finish();
	}

	void finish() throws InterruptedException {
		ShadowLooper.idleMainLooper(); // a dialog button's click runs here and starts the request
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof RedeemVerifyThread) {
				// The 20 second cap makes a request that never returns fail the asserts instead of
				// hanging the run.
				t.join(20000);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	int status(String code) {
		// A code that was never saved reads as CODE_UNUSED through the default value.
		return game.getSharedPreferences("RedeemCode", 0).getInt(code, RedeemWrapper.CODE_UNUSED);
	}

	@Test
	public void grantedCodeGivesCoinsAndGemsAndIsUsedAfterwards() throws Exception {
		RedeemRoute.grant("GIFT", 300, 20);
		RedeemWrapper.showRedeemView();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("GIFT");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		finish();
		assertTrue(ShadowToast.showedToast(game.getString(R.string.strRedeemSuccessFmt, 300)));
		assertTrue(ShadowToast.showedToast(game.getString(R.string.strRedeemSuccessGem, 20)));
		// A grant with both amounts calls nativeRedeemSuccess twice: coins with true first, then
		// gems with false.
		assertEquals("[nativeRedeemSuccess(300, true), nativeRedeemSuccess(20, false)]",
				NativeWrapper.calls().toString());
		assertEquals(RedeemWrapper.CODE_USED, status("GIFT"));

		// the server marked it used too: asked again from a fresh device, it says so
		game.getSharedPreferences("RedeemCode", 0).edit().clear().commit();
		// With the local status cleared, the code goes to the server, whose "used" answer is saved
		// locally again.
		redeem("GIFT");
		assertEquals(game.getString(R.string.strCodeUsed), ShadowToast.getTextOfLatestToast());
		assertEquals(RedeemWrapper.CODE_USED, status("GIFT"));

		// a code with a space, an ampersand and Chinese reaches the server whole
		RedeemRoute.grant("礼包 &x", 50, 0);
		redeem("礼包 &x");
		assertTrue(ShadowToast.showedToast(game.getString(R.string.strRedeemSuccessFmt, 50)));
		assertEquals(RedeemWrapper.CODE_USED, status("礼包 &x"));
	}

	@Test
	public void refusedCodeAndWrongSignFail() throws Exception {
		redeem("NOPE");
		assertEquals(game.getString(R.string.strRedeemFailed), ShadowToast.getTextOfLatestToast());

		// The route answers ok with a sign of "1", and the wrapper rejects the reply, as the
		// failure toast below shows.
		server.route("redeem.example", "/fish2/verifyExchangeCode", (ex, body) -> StandInServer.reply(ex, 200, null,
				"{\"result\":{\"status\":\"ok\",\"info\":{\"coin\":\"300\",\"gold\":\"0\"},\"sign\":\"1\"}}"));
		ShadowToast.reset();
		redeem("FORGED");
		// Restores the regular redeem route for later calls; the toast from the forged reply is
		// already recorded.
		RedeemRoute.install(server);
		assertEquals(game.getString(R.string.strRedeemFailed), ShadowToast.getTextOfLatestToast());
		assertTrue(NativeWrapper.calls().isEmpty());
		// Neither the refused code nor the rejected one is saved.
		assertEquals(RedeemWrapper.CODE_UNUSED, status("NOPE"));
		assertEquals(RedeemWrapper.CODE_UNUSED, status("FORGED"));
	}

	@Test
	public void emptyOrCancelledTellsTheGameAndLocallyUsedCodeAsksNoServer() throws Exception {
		RedeemWrapper.showRedeemView();
		ShadowLooper.idleMainLooper();
		// Cancelling the dialog and redeeming an empty code each report nativeRedeemCancel, giving
		// two recorded calls.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		redeem("");
		assertEquals("[nativeRedeemCancel(), nativeRedeemCancel()]", NativeWrapper.calls().toString());

		RedeemRoute.grant("OLD", 300, 0);
		RedeemWrapper.saveRedeemStatus("OLD", RedeemWrapper.CODE_USED);
		// A code saved as used is answered from preferences with a single toast and no new native
		// call, even though the route would grant it.
		redeem("OLD");
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(game.getString(R.string.strCodeUsed), ShadowToast.getTextOfLatestToast());
		assertEquals(2, NativeWrapper.calls().size());
	}
}

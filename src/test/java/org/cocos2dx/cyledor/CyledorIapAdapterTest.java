/*
 * Drives CyledorIapAdapter through IapDispatcher with the game activity started, and checks the
 * engine callbacks recorded in NativeWrapper.calls() and the toasts shown. Each test begins with
 * INIT cleared, so the activity's startup has to set it again, and with the recorded calls
 * cleared, so only the test's own callbacks are compared.
 */
package org.cocos2dx.cyledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ck.android.app.PayHelper;

import java.util.Arrays;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.lib.IapDispatcher;
import org.cocos2dx.lib.NativeWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CyledorIapAdapterTest {

	@Before
	public void startGame() {
		// Cleared before the activity starts, so that INIT being true afterwards shows that
		// startup initialised the service.
		CyledorIapAdapter.INIT = false;
		Robolectric.buildActivity(FishingJoy2.class).setup();
		// Startup may record engine calls of its own; clearing them keeps each expected list to
		// the test's calls.
		NativeWrapper.calls().clear();
	}

	@Test
	public void startInitsThenProductDataAndAnUnpaidPaymentReachTheEngine() {
		assertTrue(CyledorIapAdapter.INIT);
		assertEquals("Cyledor-alipay", IapDispatcher.getAdapterName());
		IapDispatcher.requestProductData("COIN_1");
		// Idling the main looper lets the product-data answer reach the engine before the payment
		// starts, fixing the order of the two recorded calls.
		ShadowLooper.idleMainLooper();
		IapDispatcher.addPayment("COIN_1");
		assertEquals(Arrays.asList("nativeDidRequestSucceed(COIN_1)", "nativeDidFailedTransaction(COIN_1)"),
				NativeWrapper.calls());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zeroPriceFailsWithoutPayingAndOnlyTheTestMakesItPay() {
		// COIN_0 must fail before any payment starts, showing no toast; had it paid, it would have
		// used up payNext and GEM_1 would have failed.
		PayHelper.payNext();
		IapDispatcher.addPayment("COIN_0");
		assertEquals(0, ShadowToast.shownToastCount());
		IapDispatcher.addPayment("GEM_1");
		assertEquals(Arrays.asList("nativeDidFailedTransaction(COIN_0)", "nativeDidCompleteTransaction(GEM_1)"),
				NativeWrapper.calls());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutInitPaymentAndProductDataFailAndInitIsRetried() {
		// Cleared after startup, so both calls below find the service uninitialised; the two
		// toasts and INIT being true at the end show that each call failed and that init was tried
		// again.
		CyledorIapAdapter.INIT = false;
		IapDispatcher.addPayment("COIN_1");
		assertEquals("支付服务初始化中，请稍后再试", ShadowToast.getTextOfLatestToast());
		IapDispatcher.requestProductData("VIP30");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("nativeDidFailedTransaction(COIN_1)", "nativeDidFailedTransaction(VIP30)"),
				NativeWrapper.calls());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(CyledorIapAdapter.INIT);
	}
}

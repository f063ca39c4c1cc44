/*
 * Drives the payment demo activity under Robolectric by clicking views and reading the newest
 * toast. The static INIT flag is reset first because it outlives each activity. A payment asked
 * before the plugin is initialised is refused.
 */
package com.ck.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.FishingJoy2.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CKPayPlatformDemoTest {

	/**
	 * Clicks the view with the given id and returns the newest toast's text, so each assertion
	 * checks what that one click showed.
	 */
	private static String tap(CKPayPlatformDemo demo, int id) {
		demo.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void initThenAlipayIsAnsweredUnpaid() {
		CKPayPlatformDemo.INIT = false;
		CKPayPlatformDemo demo = Robolectric.setupActivity(CKPayPlatformDemo.class);
		assertEquals("初始化成功：YOUR_APP_KEY", tap(demo, R.id.textView3));
		assertTrue(CKPayPlatformDemo.INIT);
		assertEquals("支付失败：支付宝订单 啊呀哟0.01（0.01元）未支付", tap(demo, R.id.linearLayout9));
	}

	@Test
	public void paymentBeforeInitIsRefusedAndOnlyTheTestMakesItPay() {
		CKPayPlatformDemo.INIT = false;
		CKPayPlatformDemo demo = Robolectric.setupActivity(CKPayPlatformDemo.class);
		assertEquals("未初始化，请先初始化插件", tap(demo, R.id.linearLayout7));
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(CKPayPlatformDemo.INIT);

		tap(demo, R.id.textView3);
		// Only the order right after this call is answered as paid; the next one is unpaid again.
		PayHelper.payNext();
		assertEquals("支付成功：银联订单 union（0.01元）已支付", tap(demo, R.id.relativeLayout1));
		assertEquals("支付失败：神州付订单 union（1元）未支付", tap(demo, R.id.linearLayout7));
	}
}

/*
 * Clicks the pay button of the main activity under Robolectric and checks that the newest toast
 * reports the order as unpaid.
 */
package com.ck.wechat.pay;

import static org.junit.Assert.assertEquals;

import com.ex2.bdjar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void weChatPayButtonIsAnsweredUnpaid() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.weChatPayButton).performClick();
		assertEquals("微信订单 微信测试（1元）未支付", ShadowToast.getTextOfLatestToast());
	}
}

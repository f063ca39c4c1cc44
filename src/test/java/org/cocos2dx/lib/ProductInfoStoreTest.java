/*
 * Checks ProductInfoStore's name, type, price and CMGC SMS key lookups for the game's products,
 * and that info added by the game replaces them. describe joins name, type and price with "/", so
 * one string compares all three.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoStoreTest {

	@Before
	public void startGame() {
		Robolectric.buildActivity(FishingJoy2.class).setup();
	}

	private static String describe(String id) {
		return ProductInfoStore.getProductName(id) + "/" + ProductInfoStore.getProductType(id) + "/"
				+ ProductInfoStore.getProductPrice(id);
	}

	@Test
	public void namesTypesAndPricesFollowTheProduct() {
		assertEquals("20宝石/宝石/6.0", describe("GEM_1"));
		assertEquals("100金币/金币/2.0", describe("COIN_1"));
		assertEquals("30天VIP/个/10.0", describe("VIP30"));
		assertEquals("90天VIP", ProductInfoStore.getProductName("VIP90"));
		assertEquals("365天VIP", ProductInfoStore.getProductName("VIP365"));
		assertEquals("激活游戏/个/4.0", describe("ACTIVATE_PRODUCT"));
		assertEquals("cmgc-gem-1", ProductInfoStore.getProductCMGCSMSKey("GEM_1"));
	}

	@Test
	public void infoGivenByTheGameWinsAndInfoThatIsNotJsonGivesNothing() {
		// The name is built from goodNum with the gem unit, and the price is taken from
		// goodPrice_cn in the JSON given.
		ProductInfoStore.addProductInfo("GEM_9", "{\"goodNum\":\"5\",\"goodPrice_cn\":\"1.5\"}");
		assertEquals("5宝石/宝石/1.5", describe("GEM_9"));
		// Text that is not JSON gives a count of 0, a price of 0.0 and an empty gid rather than an
		// error, while the type still matches COIN_1's.
		ProductInfoStore.addProductInfo("COIN_9", "not json");
		assertEquals("0金币/金币/0.0", describe("COIN_9"));
		assertEquals(0, ProductInfoStore.getProductGoodNum("COIN_9"));
		assertEquals("", ProductInfoStore.getProductGid("COIN_9"));
	}
}

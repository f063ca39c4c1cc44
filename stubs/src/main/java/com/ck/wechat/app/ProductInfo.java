/*
 * STAND-IN for the WeChat payment plugin's client side (billing is not rebuilt here): the same
 * order as the payment plugin's ProductInfo, from name, money and description.
 */
package com.ck.wechat.app;

import java.util.HashMap;

public class ProductInfo extends com.ck.android.app.ProductInfo {

	public ProductInfo(String name, String money, String desc) {
		super(new HashMap<String, String>());
		fields.put("product_name", name);
		fields.put("money", money);
		fields.put("product_desc", desc);
	}
}

/*
 * STAND-IN for the payment plugin's client side (billing is not rebuilt here): an order, kept
 * as the fields the caller filled in.
 */
package com.ck.android.app;

import java.util.HashMap;

public class ProductInfo {

	protected final HashMap<String, String> fields;

	public ProductInfo(HashMap<String, String> fields) {
		this.fields = new HashMap<String, String>(fields);
	}
}

/*
 * Drives a test screen for a payment plugin. One tapped view initialises the SDK with the app and
 * secret keys. Three other views each fill a fixed set of order fields, wrap them in a ProductInfo
 * and start a payment through a new PayHelper. The static INIT flag links the two steps: every
 * payment tap checks it, and only a successful init sets it. Results of every payment come back
 * through the shared listener, which shows them as long toasts using the static instance set in
 * onCreate.
 */
package com.ck.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import org.cocos2dx.FishingJoy2.R;

public class CKPayPlatformDemo extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and used as the Context for every toast, InitHelper and PayHelper in this
	 * class, so onCreate must run before any of them.
	 */
	static CKPayPlatformDemo instance;

	private static String App_key = "YOUR_APP_KEY";
	private static String Secret_key = "YOUR_SECRET_KEY";
	
	private PayHelper payHelper;
	/**
	 * Each payment branch refills its own map with the same 14 keys on every tap. Because put
	 * overwrites the previous values, the map never grows past 14 entries.
	 */
	private HashMap<String, String> ProductInfo_alipay_map = new HashMap<String, String>();
	private HashMap<String, String> ProductInfo_Upomp_map = new HashMap<String, String>();
	private HashMap<String, String> ProductInfo_szf_map = new HashMap<String, String>();

	private ProductInfo ProductInfo_alipay;
	private ProductInfo productInfo_Upomp;
	private ProductInfo productInfo_szf;

	// payment callback
	public PaymentResultListener listener = new PaymentResultListener() {

		// One listener object serves all three payment methods, so a toast shows only the fixed
		// prefix and the message, with nothing saying which method reported.
		@Override
		public void paySuccess(String message) {

			Toast.makeText(instance, "支付成功：" + message, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void payFail(String message) {
			Toast.makeText(instance, "支付失败：" + message, Toast.LENGTH_LONG)
					.show();

		}

		@Override
		public void payCancel(String message) {

			Toast.makeText(instance, "支付取消：" + message, Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Static, so once initSuccess sets it the flag stays true for every later tap in the same
	 * process. Nothing in this class sets it back to false, and initFail leaves it unchanged, so
	 * the init view can be tapped again.
	 */
	static public boolean INIT = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ex2.bdjar.R.layout.activity_main);

		instance = this;
	
		// Every view registered here routes to onClick, which switches on the view id; a view left
		// unregistered would never start its flow.
		findViewById(R.id.textView3).setOnClickListener(this);

		// Alibaba Pay
		findViewById(R.id.linearLayout9).setOnClickListener(this);

		
		findViewById(R.id.linearLayout7).setOnClickListener(this);
		
		// Unionpay
		findViewById(R.id.relativeLayout1).setOnClickListener(this);
	}

	/**
	 * Builds a new InitHelper on each call and passes the keys with a callback. INIT flips to true
	 * only in initSuccess, so payment taps made before that callback runs still get the
	 * not-initialised toast.
	 */
	public void payInit() {

		InitHelper initHelper = new InitHelper(instance);

		initHelper.initSDK(App_key, Secret_key, new InitCallback() {

			@Override
			public void initSuccess(String message) {

				Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
				INIT = true;
			}

			@Override
			public void initFail(String message) {

				Toast.makeText(instance, message, Toast.LENGTH_LONG).show();

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The view id picks the flow: textView3 runs payInit, and the other three ids start a
		// payment only when INIT is true, otherwise showing a short toast asking to initialise
		// first.
		switch (v.getId()) {
		case R.id.textView3:

			payInit();
			break;
		case R.id.linearLayout9:
			// Alibaba Pay

			if (INIT) {

				// Numbers such as money "0.01" and coin_num "1000" go in as strings, since the map
				// is typed String to String.
				ProductInfo_alipay_map.put("product_name", "啊呀哟0.01");
				ProductInfo_alipay_map.put("money", "0.01");
				ProductInfo_alipay_map.put("product_desc", "这次我传中文啦");
				ProductInfo_alipay_map.put("coin_type_id", "哇哈哈");
				ProductInfo_alipay_map.put("coin_num", "1000");
				ProductInfo_alipay_map.put("game_id", "GM119");
				ProductInfo_alipay_map.put("game_user_id", "HELLOWORD");
				ProductInfo_alipay_map.put("game_server_id", "SEVER110");
				ProductInfo_alipay_map.put("world_id", "2");
				ProductInfo_alipay_map.put("product_id", "1246546546");
				ProductInfo_alipay_map.put("user_id", "HELLOWORD119");
				ProductInfo_alipay_map.put("app_order_id", "DD1321325461324");
				ProductInfo_alipay_map.put("private_data",
						"CUSTOM32132132432132431321");
				ProductInfo_alipay_map.put("callback",
						"http://www.baidu.com");

				// ProductInfo is built from the same map object on every tap, and a new PayHelper
				// replaces the one held in payHelper before startAliPay gets the shared listener.
				ProductInfo_alipay = new ProductInfo(ProductInfo_alipay_map);

				payHelper = new PayHelper(instance);

				payHelper.startAliPay(ProductInfo_alipay, listener);

			} else {
				Toast.makeText(this, "未初始化，请先初始化插件", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.linearLayout7:

			// Brirolix
			if (INIT) {

				// product name
				ProductInfo_szf_map.put("product_name", "union");

				// product price
				ProductInfo_szf_map.put("money", "1");

				// product description
				ProductInfo_szf_map.put("product_desc", "神州付测试");

				// coin type
				ProductInfo_szf_map.put("coin_type_id", "这是神州付测试");

				// number of coins
				ProductInfo_szf_map.put("coin_num", "1001");

				// game's id
				ProductInfo_szf_map.put("game_id", "GM120");

				// user account id
				ProductInfo_szf_map.put("game_user_id", "HELLOWORD");

				// the id of the game server
				ProductInfo_szf_map.put("game_server_id", "SEVER111");

				// the id of the game world
				ProductInfo_szf_map.put("world_id", "3");

				// product id
				ProductInfo_szf_map.put("product_id", "1246546sss546");

				// user id
				ProductInfo_szf_map.put("user_id", "HELLOWORD120");

				// the order id of the game
				ProductInfo_szf_map.put("app_order_id", "DD1321325461324");

				// private data
				ProductInfo_szf_map.put("private_data",
						"CUSTOM3213213241321asdasd21");

				// pay result callback
				ProductInfo_szf_map.put("callback",
						"http://callback.example/callbacktest/callback.php");

				// The Brirolix request sends money as "1", while the other two send "0.01".
				productInfo_szf = new ProductInfo(ProductInfo_szf_map);

				// As in the other branches, each tap creates its own PayHelper and overwrites the
				// payHelper field with it.
				payHelper = new PayHelper(instance);

				payHelper.startSZFPay(productInfo_szf, listener);

			} else {
				Toast.makeText(this, "未初始化，请先初始化插件", Toast.LENGTH_SHORT).show();
			}
			

			break;

		case R.id.relativeLayout1:

			// Unionpay
			if (INIT) {

				// product name
				ProductInfo_Upomp_map.put("product_name", "union");

				// product price
				ProductInfo_Upomp_map.put("money", "0.01");

				// product description
				ProductInfo_Upomp_map.put("product_desc", "我又传中文啦");

				// coin type
				ProductInfo_Upomp_map.put("coin_type_id", "哇哈哈哈哈");

				// number of coins
				ProductInfo_Upomp_map.put("coin_num", "1001");

				// game's id
				ProductInfo_Upomp_map.put("game_id", "GM120");

				// user account id
				ProductInfo_Upomp_map.put("game_user_id", "HELLOWORD");

				// the id of the game server
				ProductInfo_Upomp_map.put("game_server_id", "SEVER111");

				// the id of the game world
				ProductInfo_Upomp_map.put("world_id", "3");

				// product id
				ProductInfo_Upomp_map.put("product_id", "1246546sss546");

				// user id
				ProductInfo_Upomp_map.put("user_id", "HELLOWORD120");

				// the order id of the game
				ProductInfo_Upomp_map.put("app_order_id", "DD1321325461324");

				// private data
				ProductInfo_Upomp_map.put("private_data",
						"CUSTOM3213213241321asdasd21");

				// pay result callback
				ProductInfo_Upomp_map.put("callback",
						"http://www.baidu.com");

				productInfo_Upomp = new ProductInfo(ProductInfo_Upomp_map);

				payHelper = new PayHelper(instance);

				// startUnion gets the same listener as the other two methods, so its result toasts
				// differ only in message.
				payHelper.startUnion(productInfo_Upomp, listener);

			} else {
				Toast.makeText(this, "未初始化，请先初始化插件", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

}

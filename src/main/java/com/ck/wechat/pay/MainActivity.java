/*
 * Sets up a single payment test through startWeChatPay. onCreate initialises the SDK through the
 * InitHelper singleton, builds one ProductInfo and one PayHelper, and wires the button to pay.
 */
package com.ck.wechat.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ck.wechat.app.InitHelper;
import com.ck.wechat.app.PayHelper;
import com.ck.wechat.app.ProductInfo;
import com.ex2.bdjar.R;

public class MainActivity extends Activity {

	Button weChatPayButton;
	private static String App_key = "YOUR_APP_KEY";
	private static String Secret_key = "YOUR_SECRET_KEY";


	private ProductInfo productInfo;
	// payment handler
	private PayHelper payHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Init runs before the PayHelper exists, and no callback is passed, so nothing in this
		// class learns whether it succeeded.
		InitHelper.getInstance().initSDK(this, App_key, Secret_key);

		// wechat test
		productInfo =  new ProductInfo("微信测试", "1",
				"WeChatText");	
		
		
		payHelper = new PayHelper(this);

		// the WeChat pay button of activity_main
		weChatPayButton = (Button) findViewById(R.id.weChatPayButton);

		weChatPayButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap reuses the productInfo and payHelper built once in onCreate, so
				// repeated taps pass the same ProductInfo object.
				payHelper.startWeChatPay(productInfo);
			}
		});
	}

}

/*
 * Connects the game's purchase dispatcher to a third-party payment SDK. initialized() reads an ID
 * and key from native code, registers a single adapter with IapDispatcher and starts SDK
 * initialisation. addPayment and requestProductData go ahead only while the static INIT flag is
 * true. addPayment builds a parameter map from ProductInfoStore and starts an Alipay payment whose
 * result reaches PaymentResultHandler. That handler reads and clears the static currentProductId,
 * so one purchase is tracked at a time.
 */
package org.cocos2dx.cyledor;

import android.widget.Toast;

import com.ck.android.app.InitHelper;
import com.ck.android.app.PayHelper;
import com.ck.android.app.PaymentResultListener;
import com.ck.android.app.ProductInfo;

import java.util.HashMap;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.AppHelper;
import org.cocos2dx.lib.IapAdapter;
import org.cocos2dx.lib.IapDispatcher;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.ProductInfoStore;

public class CyledorIapAdapter implements IapAdapter {
	/**
	 * Assigned only by initialized(), and only when native code reports Alipay support.
	 */
	private static CyledorIapAdapter instance = null;
	/**
	 * Shared with PaymentResultHandler, which reports and then clears it; each addPayment
	 * overwrites it, so a second purchase started before a result arrives replaces the first id.
	 */
	static String currentProductId = null;

	static String jalvatiaId = null;
	static String secretKey = null;

	/**
	 * Defaults to 4, which getAdapterName maps to "alipay"; values outside 1–4 give just
	 * "Cyledor-".
	 */
	private static int payMode = 4;

	private ProductInfo productInfo;
	public PaymentResultListener payListener;
	/**
	 * Reused across purchases; every successful addPayment rewrites the same ten keys before
	 * building ProductInfo.
	 */
	private HashMap<String, String> paymentParams;
	private HashMap<String, String> orderInfo;
	private HashMap<String, String> settings;

	private PayHelper payHelper;

	/**
	 * INIT gates payments and product requests; NetINIT turns true once initialized() registers
	 * the adapter, before SDK initialisation reports back.
	 */
	public static boolean INIT, NetINIT;

	private static void log(String message) {
		AppHelper.LogD("CKIAPAdapter", message);
	}

	static void showToast(String message) {
		Toast.makeText(AppHelper.getActivity(), message, Toast.LENGTH_LONG).show();
	}

	static {
		INIT = false;
		NetINIT = false;
	}

	public CyledorIapAdapter() {
		paymentParams = new HashMap<String, String>();
		payListener = new PaymentResultHandler(this);
		orderInfo = new HashMap<String, String>();
		settings = new HashMap<String, String>();
	}

	/**
	 * With an empty ID or key it logs and returns before registering anything, so the dispatcher
	 * keeps whatever adapter it had.
	 */
	public static void initialized() {
		jalvatiaId = NativeWrapper.nativeGetJalvatiaID();
		secretKey = NativeWrapper.nativeGetSerectKey();
		if (jalvatiaId.equals("") || secretKey.equals("")) {
			log("initialized failed, appkey : " + jalvatiaId + " secretKey : " + secretKey);
			return;
		}

		if (NativeWrapper.nativeSupportAlipay()) {
			instance = new CyledorIapAdapter();
			IapDispatcher.setOtherAdapter(instance);
			NetINIT = true;
			new InitHelper(AppHelper.getActivity()).initSDK(jalvatiaId, secretKey,
					new SdkInitCallback());
		}
	}

	@Override
	public void addPayment(final String productId) {
		log("addPayment : " + productId);

		currentProductId = productId;

		// getProductPrice returns 0 for a missing or unparseable price, so zero doubles as the
		// failure signal here.
		float price = ProductInfoStore.getProductPrice(currentProductId);
		if (0.0f == price) {
			IapDispatcher.didFailedTransaction(productId);
			return;
		}

		// Two decimals: a price of 6 becomes "6.00".
		String money = String.format("%.2f", price);

		String productName = ProductInfoStore
				.getProductName(currentProductId);

		// The price is truncated to int for the description, so 6.5 is shown as 6.
		String product_desc = String.format(AppHelper.getActivity().getString(R.string.strCTConfirm), (int) ProductInfoStore.getProductPrice(productId), productName);

		String type = ProductInfoStore.getProductType(currentProductId);
		int goodNum = ProductInfoStore
				.getProductGoodNum(currentProductId);

		if (INIT) {
			paymentParams.put("product_name", productName);
			paymentParams.put("money", money);
			paymentParams.put("product_desc", product_desc);
			paymentParams.put("coin_type_id", type);
			paymentParams.put("coin_num", "" + goodNum);
			paymentParams.put("game_id", productId);
			paymentParams.put("game_user_id", AppHelper.getAppID());
			paymentParams.put("game_server_id", NativeWrapper.getChannalIDString());
			paymentParams.put("product_id", productId);
			paymentParams.put("user_id", NativeWrapper.getChannalIDString());
			productInfo = new ProductInfo(paymentParams);
			payHelper = new PayHelper(AppHelper.getActivity());
			payHelper.startAliPay(productInfo,
					payListener);
			
		} else {
			IapDispatcher.didFailedTransaction(currentProductId);
			currentProductId = null;
			showToast(AppHelper.getActivity().getResources()
					.getString(R.string.strCKTryAgain));
		}
	}

	@Override
	public String getAdapterName() {
		String adapterName = "Cyledor-";

		switch (payMode) {
		case 1:
			adapterName += "yeepay_mobile";
			break;
		case 2:
			adapterName += "yeepay_game";
			break;
		case 3:
			adapterName += "yeepay_bank";
			break;
		case 4:
			adapterName += "alipay";
			break;
		}
		return adapterName;
	}

	@Override
	public boolean isLogin() {
		// Login is never required: isLogin always answers true and loginAsync always reports
		// failure.
		return true;
	}

	@Override
	public void loginAsync() {
		IapDispatcher.didLoginFailed();
	}

	@Override
	public boolean networkReachable() {
		return AppHelper.networkAvailable();
	}

	@Override
	public void networkUnReachableNotify() {
		log("networkUnReachableNotify");
		// View.post queues the toast on the UI thread.
		AppHelper.getCocos2dxGLSurfaceView().post(new NetworkUnreachableNotifier(this));
	}

	@Override
	public void requestProductData(final String productId) {
		log("requestProductData : " + productId);
		
		// Before initialisation the request fails at once while a retry of SDK init is queued; the
		// caller has to request again later.
		if (!INIT) {
			AppHelper.getCocos2dxGLSurfaceView().post(new InitRetryTask(this));
			IapDispatcher.didFailedTransaction(productId);
		} else {
			// Success is posted rather than reported directly, so the dispatcher hears of it later
			// on the UI thread.
			AppHelper.getCocos2dxGLSurfaceView().post(new Runnable () {
				
				@Override
				public void run() {
					IapDispatcher.didRequestSucceed(productId);					
				}
			});
		}
	}

	@Override
	public void setPayMode(int payMode) {
		// Static, so it affects every instance; it changes only the name getAdapterName reports.
		CyledorIapAdapter.payMode = payMode;
	}
}

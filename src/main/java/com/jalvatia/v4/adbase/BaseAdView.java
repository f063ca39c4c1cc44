/*
 * Base class for the ad views. The constructor caches process-wide identity values: the WebView
 * user agent, the publisher id from manifest meta-data and the app version name. It then attaches
 * the event tracker, registers the instance with the shared engine and runs the once-per-process
 * initAnalytics step. loadAd checks state and network, then starts an AdLoadTask on a new thread.
 * uiHandler routes numbered messages back into the package-private methods here and into the
 * abstract hooks each subclass implements. The static lists and flags are shared by every
 * instance, and the handler writes the lists. destroy reports pending clicks, detaches the
 * container, unregisters from the engine and nulls activity, so later checks treat the view as
 * gone.
 */
package com.jalvatia.v4.adbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvatia.ads.AdHost;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.engine.Constants;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.engine.JalvaTiaClient;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.listener.AdLoadListener;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.b.AnalyticsKeys;
import com.jalvatia.v4.b.g;
import com.jalvatia.v4.server.CounterUrls;
import com.jalvatia.v4.util.EventTracker;
import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;
import com.jalvatia.v4.v.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdView {

	static final String TAG = BaseAdView.class.getName();
	/**
	 * Replaced by handler message 1. While it is null, reportInstalledApps asks the engine through
	 * queryStatus and answers that call with an empty downloaded set.
	 */
	static protected ArrayList<DownloadedAppInfo> downloadedApps = null;
	/**
	 * Written by handler message 2 only when that message carries a list.
	 */
	static protected ArrayList<PreDownloadData> preDownloadList = null;
	/**
	 * These three caches are filled by the first instance. An empty value makes getPublisherId
	 * reload the manifest data.
	 */
	private static String userAgent = null;
	private static String publisherId = null;
	private static String appVersionName = null;
	/**
	 * The three flags default to "1" and are overwritten by loadRemoteConfig, so every instance
	 * sees the latest values.
	 */
	protected static String innerAdFlag = "1";
	protected static String bannerMoreGameFlag = "1";
	protected static String buttonMoreGameFlag = "1";
	/**
	 * Set before the class probe in initAnalytics, so a failed probe is not retried either.
	 */
	private static boolean analyticsInitialized = false;
	/**
	 * Holds the hashCode of each instance registered with the shared engine, so initEngine
	 * registers it only once and destroy unregisters it only once.
	 */
	private static ArrayList<Integer> registeredClientHashes = new ArrayList<Integer>();
	/**
	 * Set true by the first loadAd that starts a load, across all instances; nothing in this class
	 * resets it.
	 */
	static boolean preDownloadRequested = false;
	AdListener adListener = null;
	protected AdHost adHost = null;
	protected Activity activity = null;
	protected String placeId =null;
	/**
	 * loading and adReady together gate loadAd: a new load starts only while both are false.
	 */
	protected boolean loading = false;
	protected boolean adReady = false;
	protected boolean enabled = true;
	protected ViewGroup adContainer = null;
	protected AdRequest adRequest = null;
	protected long loadStartTime = 0;
	/**
	 * Starting point for reportTiming's elapsed time; this class never assigns it.
	 */
	protected long startTime = 0;
	protected String slotId = null;
	protected JalvaTiaClient adEngine = null;
	/**
	 * Sent as "tt" in destroy when it is non-zero, then reset to 0.
	 */
	protected int clickCount = 0;
	protected EventTracker eventTracker = null;
	/**
	 * Target of the javascript: callback URLs built here and in handler message 10003. When it is
	 * null, those results are dropped.
	 */
	protected BannerAdView webBridge = null;
	/**
	 * Created during construction, so it handles messages on the constructing thread's Looper;
	 * initEngine gives it to the engine.
	 */
	protected Handler uiHandler = new MessageHandler(this);
	private AdLoadListener loadListener = new ListenerAdapter(this);
	/**
	 * Posted 10 seconds after the first load that starts in this process.
	 */
	private Runnable preDownloadRunnable = new PreDownloadTask(this);

	public BaseAdView(AdHost adHost, Activity activity,String placeId, ViewGroup adContainer) {
		this.adHost = adHost;
		this.activity = activity;
		this.adContainer = adContainer;
		this.placeId = placeId;

		// A WebView is built only to read its default user-agent string, which loadAd passes to
		// NetworkUtils. The static cache means only the first instance does this.
		if (TextUtils.isEmpty(userAgent)) {
			WebView wv = new WebView(this.activity);
			userAgent = wv.getSettings().getUserAgentString();
		}

		if (TextUtils.isEmpty(publisherId)) {
			loadAppMetadata(this.activity);
		}

		// Uses the application context, so the tracker is not tied to this activity.
		this.eventTracker = EventTracker.getInstance(this.activity.getApplicationContext());
		this.eventTracker.setAppInfo(getPublisherId(), getAppVersion(),this.placeId);

		// initAnalytics reads getPublisherId, so the metadata loading above must run first.
		initEngine();
		initAnalytics();
	}

	private void loadAppMetadata(Context context) {
		// Two separate try blocks keep a publisher-id failure from skipping the version lookup.
		// Without a meta-data bundle the exception path stores "". A bundle lacking the key yields
		// null, so getPublisherId keeps retrying.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			publisherId = appInfo.metaData.getString("cyledor_publisherid");
			Logger.debug(TAG, "publisherid:" + publisherId);
		} catch (Exception e) {
			publisherId = "";
			Logger.debug(TAG, "get publisherID from AndroidManifest.xml failed:" + e.getMessage());
		}
		try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			appVersionName = info.versionName;
		} catch (Exception e) {
			appVersionName = "";
			Logger.debug(TAG, "get app versionname from PackageInfo failed.");
		}
	}

	private void savePublisherId(Context context, String publisherId) {
		// Puts the id into the meta-data bundle returned by this getApplicationInfo call; any
		// failure, including a missing bundle, is only printed.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.putString("cyledor_publisherid", publisherId);
			Logger.debug(TAG, "save publisherid:" + publisherId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void handlePreDownload(PreDownloadData data) {
		// The local name comes from the URL's last path segment, e.g. ".../x/game.apk" becomes
		// "<downloadDir>/game.apk". Nothing happens unless that file already exists. Any exception
		// while reading the APK info skips both reports.
		String url = data.getUrl();
		Uri resourceUri = Uri.parse(url);
		String fileName = resourceUri.getLastPathSegment();
		String adInfo = data.getAdInfo();
		String dstPath = FileUtils.getDownloadDir() + File.separator + fileName;
		File dst = new File(dstPath);
		if (dst.exists()) {
			try {
				trackClick(FileUtils.getApkInfo(activity, dst).packageName, fileName, adInfo, false);
				eventTracker.reportClick(getAdType(), 10, adInfo + "&" + buildIdentityQuery() + "&clicktype=1",
						"ClickList");
			} catch (Exception e) {
			}
		}
	}

	// Appends the identity parameters missing from adInfo before handing the request to the engine.
	final void requestUrl(String url, String adInfo) {
		// adEngine is null after destroy or when activity was null at construction. If one retry
		// still fails, only flow event 2302 is logged.
		if (adEngine == null) {
			initEngine();
		}
		if (adEngine != null) {
			if (!TextUtils.isEmpty(getPlaceId())) {
				url += "&placeid=" + getPlaceId();
			}
			// A key counts as present when "&key=" or "key=&" appears. For example, "id=3" gains
			// "&pid=P&appv=V&adtype=T", while "id=3&pid=7" keeps its own pid.
			if (adInfo.indexOf("&" + "pid=") == -1 && adInfo.indexOf("pid=" + "&") == -1) {
				adInfo += "&pid=" + getPublisherId();
			}
			if (adInfo.indexOf("&" + "appv=") == -1 && adInfo.indexOf("appv=" + "&") == -1) {
				adInfo += "&appv=" + getAppVersion();
			}
			if (adInfo.indexOf("&" + "adtype=") == -1 && adInfo.indexOf("adtype=" + "&") == -1) {
				adInfo += "&adtype=" + getAdType();
			}
			adEngine.requestDownload(url, adInfo);
			eventTracker.trackFlow(adInfo, 2304);
		} else {
			eventTracker.trackFlow(adInfo, 2302);
		}
	}
	
	void setRefreshing(boolean refreshing) {
		// Only ad type 1 reacts, and the cast assumes every type-1 instance is a BannerAdView2;
		// other types ignore the flag.
		if (getAdType() == 1) {
			((BannerAdView2)this).showAd(refreshing);
		}
	}
	
	private synchronized void initAnalytics() {
		// The static flag makes this body run once per process, whichever instance gets here
		// first.
		if (analyticsInitialized) {
			return;
		}
		analyticsInitialized = true;
		// analytics is optional; skip it when its classes are not packaged
		try {
			Class.forName("com.jalvatia.v4.b.g");
		} catch (ClassNotFoundException e) {
			return;
		}
		g.init(activity, "YOUR_ANALYTICS_APP_KEY");
		g.setAttribute("YOUR_ANALYTICS_APP_KEY", AnalyticsKeys.appIdentifier, "com.jalvatia.ads");
		g.setAttribute("YOUR_ANALYTICS_APP_KEY", AnalyticsKeys.appVersion, "4.1.2");
		g.setAttribute("YOUR_ANALYTICS_APP_KEY", AnalyticsKeys.channel, getPublisherId());
		// Reads the current switch values now; the listener registered next calls loadRemoteConfig
		// again on each change.
		loadRemoteConfig();
		g.setConfigListener("YOUR_ANALYTICS_APP_KEY", new ConfigCallback(this));
	}
	/**
	 * Reads the ad switches from the remote config.
	 */
	void loadRemoteConfig() {
		// Each lookup passes "1" as its default value.
		bannerMoreGameFlag = g.getConfigValue("YOUR_ANALYTICS_APP_KEY",
				"adconfig.banner_moregame", "1");
		buttonMoreGameFlag = g.getConfigValue("YOUR_ANALYTICS_APP_KEY",
				"adconfig.button_moregame", "1");
		innerAdFlag = g.getConfigValue("YOUR_ANALYTICS_APP_KEY",
				"adconfig.innerAd", "1");
		Logger.debug(TAG, "adconfig.moregame:" + (innerAdFlag == null?"":innerAdFlag));
	}

	private String buildIdentityQuery() {
		// Yields e.g. "pid=abc&appv=2.0". getPublisherId may reload metadata first.
		return "pid=" + getPublisherId() + "&appv=" + getAppVersion();
	}

	/**
	 * 初始化Engine。
	 */
	protected synchronized void initEngine() {
		// Skipped when an engine is already held or when activity is null, as after destroy. The
		// static hash list stops the same instance from registering twice with the shared engine.
		if((adEngine == null) && (activity != null)){
			Logger.debug(TAG, "initClient:" + this);
			adEngine = JalvaTiaClient.getInstance(activity, uiHandler);
			if(registeredClientHashes == null){
				registeredClientHashes = new ArrayList<Integer>();
			}
			if(!registeredClientHashes.contains(this.hashCode())){
				registeredClientHashes.add(this.hashCode());
				adEngine.register(this);
			}
		}
	}
	
	protected void notifyError(int errorCode, String errorMessage) {
		// Only the listener is told; unlike the network branch of checkNetwork, onAdFailed is not
		// called.
		PBException ex = new PBException(errorCode, errorMessage);
		if (this.adListener != null) {
			this.adListener.onFailedToReceiveAd(ex);
		}
	}
	
	protected abstract void onAdFailed(PBException exception);

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public synchronized void loadAd(AdRequest adRequest){
		// A null argument reuses the stored request.
		if(adRequest != null){
			this.adRequest = adRequest;
		}
		// Short-circuit order means checkNetwork, and any error it reports, runs only when no load
		// is running and no ad is ready.
		if ((!(this.loading)) && (!(isAdReady())) && checkNetwork() && this.adRequest != null){
			adReady = false;
			// In these files, loading is cleared by setLoading or by handler message 10020.
			loading = true;
			NetworkUtils.setUserAgent(this.activity.getApplicationContext(), userAgent);
			Logger.debug(TAG, "loadAd");
			startAdRequest(loadListener);
			// The pre-download fetch is scheduled once per process, 10 * 1000 ms after the first
			// started load.
			if (!preDownloadRequested) {
				Logger.debug(TAG, "prepare to get predown list.");
				this.uiHandler.postDelayed(preDownloadRunnable, 10 * 1000);
				preDownloadRequested = true;
			}
		}
	}
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	void startAdRequest(AdLoadListener listener) {
		// Fills type, publisher and version into the stored request object (the one passed to
		// loadAd), then runs the load on a thread named "loadad".
		loadStartTime = System.currentTimeMillis();
		adRequest.setAdType(getAdType());
		adRequest.setPublisherID(getPublisherId());
		adRequest.setAppVersion(appVersionName);
		new Thread(new AdLoadTask(activity, adRequest, this, listener),
				"loadad").start();
	}

	protected abstract void onResponse(AdResponse response);

	protected abstract void runScript(String script);

	protected void reportTiming(String event, String adInfo) {
		// Elapsed milliseconds since startTime go to trackTiming. The flow key joins adInfo and
		// event directly, e.g. "a=1" and "show" give "a=1show", logged with code 2301.
		long timing = System.currentTimeMillis() - startTime;
		this.eventTracker.trackTiming(timing, event, adInfo);
		String flowKey = adInfo + event;
		this.eventTracker.trackFlow(flowKey, 2301);
	}
	
	protected void trackClick(String packageName, String fileName, String adInfo, boolean isInner) {
		// Precondition: activity must be set, because initEngine creates the engine only when
		// activity is non-null.
		if (adEngine == null) {
			initEngine();
		}
		adEngine.handleAppClick(packageName, fileName, adInfo, buildIdentityQuery(), getAdType(), isInner);
	}
	
	public abstract void refreshAd();

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	protected void clearDownloadedApps(){
		// Clearing in place first means any other holder of the same list also sees it empty.
		if(downloadedApps != null){
			downloadedApps.clear();
		}
		downloadedApps = null;
	}

	public void setPublisherId(String publisherID) {
		// Changes the process-wide static, so every instance reports the new id.
		publisherId = publisherID;
		savePublisherId(activity, publisherID);
	}
	public void handleClickUrl(String url, String adInfo) {
		Uri clickUri = Uri.parse(url);
		String callback = clickUri.getQueryParameter("callback");

		String query = clickUri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			// Plain substring replacement, e.g. "start=1&end=9" becomes "sp=1&ep=9". A null query
			// is passed on as null.
			query = query.replace("start=", "sp=").replace("end=", "ep=");
		}
		AdRequest adRequest = new AdRequest();
		adRequest.setAdType(getAdType());
		adRequest.setPublisherID(getPublisherId());
		adRequest.setAppVersion(appVersionName);
		adRequest.setEventType(9);
		// A fresh request with event type 9 goes to ClickUrlTask on a new thread, along with the
		// query, adInfo and the callback name.
		new Thread(new ClickUrlTask(this, adRequest, query, adInfo, callback)).start();
		
	}
	protected void reportInstalledApps(String url) {
		// The url carries comma-separated "apps" and a "callback" name. The reply is a JSON object
		// with comma lists "installed" and "downloaded", passed URI-encoded to that callback
		// through webBridge.
		Uri requestUri = Uri.parse(url);
		String apps = requestUri.getQueryParameter("apps");
		String callback = requestUri.getQueryParameter("callback");

		// The downloaded list arrives later through handler message 1, so this call goes on
		// without it.
		if(adEngine != null && downloadedApps == null){
			adEngine.queryStatus();
		}

		JSONObject jsonObject = new JSONObject();
		String[] packages = apps.split(",");
		if (packages.length > 0) {
			if (activity != null) {
				List<String> downloadedPackageNames = new ArrayList<String>();
				if (downloadedApps != null && downloadedApps.size() > 0) {
					for (DownloadedAppInfo dInfo : downloadedApps) {
						// Each downloaded file's package name is read from its APK in the download
						// folder on external storage; files that fail are skipped.
						String path = Environment.getExternalStorageDirectory() + File.separator + 
								Constants.DOWNLOAD_DIR + File.separator
								+ dInfo.getFileName();
						try {
							File file = new File(path);
							String packageName = FileUtils.getApkPackageName(file, activity);
							if (packageName != null) {
								downloadedPackageNames.add(packageName);
							}
						} catch (Exception e) {

						}
					}
				}
				
				PackageManager pm = activity.getPackageManager();
				StringBuilder installedPackages = new StringBuilder();
				StringBuilder downloadedPackages = new StringBuilder();
				// A package found by PackageManager goes into installed and is not checked against
				// the downloaded names.
				for (String pkg : packages) {
					try {
						PackageInfo info = pm.getPackageInfo(pkg, 0);
						if (info != null) {
							installedPackages.append(pkg).append(",");
							continue;
						}
					} catch (PackageManager.NameNotFoundException e) {
					}

					if (downloadedPackageNames.contains(pkg)) {
						downloadedPackages.append(pkg).append(",");
					}
				}

				// subSequence drops the trailing comma, e.g. "a,b," becomes "a,b". Empty lists are
				// left out of the JSON.
				if (installedPackages.length() > 0) {
					try {
						jsonObject.put("installed", installedPackages.subSequence(0,
								installedPackages.length() - 1));
					} catch (JSONException e) {
						Logger.debug(TAG, "construct installed list failed");
					}
				}
				if (downloadedPackages.length() > 0) {
					try {
						jsonObject.put("downloaded", downloadedPackages.subSequence(0,
								downloadedPackages.length() - 1));
					} catch (JSONException e) {
						Logger.debug(TAG, "construct downloaded list failed");
					}
				}
				if (webBridge != null) {
					// Produces e.g. javascript:cb('<encoded {"installed":"a"}>').
					String script = "javascript:" + callback
							+ "('" + Uri.encode(jsonObject.toString()) + "')";
					webBridge.loadUrl(script);
				}
			}
		}
	}
	protected boolean checkNetwork() {
		// Checks run in order and report their own codes: SDK below 8 gives 2003, no activity
		// gives 2009, no network gives 2000. Only the network case also calls onAdFailed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			this.notifyError(2003,
					"android sdk level below 8");
			return false;
		}
		if (activity == null) {
			this.notifyError(2009,
					"Activity has been destroyed");
			return false;
		}
		if (!FileUtils.isNetworkAvailable(activity)) {
			PBException exception = new PBException(2000,
					"There isn't any activate network connection in your mobile");
			this.notifyError(exception.getErrorCode(), exception.getErrorMsg());
			onAdFailed(exception);
			return false;
		}
		return true;
	}
	
	protected abstract void onLoadComplete() ;
	
	protected void installDownloadedApk(String packageName) {
		// Every downloaded APK whose parsed package name equals packageName opens the
		// package-install view intent. A file that fails to parse only logs and the loop
		// continues.
		if (downloadedApps != null && downloadedApps.size() > 0) {
			for (DownloadedAppInfo dInfo : downloadedApps) {
				String path = Environment.getExternalStorageDirectory() + File.separator + 
						Constants.DOWNLOAD_DIR + File.separator
						+ dInfo.getFileName();
				try {
					File file = new File(path);
					String apkPackageName = FileUtils.getApkPackageName(file, activity);
					if (packageName.equals(apkPackageName)) {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					Logger.debug(TAG, "parse APK error or start install error");
				}
			}
		}
	}
	protected abstract int getAdType();
	public boolean isAdReady() {
		return adReady;
	}
	public synchronized void destroy() {
		// The counter must be submitted while adEngine is still set, before it is cleared below.
		// For 3 clicks on ad type 1 the URL is COUNTER_URL?tt=3&evt=111&adtype=1&pid=P&appv=V.
		if (clickCount != 0) {
			StringBuilder clickUrl = new StringBuilder(CounterUrls.COUNTER_URL);
			clickUrl.append("?");
			clickUrl.append("tt").append("=").append(clickCount);
			clickUrl.append("&").append("evt").append("=").append(111);
			clickUrl.append("&").append("adtype").append("=").append(getAdType());
			clickUrl.append("&").append("pid").append("=").append(getPublisherId());
			clickUrl.append("&").append("appv").append("=").append(getAppVersion());
			if (adEngine != null) {
				adEngine.submitReport(clickUrl.toString(), "CounterList");
			}
			clickCount = 0;
		}

		// Detaches the container from its parent before emptying it.
		if (adContainer != null) {
			if (adContainer.getParent() != null) {
				((ViewGroup)adContainer.getParent()).removeView(adContainer);
			}
			adContainer.removeAllViews();
		}

		if (adEngine != null) {
			Logger.debug(TAG, "before unInitialize");
			// Unregisters only if this instance registered, matching the one register in
			// initEngine.
			if (registeredClientHashes != null && registeredClientHashes.contains(this.hashCode())) {
				Logger.debug(TAG, "unInitialize:" + this);
				registeredClientHashes.remove((Integer)hashCode());
				this.adEngine.unregister(this);
			}
			adEngine = null;
		}
		
		if (this.eventTracker != null) {
			this.eventTracker.release();
		}
		
		// With activity null, later initEngine calls do nothing and checkNetwork reports 2009.
		if (activity != null) {
			activity = null;
		}
	}
	public String getPublisherId() {
		// Reloads the manifest data while the cached id is null or empty. After destroy, activity
		// is null and loadAppMetadata's catches store "" for both id and version.
		if (TextUtils.isEmpty(publisherId)) {
			loadAppMetadata(this.activity);
		}
		return publisherId;
	}
	public String getAppVersion() {
		// Unlike getPublisherId, this never retries loading.
		return appVersionName;
	}
	public String getPlaceId() {
		return placeId;
	}
}

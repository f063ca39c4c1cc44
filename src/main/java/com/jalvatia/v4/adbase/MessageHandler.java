/*
 * Turns numbered messages into calls on one BaseAdView, on the Looper of the thread that built
 * that view; initEngine hands this handler to the engine. Codes 1 and 2 replace the shared static
 * download and pre-download lists. Codes from 10001 up cover load results, listener lifecycle
 * callbacks, script callbacks, download and click requests, timing reports and the image timeout.
 * Payloads arrive in msg.obj or in the message Bundle under keys such as "url", "adInfo" and
 * "callback". Several codes act only for one ad type.
 */
package com.jalvatia.v4.adbase;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.engine.Constants;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdDataListener;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.v.Logger;

import java.util.ArrayList;

class MessageHandler extends Handler {
    final BaseAdView baseAdView;

    MessageHandler(BaseAdView adView) {
        baseAdView = adView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (msg.obj != null) {
                // Unchecked cast. A null payload clears the list, so the next reportInstalledApps
                // asks the engine again.
                BaseAdView.downloadedApps = (ArrayList<DownloadedAppInfo>) msg.obj;
            } else {
                BaseAdView.downloadedApps = null;
            }
            Logger.debug(BaseAdView.TAG, "get downloaded apps:" + BaseAdView.downloadedApps);
            break;
        case 2:
            if (msg.obj != null) {
                // Unlike code 1, a null payload leaves the previous list in place.
                BaseAdView.preDownloadList = (ArrayList<PreDownloadData>) msg.obj;
            }
            break;
        case 10001:
            // Responses that arrive after destroy, when activity is null, are dropped. onResponse
            // always runs before onLoadComplete.
            if (msg.obj != null && msg.obj instanceof AdResponse && baseAdView.activity != null) {
                AdResponse response = (AdResponse) msg.obj;
                baseAdView.onResponse(response);
                baseAdView.onLoadComplete();
            }
            break;
        case 10002:
            // Tells the listener, then onAdFailed; code 10007 tells only the listener.
            if (msg.obj != null && msg.obj instanceof PBException) {
                PBException exception = (PBException) msg.obj;
                if (baseAdView.adListener != null) {
                    baseAdView.adListener.onFailedToReceiveAd(exception);
                }
                baseAdView.onAdFailed(exception);
            }
            break;
        case 10003:
            Bundle resultData = msg.getData();
            String result = resultData.getString("result");
            String callback = resultData.getString("callback");
            // A missing or empty result sends nothing. The callback name goes in as given and the
            // result is encoded, e.g. cb and "ok" give javascript:cb('ok').
            if (!TextUtils.isEmpty(result) && baseAdView.webBridge != null) {
                String script = "javascript:" + callback + "('" + Uri.encode(result) + "')";
                baseAdView.webBridge.loadUrl(script);
            }
            break;
        case 10004:
            if (baseAdView.adListener != null) {
                baseAdView.adListener.onReceiveAd();
                Logger.debug(BaseAdView.TAG, "ad:onReceivedAd");
            }
            break;
        case 10005:
            if (baseAdView.adListener != null) {
                baseAdView.adListener.onPresentScreen();
                Logger.debug(BaseAdView.TAG, "ad:onPresentScreen");
            }
            break;
        case 10006:
            if (baseAdView.adListener != null) {
                baseAdView.adListener.onDismissScreen();
                Logger.debug(BaseAdView.TAG, "ad:onDismissScreen");
            }
            break;
        case 10007:
            if (baseAdView.adListener != null) {
                // Casts the payload without a type check, unlike code 10002.
                PBException exception = (PBException) msg.obj;
                baseAdView.adListener.onFailedToReceiveAd(exception);
                Logger.debug(BaseAdView.TAG, "ad:onFailedToReceiveAd");
            }
            break;
        case 10008:
            // Records an inner click for a fixed package and file, then counts click event 41.
            baseAdView.trackClick("com.anzhuoshangdian.market", Constants.MARKET_APK_NAME, null, true);
            baseAdView.eventTracker.reportClickCount(baseAdView.getAdType(), 41, 2, 1, "ClickList");
            break;
        case 10009:
            baseAdView.refreshAd();
            break;
        case 10010:
            PreDownloadData data = (PreDownloadData) msg.obj;
            baseAdView.handlePreDownload(data);
            break;
        case 10011:
            Bundle downloadRequest = msg.getData();
            String downloadUrl = downloadRequest.getString("url");
            String downloadAdInfo = downloadRequest.getString("adInfo");
            baseAdView.requestUrl(downloadUrl, downloadAdInfo);
            break;
        case 10012:
            Bundle clickRequest = msg.getData();
            String url = clickRequest.getString("url");
            String adInfo = clickRequest.getString("adInfo");
            baseAdView.handleClickUrl(url, adInfo);
            break;
        case 10013:
            // Only arg1 == 1 means refreshing; any other value means false.
            boolean refreshing = msg.arg1 == 1 ? true : false;
            baseAdView.setRefreshing(refreshing);
            break;
        case 10014:
            String installedUrl = (String) msg.obj;
            baseAdView.reportInstalledApps(installedUrl);
            break;
        case 10015:
            String packageName = (String) msg.obj;
            baseAdView.installDownloadedApk(packageName);
            break;
        case 10016:
            Bundle timingRequest = msg.getData();
            String event = timingRequest.getString("url");
            String timingAdInfo = timingRequest.getString("adInfo");
            baseAdView.reportTiming(event, timingAdInfo);
            break;
        case 10017:
            Bundle scriptRequest = msg.getData();
            String flashScript = scriptRequest.getString("adInfo");
            // Read under the key "isrefreshing"; a missing key gives false. It is applied after
            // the script runs.
            boolean loading = scriptRequest.getBoolean("isrefreshing");
            baseAdView.runScript(flashScript);
            baseAdView.setLoading(loading);
            break;
        case 10018:
            // Only ad type 2 refreshes on this code.
            if (baseAdView.getAdType() == 2) {
                baseAdView.refreshAd();
            }
            break;
        case 10019:
            // Only ad type 5 handles this, and the cast assumes such a view is an
            // InterstitialAdView.
            if (baseAdView.getAdType() == 5) {
                Bundle adDataRequest = msg.getData();
                String requestedAdInfo = adDataRequest.getString("adInfo");
                String adDataCallback = adDataRequest.getString("callback");
                AdDataListener adDataListener = (AdDataListener) msg.obj;
                ((InterstitialAdView) baseAdView).requestAdData(requestedAdInfo, adDataCallback, adDataListener);
            }
            break;
        case 10020:
            // Clearing loading lets the next loadAd start. The 2010 error goes only to onAdFailed,
            // not to the listener.
            baseAdView.loading = false;
            PBException timeout = new PBException(2010,
                    "Load image time out");
            baseAdView.onAdFailed(timeout);
            break;
        case 10021:
            // Only ad type 1 forwards its timer tick, through the BannerAdView2 cast.
            if (baseAdView.getAdType() == 1)
                ((BannerAdView2)baseAdView).onBannerTimer();
            break;
        default:
            break;
        }
    }
}

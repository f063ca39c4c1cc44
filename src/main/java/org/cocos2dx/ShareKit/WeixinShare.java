/*
 * Shares a picture to the WeChat moments timeline through the Tencent SDK. initialized creates the
 * static IWXAPI client, which isWXSupported and shareItem both use, so it has to run first.
 * isWXSupported checks that WeChat is installed and supports the API, and posts a toast giving the
 * reason when it is not. shareItem decodes the image file named in the item, adds a thumbnail if
 * one decodes, and sends the request with a timestamped transaction id.
 */
package org.cocos2dx.ShareKit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Hashtable;
import java.util.Random;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

public class WeixinShare extends ShareBase {

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    private static IWXAPI wxApi;

    private static final String storageDir = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private static Random random = new Random();

    /**
     * The id is the type prefix plus the current milliseconds, e.g. "img" at 12345 ms gives
     * "img12345"; a null type yields only the number.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    private static final int[] shareWords = {
            R.string.weixin_share_words_0,
            R.string.weixin_share_words_1,
            R.string.weixin_share_words_2,
            R.string.weixin_share_words_3,
            R.string.weixin_share_words_4,
            R.string.weixin_share_words_5,
            R.string.weixin_share_words_6,
            R.string.weixin_share_words_7
    };

    /**
     * Evaluated at class load, so GameHelper.getActivity() must already return an activity when this class
     * is first touched.
     */
    private static final String iconPath =
            GameHelper.getActivity().getAssets().getLocales() +
                    "/fish2icon-150.png";

    public static void initialized(FishingJoy2 activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, false);
    }

    /**
     * Returns false with a toast posted to the UI thread in either failure case; the install check
     * comes first, so a missing app never reaches the API check.
     */
    public static boolean isWXSupported() {
        if (!wxApi.isWXAppInstalled()) {
            GameHelper.getUIHandler().post(new WeixinNotInstalledToast());
        } else if (!wxApi.isWXAppSupportAPI()) {
            GameHelper.getUIHandler().post(new WeixinApiUnsupportedToast());
        } else {
            return true;
        }

        return false;
    }

    public static boolean registerApp() {
        return true;
    }


    public static void shareItem(Hashtable shareItem) {
        // Each value is cast to String, so a non-String value throws ClassCastException, while a
        // missing key gives null.
        String title = (String) shareItem.get("title");
        String description = (String) shareItem.get("description");
        String image = (String) shareItem.get("image");
        String url = (String) shareItem.get("URL");
        String thumbImage = (String) shareItem.get("thumbImage");

        // inSampleSize 1 decodes at full size; the same options are used for the image and the
        // thumbnail.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inDither = true;

        // A missing or unreadable file decodes to null: with no picture nothing is sent, and
        // without a thumbnail the picture goes alone.
        Bitmap bmp = BitmapFactory.decodeFile(image, opts);
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // thumbData is set only when the thumbnail decodes; otherwise the picture is sent without
        // it.
        Bitmap thumb = BitmapFactory.decodeFile(thumbImage, opts);
        if (thumb != null) {
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // The timeline scene posts to moments rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}

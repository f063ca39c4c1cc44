/*
 * Connects the game to Sina Weibo, keeping the OAuth token and user id in static fields that
 * initialized loads from AccessTokenStore and logOut clears. Share, login, friends, invite and
 * user-info requests become Runnable tasks posted to GameHelper's UI handler, so the SDK work runs
 * there and not on the caller's thread. A share stores its item, then either opens
 * ShareWeiboActivity with the current token or first logs in with a DefaultLoginAdapter. Call
 * initialized first, since weiboAuth is created there. Pass activity results through
 * authorizeCallBack so a pending SSO login can finish.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import java.util.Hashtable;
import java.util.Random;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class SinaWeiboShare extends ShareBase {
    
    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    public static Oauth2AccessToken accessToken = null;
    
    /**
     * uid
     */
    public static long mUid = 0;
    
    /**
     * Adapter for the login in progress; each call to login replaces it, so only the latest
     * caller's adapter is kept.
     */
    public static LoginAdapter mLoginAdapter = null;

    /**
     * Item waiting to be shared; handleShareItem sets it and getShareItem reads it back, so it
     * outlives the login that may come first.
     */
    private static Hashtable shareItem = null;
    
    private static void log(String message) {
        GameHelper.LogD("SHKSinaWeibo", message);
    }
    
    /**
     * Does nothing while ssoHandler is null.
     */
    public static void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if(ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    public static void followOurOfficial() {
        try {
            // Follows only while the native side reports the share event open. A native uid of 0
            // skips the second follow, and a non-numeric one throws after the first follow was
            // sent and is caught below.
            if(NativeWrapper.nativeShareEventOpened()) {
                FriendshipsAPI friendshipsAPI = new FriendshipsAPI(accessToken);
                long uid = 2758565493L;
                String screenName = GameHelper.getActivity().getResources().getString(R.string.strShareAutoFollowName1);
                friendshipsAPI.create(uid, screenName, null);
                uid = Long.parseLong(NativeWrapper.nativeGetAutoFollowUid());
                if(uid != 0) {
                    screenName = GameHelper.getActivity().getResources().getString(R.string.strShareAutoFollowName2);
                    friendshipsAPI.create(uid, screenName, null);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static Hashtable getShareItem() {
        return shareItem;
    }
    
    protected static void handleShareItem(Hashtable shareItem) {
        log("handleShareItem");
        // Without network the item is dropped and the previously stored shareItem stays.
        if(GameHelper.networkAvailable()) {
            SinaWeiboShare.shareItem = shareItem;
            // An empty stored token leads to login; a null token with a non-null accessToken passes
            // on to share2weibo.
            if(accessToken == null || "".equals(accessToken.getToken())) {
                login(new DefaultLoginAdapter());
            }
            else
                share2weibo();
        }
    }
    
    /**
     * 初始化分享平台
     */
    public static void initialized(Activity activity) {
        log("initialized");
        if(enabled()) {
            /**
             * 对sdk进行配置，第一个参数是应用程序上下文，第二个参数是App Key，第三个参数是回调地址，第四个参数是权限范围
             */
            weiboAuth = new WeiboAuth(GameHelper.getActivity(), "YOUR_WEIBO_APP_KEY", "http://share.example/2/", SCOPE);
            
            // A null token, or one with a missing or non-numeric uid, throws in the parse and
            // leaves mUid at 0, which later blocks requestFriendsInfo.
            accessToken = AccessTokenStore.readAccessToken(GameHelper.getActivity());
            try {
                mUid = Long.parseLong(accessToken.getUid());
            }
            catch(Exception e) {
                mUid = 0;
            }
        }
    }
    
    /**
     * True only when a token is loaded and the SDK's session check says it has not expired.
     */
    public static boolean isAuthValid() {
        return (accessToken != null && accessToken.isSessionValid());
    }
    
    public static void logOut() {
        AccessTokenStore.clear(GameHelper.getActivity());
        // Nulling the in-memory token as well as the stored one makes isAuthValid false and sends
        // the next share through login.
        accessToken = null;
        mUid = 0;
    }
    
    public static void login(LoginAdapter loginAdapter) {
        // The adapter is stored before LoginTask is posted so the task can find it; with no UI
        // handler it is stored but no login starts.
        mLoginAdapter = loginAdapter;
        Handler handler = GameHelper.getUIHandler();
        if(handler != null)
            handler.post(new LoginTask());
    }
    
    public static void loginCancel() {
        NativeWrapper.nativeMultiModeDidLoginCancel();
    }
    
    public static void requestFriendsInfo() {
        // mUid of 0 means no usable uid was loaded, so nothing is requested.
        if(GameHelper.networkAvailable() && 0 != mUid) {
            Handler handler = GameHelper.getUIHandler();
            if(handler != null)
                handler.post(new FriendsInfoTask());
        }
    }
    
    public static void requestInviteFriends(String json, String title, String desc) {
        if(GameHelper.networkAvailable()) {
            String mentions = "";
            try {
                JSONArray array = new JSONArray(json);
                for(int i = 0; i < array.length(); i++) {
                    JSONObject userObj = array.getJSONObject(i);
                    mentions += "@" + userObj.getString("username");
                    NativeWrapper.nativeMultiModeInviteSuccess(userObj.getString("userid"), userObj.getString("phoneid"));
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            String text = title + mentions + desc;
            
            // nextInt(12) gives 0 to 11, zero-padded to three digits, e.g. 7 becomes
            // pic_weibo_007.jpg.
            String icoURL = String.format("http://cdn.example/weibo/pic_weibo_%03d.jpg", new Random(System.currentTimeMillis()).nextInt(12));
            Handler handler = GameHelper.getUIHandler();
            if(handler != null)
                handler.post(new InviteFriendsTask(text, icoURL));
        }
    }
    
    public static void requestMyUserInfo() {
        if(GameHelper.networkAvailable()) {
            Handler handler = GameHelper.getUIHandler();
            if(handler != null) {
                handler.post(new UserInfoTask());
            }
        }
    }
    
    /**
     * A null accessToken throws here and ends in the failure toast instead of the share screen.
     */
    public static void share2weibo() {
        try {
            Intent intent = new Intent(GameHelper.getActivity(), ShareWeiboActivity.class);
            intent.putExtra("com.weibo.android.accesstoken", accessToken.getToken());
            intent.putExtra("com.weibo.android.token.expires", accessToken.getExpiresTime());
            GameHelper.getActivity().startActivity(intent);
        }
        catch(Exception e) {
            shareFailedNotify();
            e.printStackTrace();
        }
    }
    
    public static void shareFailedNotify() {
        GameHelper.getUIHandler().post(new WeiboShareFailToast());
    }
    
    public static void shareItem(Hashtable shareItem) {
        log("shareItem:" + shareItem.toString());
        // When enabled, the item is posted to the UI thread as a ShareItemTask; otherwise it is
        // only logged.
        if(enabled()) {
            GameHelper.getUIHandler().post(new ShareItemTask(shareItem));
        }
    }
    
    public static void shareSuccessNotify() {
        GameHelper.getUIHandler().post(new WeiboShareSuccessToast());
    }
    
    /**
     * 微博认证管理类
     */
    static WeiboAuth weiboAuth;
    /**
     * SSO 授权处理
     */
    static SsoHandler ssoHandler;
    /**
     * Permissions requested at authorization and handed to WeiboAuth in initialized; they are
     * joined by commas with no spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";
}

package org.cocos2dx.ShareKit;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token in the app's preferences between runs. With nothing kept, the token
 * read back has "" for its token and uid.
 */
final class AccessTokenStore {
    private static final String PREFERENCES_NAME = "SinaWeiboToken";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // commit writes before returning, so a readAccessToken right after sees the new token.
        preferences(context).edit()
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .putString("uid", token.getUid())
                .commit();
    }

    static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = preferences(context);
        // Keys must match writeAccessToken; with nothing kept, the expiry reads as 0.
        return new Oauth2AccessToken(pref.getString("access_token", ""),
                pref.getLong("expires_time", 0), pref.getString("uid", ""));
    }

    static void clear(Context context) {
        // Removes every key in this preferences file only; the game's own preferences stay.
        preferences(context).edit().clear().commit();
    }
}

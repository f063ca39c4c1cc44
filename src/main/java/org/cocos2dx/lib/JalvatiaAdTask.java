/*
 * Builds an ad view for a numbered slot, configures it, adds it to the LinearLayoutAd container at
 * the top right, tells JalvatiaAdManager it was added and registers a config listener. The view is
 * stored in the static JalvatiaAdManager.adView; each run adds another view and removes none.
 */
package org.cocos2dx.lib;

import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.cyledor.android.stats.CocoaData;
import com.jalvatia.ads.AdView;

import org.cocos2dx.FishingJoy2.R;

final class JalvatiaAdTask implements Runnable {
    final int slot;

    JalvatiaAdTask(final int slot) {
        this.slot = slot;
    }

    @Override
    public void run() {
        String pointId;
        // Slots 1–3 get their own placement id; any other value, such as 0 or a negative number,
        // uses the default.
        switch (slot) {
            case 1:
                pointId = "JALVATIA_PLACEMENT_ID_1";
                break;
            case 2:
                pointId = "JALVATIA_PLACEMENT_ID_2";
                break;
            case 3:
                pointId = "JALVATIA_PLACEMENT_ID_3";
                break;
            default:
                pointId = "JALVATIA_PLACEMENT_ID_DEFAULT";
                break;
        }

        JalvatiaAdManager.adView = new AdView(AppHelper.getActivity(), pointId);
        JalvatiaAdManager.adView.setPublisherId(NativeWrapper.nativeGetJalvatiaID());
        JalvatiaAdManager.adView.setRequestInterval(75);
        JalvatiaAdManager.adView.setDisplayTime(30);
        JalvatiaAdManager.adView.setAdListener(JalvatiaAdManager.getInstance());

        // Assumes the current layout holds a LinearLayout with this id; without it addView below
        // would throw.
        LinearLayout parentLinearLayout =
                (LinearLayout) AppHelper.getActivity().findViewById(R.id.LinearLayoutAd);

        LinearLayout.LayoutParams pb_layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        pb_layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        parentLinearLayout.addView(JalvatiaAdManager.adView, pb_layoutParams);
        Log.d("addJalvaTiaFixed ", pointId + "   " + slot);
        // Called only after the view is in the layout.
        JalvatiaAdManager.onAdViewAdded();

        // A new listener is registered on every run.
        CocoaData.addConfigListener(new JalvatiaConfigListener(this));
    }
}

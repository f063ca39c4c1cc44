/*
 * Runnable that takes its BillingManager at construction and, when run, shows the short
 * billing-failed toast over the game activity.
 */
package org.cocos2dx.toast;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

class BillingFailToast
implements Runnable
{
  
  final BillingManager owner;
  
  BillingFailToast(BillingManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    Toast.makeText(GameHelper.getActivity(), R.string.gc_billing_fail, Toast.LENGTH_SHORT).show();
  }
}

package org.cocos2dx.toast;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.bk;

class BillingFailToast
implements Runnable
{
  
  /**
   * Held only by construction; run does not use it.
   */
  final BillingManager owner;
  
  BillingFailToast(BillingManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    // 0 is the value of Toast.LENGTH_SHORT.
    Toast.makeText(bk.getActivity(), R.string.gc_billing_fail, 0).show();
  }
}

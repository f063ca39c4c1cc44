/*
 * Runnable that takes its BillingManager at construction and, when run, shows the short
 * network-unreachable toast over the game activity.
 */
package org.cocos2dx.toast;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

class NetworkUnreachableToast
implements Runnable
{
  
  final BillingManager owner;
  
  NetworkUnreachableToast(BillingManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    Toast.makeText(GameHelper.getActivity(), R.string.strNetworkUnReachable, Toast.LENGTH_SHORT).show();
  }
}

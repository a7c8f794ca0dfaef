package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

/**
 * "Yes" in the main prompt: turns the prompt off for good, then opens the store page.
 */
final class ReviewClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  
  ReviewClickListener(RateUsPrompt paramRateUsPrompt)
  {
    this.outer = paramRateUsPrompt;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    TapatalkTracker localTapatalkTracker = TapatalkTracker.getInstance();
    TapatalkTracker.TrackerType localTrackerType = TapatalkTracker.TrackerType.ALL;
    localTapatalkTracker.trackValueEvent("Rate_Us View", "Complete", "True");
    // The flag is committed before launching the store, so the prompt stays off even if the launch
    // fails.
    SharedPreferences.Editor localEditor = PreferenceUtil.getSharedPreferences(this.outer.activity).edit();
    localEditor.putBoolean(PreferenceUtil.RATE_US_ENABLED, false);
    localEditor.commit();
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setData(Uri.parse(TapatalkApp.MARKET_URL));
      this.outer.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      // no app available to open the store link
    }
    // The positive button already dismisses the dialog; this only also fires its cancel listener.
    paramDialogInterface.cancel();
  }
}

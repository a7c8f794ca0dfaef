package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

/**
 * "Later": logs a decline and restarts the count from zero, so the prompt shows again after 30
 * more visits.
 */
final class NotNowClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  
  NotNowClickListener(RateUsPrompt paramRateUsPrompt)
  {
    this.outer = paramRateUsPrompt;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    TapatalkTracker localTapatalkTracker = TapatalkTracker.getInstance();
    TapatalkTracker.TrackerType localTrackerType = TapatalkTracker.TrackerType.ALL;
    localTapatalkTracker.trackValueEvent("Rate_Us View", "Complete", "False");
    SharedPreferences.Editor localEditor = PreferenceUtil.getSharedPreferences(this.outer.activity).edit();
    localEditor.putInt(PreferenceUtil.RATE_US_COUNT, 0);
    localEditor.commit();
  }
}

/*
 * Handler for the "later" button of the main rate prompt: it logs a declined completion and resets
 * RATE_US_COUNT to 0, so showRateUsIfNeeded needs 30 more calls before the prompt can reappear.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

final class NotNowClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  
  NotNowClickListener(RateUsPrompt prompt)
  {
    this.outer = prompt;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    TapatalkTracker tracker = TapatalkTracker.getInstance();
    TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
    tracker.trackValueEvent("Rate_Us View", "Complete", "False");
    SharedPreferences.Editor editor = PreferenceUtil.getSharedPreferences(this.outer.activity).edit();
    editor.putInt(PreferenceUtil.RATE_US_COUNT, 0);
    editor.commit();
  }
}

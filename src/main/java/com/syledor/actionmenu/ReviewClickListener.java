/*
 * Positive-button handler of the main rate prompt: it logs an accepted completion, turns
 * RATE_US_ENABLED off so showRateUsIfNeeded stops prompting, opens the store page through a VIEW
 * intent and closes the dialog.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.tracking.TapatalkTracker;

final class ReviewClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  
  ReviewClickListener(RateUsPrompt prompt)
  {
    this.outer = prompt;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    TapatalkTracker tracker = TapatalkTracker.getInstance();
    TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
    tracker.trackValueEvent("Rate_Us View", "Complete", "True");
    SharedPreferences.Editor editor = PreferenceUtil.getSharedPreferences(this.outer.activity).edit();
    // The flag is committed before the intent starts, so the prompt stays off even when no app can
    // open the link.
    editor.putBoolean(PreferenceUtil.RATE_US_ENABLED, false);
    editor.commit();
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(TapatalkApp.MARKET_URL));
      this.outer.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      // no app available to open the store link
    }
    // cancel runs after the try, so the dialog closes whether or not the store opened.
    dialog.cancel();
  }
}

/*
 * Dialog button handler that sets the "byo.rateus_disable" flag; showRebrandingRateDialog checks
 * that flag first and returns at once, so the rebranded rate prompt stops appearing.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DisableRateClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  final SharedPreferences preferences;
  
  DisableRateClickListener(RateUsPrompt prompt, SharedPreferences prefs)
  {
    this.outer = prompt;
    this.preferences = prefs;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preferences.edit().putBoolean("byo.rateus_disable", true).apply();
  }
}

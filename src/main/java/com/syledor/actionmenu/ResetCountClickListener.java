/*
 * Negative-button handler of the rebranded rate prompt: zeroing "byo.rateus_count" means 50 more
 * calls to showRebrandingRateDialog before it appears again.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ResetCountClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  final SharedPreferences preferences;
  
  ResetCountClickListener(RateUsPrompt prompt, SharedPreferences prefs)
  {
    this.outer = prompt;
    this.preferences = prefs;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.preferences.edit().putInt("byo.rateus_count", 0).apply();
  }
}

/*
 * Handler for the "don't ask again" button of the main rate prompt: clearing RATE_US_ENABLED makes
 * every later showRateUsIfNeeded call skip counting and return false.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PreferenceUtil;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  
  DismissClickListener(RateUsPrompt prompt)
  {
    this.outer = prompt;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    SharedPreferences.Editor editor = PreferenceUtil.getSharedPreferences(this.outer.activity).edit();
    editor.putBoolean(PreferenceUtil.RATE_US_ENABLED, false);
    // commit writes synchronously, so the flag is stored before onClick returns.
    editor.commit();
  }
}

/*
 * Positive-button handler of the rebranded rate prompt: it turns that prompt off and opens the
 * app's store page through a VIEW intent.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.TapatalkApp;

final class OpenStoreClickListener
  implements DialogInterface.OnClickListener
{
  final RateUsPrompt outer;
  final SharedPreferences preferences;
  
  OpenStoreClickListener(RateUsPrompt prompt, SharedPreferences prefs)
  {
    this.outer = prompt;
    this.preferences = prefs;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // The disable flag is saved before the intent starts, so the prompt stays off even when no
      // activity can handle the link and the exception is swallowed.
      this.preferences.edit().putBoolean("byo.rateus_disable", true).apply();
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(TapatalkApp.MARKET_URL));
      this.outer.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      // no app available to open the store link
    }
  }
}

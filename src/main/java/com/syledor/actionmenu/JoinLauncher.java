/*
 * Opens the join screen for one forum URL; the stored context must be an Activity, since
 * launchJoin casts it before starting ObJoinActivity.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

public final class JoinLauncher
{
  private Context context;
  private String forumUrl;
  
  public JoinLauncher(Context hostContext, String url)
  {
    this.context = hostContext;
    this.forumUrl = url;
  }
  
  public final void launchJoin()
  {
    ObJoinActivity.start((Activity)this.context, this.forumUrl);
  }
}

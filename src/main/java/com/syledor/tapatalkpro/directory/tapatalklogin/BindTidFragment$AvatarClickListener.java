/*
 * Handles a click on the avatar: it records a tracking event and then opens the upload dialog, but
 * only when the storage permission check passes.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.upload.UploadDialogs;
import com.syledor.tools.tracking.TapatalkTracker;

final class BindTidFragment$AvatarClickListener implements View.OnClickListener {
	
	final BindTidFragment fragment;
	
	BindTidFragment$AvatarClickListener(BindTidFragment bindTidFragment) {
		fragment = bindTidFragment;
	}
	
	@Override
	public final void onClick(View view) {
		TapatalkTracker.getInstance().trackValueEvent("FB/G update view：Action", "ActionType", "Avatar");
		// When the permission check fails, the click ends here with the tracking event already
		// sent and no dialog shown.
		if (!StringUtils.checkStoragePermission(fragment.activity, fragment)) {
			return;
		}
		UploadDialogs.createUploadDialog(fragment.activity, fragment).show();
	}
}

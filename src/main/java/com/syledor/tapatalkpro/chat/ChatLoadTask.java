/*
 * Uploads a chosen image for a chat settings screen off the main thread. The constructor prepares
 * a scaled ImageAttachment, and doInBackground sends it through ImageUploadHelper, keyed by the
 * fragment's thread entity ID. onPostExecute then parses the returned string, dismisses the
 * progress dialog and passes the image URL back to ChatSettingsFragment.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.util.ImageUploadHelper;
import com.syledor.tools.image.ImageAttachment;

final class ChatLoadTask extends AsyncTask<Object, Integer, Object> {
    final ChatSettingsFragment fragment;
    private ProgressDialog progressDialog;
    private ImageAttachment requester;

    public ChatLoadTask(ChatSettingsFragment settingsFragment, ProgressDialog progressDialog) {
        this.fragment = settingsFragment;
        this.progressDialog = progressDialog;
        this.requester = new ImageAttachment(settingsFragment.activity, settingsFragment.imageUri);
        // This runs in the constructor, so it happens on whichever thread builds the task and
        // finishes before execute starts the upload.
        this.requester.loadScaledImage(0);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return new ImageUploadHelper(this.fragment.activity).uploadImage(this.requester, this.fragment.thread.getEntityID(), null, null);
    }

    @Override
    protected final void onPostExecute(Object response) {
        UploadResult result = ImageAttachment.parseUploadResult((String) response);
        // The dialog is dismissed before the fragment is notified, so the callback sees the screen
        // without the progress overlay.
        this.progressDialog.dismiss();
        ChatSettingsFragment.onImageUploaded(this.fragment, result.getUrl());
    }
}

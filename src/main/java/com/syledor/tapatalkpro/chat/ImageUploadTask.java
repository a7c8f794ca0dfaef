/*
 * Uploads an image message's file off the main thread, then resends the message with the server's
 * URL, thumbnail and adult score. The constructor prepares the attachment on the calling thread.
 * doInBackground uploads it, keyed by the thread and message ids. onPostExecute parses the
 * response and hands the message to ChatManager with a ChatSendCallback, which reports back
 * through the uploader's callback.
 */
package com.syledor.tapatalkpro.chat;

import android.os.AsyncTask;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.util.FileUploader;
import com.syledor.tapatalkpro.util.FileUtils2;
import com.syledor.tools.image.ImageAttachment;

final class ImageUploadTask extends AsyncTask<Object, Integer, Object> {
    final ChatImageUploader owner;
    BMessage message;
    private ImageAttachment attachment;
    /**
     * Last reported progress, kept to throttle updates in onProgressUpdate.
     */
    private int progress = 0;

    public ImageUploadTask(ChatImageUploader owner, BMessage message, String imagePath) {
        this.owner = owner;
        this.message = message;
        attachment = new ImageAttachment(owner.activity, owner.imageUri);
        String mimeType = FileUtils2.getMimeType(imagePath);
        // GIFs keep their original bytes with only the MIME type set, while other images go
        // through loadScaledImage before upload.
        if ("image/gif".equals(mimeType)) {
            attachment.setMimeType(mimeType);
        } else {
            attachment.loadScaledImage(0);
        }
    }

    @Override
    protected final Object doInBackground(Object[] arrayOfObject) {
        final FileUploader fileUploader = new FileUploader(owner.activity);
        fileUploader.setProgressListener(new UploadProgressListener(this));

        return fileUploader.upload(attachment, owner.thread.getEntityID(), owner.thread.getType(), message.getEntityID());
    }

    @Override
    protected final void onPostExecute(Object object) {
        // A null or unparseable response marks the message failed.
        String response = (String) object;
        try {
            UploadResult result = ImageAttachment.parseUploadResult(response);
            message.setText(result.getUrl());
            message.setImageThumbnail(result.getThumbnail());
            message.setImageAdultScore(result.getAdultScore());

            // The message is sent as public unless the user's status equals MEMBER.
            boolean isPublic = true;
            if (owner.userStatus != null && owner.userStatus.equals(ChatUserStatus.MEMBER)) {
                isPublic = false;
            }

            owner.senderProvider.resendMessage(isPublic, owner.thread, message, new ChatSendCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or send failure is reported with a null error code.
            if (owner.callback != null) owner.callback.onMessageFailed(message, null);
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... variables) {
        super.onProgressUpdate(variables);
        // The stored progress advances only by steps of more than 5 points, or on 101: reports of
        // 3, 7 and 12 leave it at 0, 7 and 7, because 12 minus 7 is only 5.
        if (variables[0] - progress > 5 || variables[0] == 101) {
            this.progress = variables[0];
        }
    }

    // Lets the upload progress listener reach the protected publishProgress
    final void postProgress(Integer[] values) {
        publishProgress(values);
    }
}

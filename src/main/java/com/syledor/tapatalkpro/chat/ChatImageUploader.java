/*
 * Drives sending an image into a chat thread. The caller first runs validateImage, which records
 * the uri and file path and enforces size limits. Next, createImageMessage builds and stores a
 * local image message whose resource path carries the displayed width and height. Then
 * sendImageMessage hands that message to an ImageUploadTask, which uploads the file and resends
 * the message with the server URL. imagePath and imageUri are shared state read by the later steps
 * and by the task, so validation must come first; showUploadSourceDialog routes the gallery or
 * camera choice to ChatImageSourceListener.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.FollowStatusLoader;
import com.syledor.tapatalkpro.composer.PostActionAdapter;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.FileUtils2;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageViewUtil;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.Date;

public final class ChatImageUploader {

    Activity activity;
    BThread thread;
    ChatManager senderProvider;
    /**
     * Set only by validateImage; createImageMessage and sendImageMessage both read it, so they
     * depend on an earlier validation call.
     */
    private String imagePath;
    /**
     * Set by sendImageMessage and read by ImageUploadTask and ChatSendCallback to report the
     * result; it may be null.
     */
    ChatMessageCallback callback;
    /**
     * Read by ImageUploadTask to open the attachment it uploads.
     */
    Uri imageUri;
    ChatUserStatus userStatus;
    private boolean pending = false;

    public ChatImageUploader(Activity activity, BThread thread, ChatUserStatus userStatus) {
        this.activity = activity;
        this.thread = thread;
        this.senderProvider = ChatManager.getInstance();
        this.userStatus = userStatus;
    }

    public final BMessage createImageMessage() {
        BMessage bMessage = new BMessage();
        // The entity id is a fresh key generated under the thread's messages location, so the
        // message has its id before anything is uploaded.
        String newMessageKey = FirebasePaths.getMessagesRef(this.thread.getEntityID(), this.thread.getType()).a().f();
        bMessage.setThreadId(this.thread.getId());
        bMessage.setEntityID(newMessageKey);
        bMessage.setType(2);
        bMessage.setSender(this.senderProvider.getCurrentUser());
        bMessage.setDelivered(1);
        bMessage.setDate(new Date());
        bMessage.setThreadEntryId(this.thread.getEntityID());
        bMessage.setSenderName(UserSession.getInstance().getDisplayName());
        final BMessage message = bMessage;
        DaoCore.a(message);
        bMessage.setDate(new Date());
        try {
            String pathforwidth = this.imagePath;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            if (pathforwidth.startsWith("file://"))
                BitmapFactory.decodeFile(pathforwidth.replaceAll("file://", ""), opt);
            else
                BitmapFactory.decodeFile(pathforwidth, opt);
            int angle = ImageViewUtil.getRotationDegree(this.imagePath);
            // For a rotation of 90 or 270 degrees the sides are swapped so the stored size matches
            // the shown image: a 4000x3000 file rotated 90 gives a path ending in ?w=3000&h=4000.
            final int w = angle == 90 || angle == 270 ? opt.outHeight : opt.outWidth;
            final int h = angle == 90 || angle == 270 ? opt.outWidth : opt.outHeight;
            bMessage.setResourcesPath(this.imagePath + "?w=" + w + "&h=" + h);
        } catch (Exception e) {
            e.printStackTrace();
            bMessage.setResourcesPath(this.imagePath);
        }
        DaoCore.c(bMessage);
        return bMessage;
    }

    public final void sendImageMessage(BMessage message, ChatMessageCallback callback) {
        this.callback = callback;

        // Analytics are recorded only for one-to-one and group thread types; other types are sent
        // with no event.
        if ("1to1".equals(this.thread.getType()))
            TapatalkTracker.getInstance().trackEvent("Chat_View_Send", "View", "OneToOne");
        else if ("group".equals(this.thread.getType()) || "invitegroup".equals(this.thread.getType()))
            TapatalkTracker.getInstance().trackEvent("Chat_View_Send", "View", "ChatRoom");

        // The message is saved against the thread before the upload starts, and the current path
        // is passed to the task as a value.
        AppUtil.saveThreadMessage(this.thread.getEntityID(), message);
        final String imagePath = this.imagePath;
        new ImageUploadTask(this, message, imagePath).execute();
    }

    public final void showUploadSourceDialog(BaseLifecycleFragment fragment) {
        final UserInfo2 info = UserInfo2.getInstance(activity);
        // A signed-in user who still needs to confirm their profile is sent to the confirm screen
        // and marked confirmed; the source dialog is shown in either case.
        if (UserSession.getInstance().isSignedIn() && info.needsConfirm()) {
            Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
            intent.putExtra("is_confirm_userinfo", true);
            activity.startActivity(intent);
            new FollowStatusLoader(activity).fetchFollowStatus("confirmed_userinfo", true, null);
            UserInfo2.getInstance(activity).setConfirmed();
        }

        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.upload_from))
                .setAdapter(new PostActionAdapter(activity, PostActionAdapter.TYPE_GALLERY_AND_CAMERA, false), new ChatImageSourceListener(this, fragment))
                .create().show();
    }

    /**
     * A null uri returns false without touching state; otherwise both values are stored even if
     * the image is then rejected, and an empty path returns false.
     */
    public final boolean validateImage(Uri uri, String imagePath) {
        StringUtils.init();
        if (uri == null) {
            return false;
        } else {
            imageUri = uri;
            this.imagePath = imagePath;
            boolean isValid = true;
            if (StringUtils.isEmpty(this.imagePath)) {
                isValid = false;
            } else {
                String imageMimeType = FileUtils2.getMimeType(this.imagePath);
                int imageSize = ImageViewUtil.getFileSize(activity, imageUri);
                String errLimitedMsg;
                // GIFs may be up to 4.5 MB (4718592 bytes) and other images up to 3 MB (3145728
                // bytes); a 4 MB GIF passes, while a 4 MB JPEG is rejected with a toast.
                if ("image/gif".equalsIgnoreCase(imageMimeType)) {
                    if (imageSize > 4.5 * 1024 * 1024) {
                        errLimitedMsg = activity.getString(R.string.chat_upload_gif_limit);
                        Toast.makeText(activity, errLimitedMsg, Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                } else if (imageSize > 3 * 1024 * 1024) {
                    errLimitedMsg = activity.getString(R.string.chat_upload_image_limit);
                    Toast.makeText(activity, errLimitedMsg, Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            }
            return isValid;
        }
    }
}

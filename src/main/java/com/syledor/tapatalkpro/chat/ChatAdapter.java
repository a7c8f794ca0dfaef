/*
 * Turns a list of chat message items into RecyclerView rows, choosing a holder layout from each
 * item's bubble type and giving holders helper methods that fill avatars, names, text, time
 * dividers, role badges, image sizes and the delivery markers. The adapter keeps the item list,
 * and each position-based helper reads it through getItem, so a position must be checked against
 * getItemCount before use. Delivery state is an int, where 1 shows the spinner, 2 shows the failed
 * marker and 0 is what a successful send writes. A tap on the failed marker opens the resend
 * dialog, which sets state 1, starts chat if needed and calls resendMessage. Each send path ends
 * in markMessageSent or markMessageFailed, which update the item and its message, pass the message
 * to DaoCore.c and redraw the row.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braunster.chatsdk.c.a_2;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.link.LinkifyHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.HtmlImageGetter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.ChatHtmlFormatter;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tapatalkpro.util.tk.ChatTimeFormatter;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.ImageTools;
import com.syledor.tools.gallery.TKGalleryActivity;
import com.syledor.tools.image.imagedownload.ImageDownloader;
import com.syledor.tools.net.net.NetworkConfig;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read by every position lookup. The constructor swaps a null argument for an
     * empty list, but setMessages stores its argument as given.
     */
    private List<ChatMessageItem> messages;
    BaseActivity activity;
    private LayoutInflater inflater;
    BThread thread;
    int forumId;
    /**
     * Two thirds of the screen width less the horizontal margin. buildImageInfo scales every sized
     * image to exactly this width.
     */
    private int maxImageWidth;
    /**
     * One third of the screen height. It is only a fallback height when the URL gives none, and it
     * never caps a scaled height.
     */
    private int maxImageHeight;
    c_2 imageOptions;
    /**
     * Passed unchanged to ChatMessageItem.fromMessage by convertMessages and addMessage.
     */
    private SimpleDateFormat dateFormat = null;
    ChatUserStatus userStatus;
    /**
     * Stays null when FunctionConfig returns no config.
     */
    Integer imageAdultScore = null;
    /**
     * Fallback lookup by user id for usernames and avatars. A missing entry or a null map makes
     * the lookup throw, and callers swallow that.
     */
    HashMap<String, UserBean> usersById;
    /**
     * User id to role. 0 or no entry, together with an item role of 0, hides the badge. 1 on
     * either side shows the moderator badge, and any other non-zero role shows the admin badge.
     */
    HashMap<String, Integer> userRoles = new HashMap<>();
    /**
     * Same formula as maxImageWidth, kept as a separate value for bubble layout.
     */
    int bubbleMaxWidth;
    private boolean isTablet;

    /**
     * currentThread must be non-null, because its entity id is read at the end to derive forumId.
     * The screen-size values are computed once, so a rotation does not change them for this
     * adapter.
     */
    ChatAdapter(BaseActivity activity, BThread currentThread,
                List<ChatMessageItem> messageItems, ChatUserStatus userStatus, HashMap<String, UserBean> usersById) {
        this.activity = activity;
        this.thread = currentThread;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.maxImageWidth = StringUtils.getScreenSize(activity)[0] * 2 / 3
                - (int) activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        this.maxImageHeight = StringUtils.getScreenSize(activity)[1] / 3;
        this.isTablet = StringUtils.isTabletDevice();
        imageOptions = new d_2().b(true).c(true).a(ImageScaleType.EXACTLY).d(true).a();
        this.messages = messageItems;
        // An empty list lets getItemCount return 0 instead of throwing.
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.bubbleMaxWidth = StringUtils.getScreenSize(activity)[0] * 2 / 3
                - (int) activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        this.userStatus = userStatus;
        FunctionConfig config = FunctionConfig.getFunctionConfig(activity);
        // Without a function config, imageAdultScore stays null.
        if (config != null)
            imageAdultScore = config.getImageAdultScore();
        this.usersById = usersById;
        forumId = ChatThreadHelper.toForumId(currentThread.getEntityID());
    }

    /**
     * Works out the display size of an image from a "?w=<w>&h=<h>" suffix at the very end of the
     * URL. Both values are then scaled so the width becomes maxImageWidth and the aspect ratio is
     * kept. With maxImageWidth 600 and "...?w=300&h=200", width 300 differs from 600, so height
     * becomes 200/300*600 = 400 and width becomes 600. A null URL gives a text-only entry at the
     * maximum bounds.
     */
    final ChatEntry buildImageInfo(String url, String text) {
        if (url == null) {
            return new ChatEntry(null, text, maxImageWidth, maxImageHeight);
        }

        // The "$" anchor means a suffix anywhere except at the end is ignored, and the maximum
        // bounds are used.
        Pattern pattern = Pattern
                .compile("\\?w=(\\d+)&h=(\\d+)$");

        Matcher matcher = pattern.matcher(url);

        int width = maxImageWidth;
        int height = maxImageHeight;

        if (matcher.find()) {
            // A value too long for an int fails to parse and keeps the default. A zero also falls
            // back, so "?w=0&h=200" keeps height 200 because the width then equals the maximum.
            try {
                width = Integer.parseInt(matcher.group(1));
                if (width == 0) {
                    width = maxImageWidth;
                }
            } catch (Exception e) {
                // Ignore exception
            }
            try {
                height = Integer.parseInt(matcher.group(2));
                if (height == 0) {
                    height = maxImageHeight;
                }
            } catch (Exception e) {
                // Ignore exception
            }
        }

        // Scaling runs only when the width differs from the maximum, so a URL whose width already
        // equals maxImageWidth keeps its parsed height unchanged.
        if (width != maxImageWidth) {
            height = (int) (((float) height / width) * maxImageWidth);
            width = maxImageWidth;
        }

        // Only "file" URLs lose the size suffix, so the local path can be opened. Remote URLs keep
        // it.
        url = url.startsWith("file") ? url.replaceAll(
                "\\?w=(\\d+)&h=(\\d+)$", "") : url;

        return new ChatEntry(url, text, width, height);
    }

    /**
     * Shows the image already at hand, then may swap in the full image from entry.label. Because
     * && binds tighter than ||, a disk-cache hit alone is enough. Otherwise network type 1 is
     * needed, with a label present and different from entry.key.
     */
    static void loadImage(ImageView view, com.nostra13.universalimageloader.core.image.Image2 image, ChatEntry entry) {
        // Clearing first stops a recycled view from briefly showing the previous row's picture.
        view.setImageDrawable(null);
        ImageTools.setImage(view, image);
        // GIF images are left as shown, with no second load.
        if (!(image instanceof com.nostra13.universalimageloader.core.image.GifImage)) {
            // Load the original image when it is already cached or the network type allows it
            File file = ImageDownloader.getInstance().getDiskCache().get(entry.label);
            if (file != null && file.exists()
                    || NetworkConfig.getNetworkType(TapatalkApp.getInstance()) == 1 && entry.label != null
                    && !entry.label.equals(entry.key)) {
                c_2 options = new d_2().b(true).c(true).a(ImageScaleType.EXACTLY).d(true).a();
                ImageDownloader.getInstance().displayImage(
                        new com.nostra13.universalimageloader.core.f(entry.label), view, options,
                        new com.nostra13.universalimageloader.core.d.c() {
                            @Override
                            public void a(String imageUri, View loadedView,
                                          com.nostra13.universalimageloader.core.image.Image2 loadedImage) {
                                // The view may have been recycled to another message while
                                // loading. The result is applied only if the view's current
                                // ChatEntry tag still has the same label as the loaded URI.
                                if (loadedView instanceof ImageView && loadedView.getTag() instanceof ChatEntry) {
                                    ChatEntry tag = (ChatEntry) loadedView.getTag();
                                    if (tag.label != null && tag.label.equals(imageUri)) {
                                        ImageTools.setImage((ImageView) loadedView, loadedImage);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Out-of-range positions do nothing. The delete listener removes the position captured when
     * the dialog opened.
     */
    void showMessageActions(View view, final int position) {
        if (getItemCount() != 0 && position >= 0) {
            if (position >= getItemCount()) {
                return;
            }
            ChatMessageItem item = getItem(position);
            // Copies the item's time onto the message as a Date before the dialog reads it.
            item.getMessage().setDate(new Date(item.getTime()));
            MessageActionDialog dialog = new MessageActionDialog(activity, thread, item.getMessage());
            dialog.setOnDeleteListener(new OnMessageDeletedListener() {
                @Override
                public void onDeleted() {
                    removeMessage(position);
                }
            });
            dialog.show();
        }
    }

    /**
     * A user whose id is "1" always takes the last path, through usersById and AvatarLoader.load.
     * Any other user goes to AvatarLoader.loadAvatar with forumId if the thread is a forum thread
     * or the avatar URL is non-empty. Otherwise it also takes the last path.
     */
    void showAvatar(ImageView view, ChatMessageItem item) {
        String avatarUrl;
        if (!"1".equalsIgnoreCase(item.getUserId()) && ChatThreadHelper.isForumThread(thread.getEntityID())) {
            avatarUrl = item.getForumAvatarUrl(forumId);
        } else {
            avatarUrl = item.getAvatarUrl();
        }
        boolean isUserOne = "1".equalsIgnoreCase(item.getUserId());
        int placeholder = R.drawable.default_avatar_dark;
        if (!isUserOne && (ChatThreadHelper.isForumThread(thread.getEntityID())
                || !StringUtils.isEmpty(avatarUrl))) {
            AvatarLoader.loadAvatar(forumId, null, avatarUrl, view,
                    ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : placeholder);
            return;
        }
        // If usersById is null or has no entry for the user, the exception is swallowed and the
        // avatarUrl chosen above is kept.
        try {
            avatarUrl = usersById.get(item.getUserId()).getTapaAvatarUrl();
        } catch (Exception e) {
            // Ignore exception
        }
        // The light theme uses the default_avatar placeholder, and the dark theme uses
        // default_avatar_dark.
        AvatarLoader.load(avatarUrl, view, ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : placeholder);
    }

    /**
     * Shows a divider above the first row, and above any row that ChatManager says needs one
     * compared with the previous row's time. Bubble type 6 never gets one. With no previous row,
     * the previous time is 0.
     */
    void showTimeDivider(TextView view, int position, ChatMessageItem item) {
        int prevPosition = position - 1;
        long prevTime = prevPosition >= 0 && prevPosition < getItemCount() ? getItem(prevPosition).getTime() : 0L;
        // Precedence makes this (no divider needed and not the first row) or (bubble type 6).
        if (!ChatManager.getInstance().needsTimeDivider(item.getTime(), prevTime) && position != 0
                || item.getBubbleType() == 6) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // ChatTimeFormatter takes seconds, so the millisecond time is divided by 1000 before the
        // int cast. 1_500_000_000_000 ms becomes 1_500_000_000.
        view.setText(ChatTimeFormatter.format(activity, (int) (item.getTime() / 1000L)));
    }

    /**
     * A missing username is filled from usersById and stored on the item, so the lookup runs once
     * per item.
     */
    void showUsername(TextView view, ChatMessageItem item) {
        if (StringUtils.isEmpty(item.getUsername())) {
            try {
                item.setUsername(usersById.get(item.getUserId()).getTapaUsername());
            } catch (Exception e) {
                // Ignore exception
            }
        }
        // In a forum thread, users other than "1" show their forum username, or the "unregistered"
        // string when it is empty. All other cases show the display name.
        view.setText(!"1".equalsIgnoreCase(item.getUserId()) && ChatThreadHelper.isForumThread(thread.getEntityID())
                ? StringUtils.isEmpty(item.getForumUsername()) ? activity.getString(R.string.unregistered)
                : item.getForumUsername() : item.getDisplayName());
    }

    /**
     * Scans from the end, where recent sends sit. If no row has the item's message id, neither the
     * item nor the message is changed. State 2 makes bindSendFailed show the resend marker.
     */
    void markMessageFailed(BMessage message, ChatMessageItem item) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getMessageId() == item.getMessageId()) {
                item.setDelivered(2);
                message.setDelivered(2);
                DaoCore.c(message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Trace: item role 0 with no map entry hides the badge. Item role 0 with map role 1 shows the
     * moderator logo. Item role 2 with no map entry shows the admin logo.
     */
    void showRoleBadge(ChatMessageItem item, ImageView view) {
        if (item.getRole() == 0 && (userRoles.get(item.getUserId()) == null
                || userRoles.get(item.getUserId()).intValue() == 0)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (item.getRole() != 1 && (userRoles.get(item.getUserId()) == null
                || userRoles.get(item.getUserId()).intValue() != 1)) {
            view.setImageResource(R.drawable.chat_admin_logo);
            return;
        }
        view.setImageResource(R.drawable.moderator_logo);
    }

    /**
     * Dispatches on the id of the tapped child view. Positions outside the list are ignored.
     */
    void onItemClick(View view, int position) {
        if (getItemCount() != 0 && position >= 0) {
            if (position >= getItemCount()) {
                return;
            }
            final ChatMessageItem item = getItem(position);
            int id = view.getId();
            if (id == R.id.avatar) {
                // Outside forum threads, the app's own user profile opens. In a forum thread, the
                // forum profile opens only when a forum username is known.
                if (!ChatThreadHelper.isForumThread(thread.getEntityID())) {
                    ChatManager.getInstance().openUserProfile(activity, item.getUserId(), item.getUsername(),
                            item.getAvatarUrl());
                    return;
                }
                if (!StringUtils.isEmpty(item.getForumUsername())) {
                    OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity, forumId);
                    builder.setForumUserId(item.getForumUserId()).setForumUsername(item.getForumUsername())
                            .setAvatarUrl(item.getForumAvatarUrl(forumId));
                    builder.open();
                }
            } else if (id == R.id.image) {
                // The gallery opens only for view type 1 or for items already in state 0.
                if (getItemViewType(position) == 1 || item.getDelivered() == 0) {
                    TapatalkTracker tracker = TapatalkTracker.getInstance();
                    TapatalkTracker.TrackerType type = TapatalkTracker.TrackerType.ALL;
                    tracker.trackEvent("chat_click_gallery_item", "channel", "Message");
                    // A one-element array is used so the anonymous callbacks can write the tapped
                    // image's index. It stays 0 if the tapped entity id is not among the results.
                    final int[] selectedIndex = {0};
                    // The database query runs on the io scheduler. The result arrives on the main
                    // thread and is bound to the activity lifecycle.
                    Observable.create(new Action1<Emitter<List<BMessage>>>() {
                        @Override
                        public void call(Emitter<List<BMessage>> emitter) {
                            BMessageDao dao = DaoCore.daoSession.e();
                            String threadEntityId = thread.getEntityID();
                            QueryBuilder<BMessage> builder = dao.queryBuilder();
                            String threadColumn = BMessageDao.Properties.ThreadEntryId.columnName;
                            String typeColumn = BMessageDao.Properties.Type.columnName;
                            String statusColumn = BMessageDao.Properties.Status.columnName;
                            String entityColumn = BMessageDao.Properties.EntityID.columnName;
                            // Image messages of this thread, one per entity id
                            builder.where(new WhereCondition.StringCondition(threadColumn + " = ? and " + typeColumn
                                    + " = 2 and " + statusColumn + "<>1 GROUP BY " + entityColumn,
                                    String.valueOf(threadEntityId)));
                            // Newest first, so index 0 in the gallery is the most recent image.
                            builder.orderDesc(BMessageDao.Properties.Date);
                            emitter.onNext(builder.list());
                            emitter.onCompleted();
                        }
                    }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<List<BMessage>, Observable<ArrayList<ChatGalleryItem>>>() {
                        @Override
                        public Observable<ArrayList<ChatGalleryItem>> call(List<BMessage> imageMessages) {
                            ArrayList<ChatGalleryItem> galleryItems = new ArrayList<>();
                            if (!StringUtils.isEmpty(imageMessages)) {
                                for (int i = 0; i < imageMessages.size(); i++) {
                                    // Matching is case-insensitive. If several rows match, the
                                    // last match wins.
                                    if (item.getEntityId().equalsIgnoreCase(imageMessages.get(i).getEntityID())) {
                                        selectedIndex[0] = i;
                                    }
                                    ChatGalleryItem galleryItem = new ChatGalleryItem();
                                    galleryItem.setThumbnail(imageMessages.get(i).getImageThumbnail());
                                    galleryItem.setPhoto(imageMessages.get(i).getOriginImageUrl());
                                    galleryItems.add(galleryItem);
                                }
                            }
                            return Observable.just(galleryItems);
                        }
                    }).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ArrayList<ChatGalleryItem>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(ArrayList<ChatGalleryItem> galleryItems) {
                                    // An empty result opens no gallery.
                                    if (!StringUtils.isEmpty(galleryItems)) {
                                        TKGalleryActivity.open(activity, galleryItems, selectedIndex[0]);
                                    }
                                }
                            });
                }
            } else if (id == R.id.send_failed) {
                showResendDialog(item);
            }
        }
    }

    /**
     * Newlines become <br/> because Html.fromHtml folds plain line breaks into spaces.
     */
    void showText(TextView view, ChatMessageItem item) {
        String text = "";
        if (StringUtils.isNotEmpty(item.getText())) {
            text = item.getText().replaceAll("\n", "<br/>");
        }
        // The linkified result is cached on the item. Later changes to the item's text will not
        // show unless the cached spanned text is cleared.
        if (item.getSpannedText() == null) {
            item.setSpannedText(LinkifyHelper.linkify(new SpannableString(Html.fromHtml(ChatHtmlFormatter.format(text),
                    new HtmlImageGetter(activity), null)), activity, "", 0));
        }
        view.setText(item.getSpannedText());
        LinkifyHelper.setupLinkMovement(view);
    }

    /**
     * Same lookup as markMessageFailed, but writes state 0, which hides both the spinner and the
     * failed marker. The message handed to DaoCore.c is the one from the send callback.
     */
    void markMessageSent(BMessage message, ChatMessageItem item) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItem(i).getMessageId() == item.getMessageId()) {
                item.setDelivered(0);
                message.setDelivered(0);
                DaoCore.c(message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Picks a send path by bubble type. Bubble type 2 is an image, and every other type goes
     * through the messaging handler. Each path reports back through markMessageSent or
     * markMessageFailed.
     */
    void resendMessage(final ChatMessageItem item) {
        int bubbleType = item.getBubbleType();
        boolean isNewUser = true;
        if (bubbleType == 2) {
            // Only a MEMBER status clears isNewUser. A null status counts as new.
            if (userStatus != null && userStatus.equals(ChatUserStatus.MEMBER)) {
                isNewUser = false;
            }
            final BMessage message = item.getMessage();
            // With both a thumbnail and text present, the message is resent through ChatManager
            // without uploading again.
            if (!StringUtils.isEmpty(message.getImageThumbnail()) && !StringUtils.isEmpty(message.getText())) {
                ChatManager.getInstance().resendMessage(isNewUser, thread, message, new ResendCallback() {
                    @Override
                    public void onResendFailed(a_2 error) {
                        markMessageFailed(message, item);
                    }

                    @Override
                    public void onResendSuccess(BMessage sentMessage) {
                        markMessageSent(sentMessage, item);
                    }
                });
                return;
            }
            // Otherwise the local file is uploaded again. The path has its size suffix removed
            // first, and nothing is sent if validateImage rejects it.
            String file = item.getResourcesPath().replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            Uri uri = Uri.fromFile(new File(file));
            ChatImageUploader imageUploader = new ChatImageUploader(activity, thread, userStatus);
            if (imageUploader.validateImage(uri, file)) {
                imageUploader.sendImageMessage(message, new ChatMessageCallback() {
                    @Override
                    public void onMessageSent(BMessage sentMessage) {
                        markMessageSent(sentMessage, item);
                    }

                    @Override
                    public void onMessageFailed(BMessage failedMessage, a_2 error) {
                        markMessageFailed(failedMessage, item);
                    }
                });
            }
        } else {
            // Offline, the item is marked failed at once. The message goes to DaoCore.c with
            // errors ignored, all rows are redrawn and a network-error toast shows.
            if (!NetworkConfig.isNetworkAvailable(activity)) {
                item.setDelivered(2);
                try {
                    DaoCore.c(item.getMessage());
                } catch (Exception e) {
                    // Ignore exception
                }
                notifyDataSetChanged();
                Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
                return;
            }
            BMessage message = null;
            try {
                message = item.getMessage();
            } catch (Exception e) {
                // Ignore exception
            }
            // Without a message, the state is set to 2 but no row is redrawn.
            if (message == null) {
                item.setDelivered(2);
                return;
            }
            final BMessage pendingMessage = message;
            // The done result is cast to BMessage. The fail path reports the original message,
            // because the failure value is not a message.
            ChatManager.getInstance().getMessagingHandler().sendMessage(message).then(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    markMessageSent((BMessage) result, item);
                }
            }, new FailCallback() {
                @Override
                public void onFail(Object result) {
                    markMessageFailed(pendingMessage, item);
                }
            });
        }
    }

    public final ChatMessageItem getItem(int position) {
        return messages.get(position);
    }

    final List<ChatMessageItem> getMessages() {
        return messages;
    }

    /**
     * Builds items in input order. It drops any message that fromMessage turns into null, that has
     * no date, or that repeats an entity id seen earlier in the list. Messages with an empty
     * entity id are never treated as duplicates.
     */
    final List<ChatMessageItem> convertMessages(List<BMessage> aMessages) {
        // The sender is compared with the current user to choose a sent or a received bubble.
        Long currentUserId = ChatManager.getInstance().getCurrentUser().getId();
        Long threadId = this.thread.getId();
        SimpleDateFormat dateFormat = this.dateFormat;
        List<ChatMessageItem> chatMessageItems = new ArrayList<>();
        ArrayList<String> uuids = new ArrayList<>();
        for (BMessage aMessage : aMessages) {
            ChatMessageItem messageItem = ChatMessageItem.fromMessage(
                    aMessage, currentUserId, threadId, dateFormat);
            // An empty entity id is still added to uuids, but the isEmpty check keeps it from
            // blocking later messages.
            if (messageItem != null && aMessage.getDate() != null && (StringUtils.isEmpty(aMessage.getEntityID()) || !uuids.contains(aMessage.getEntityID()))) {
                uuids.add(aMessage.getEntityID());
                chatMessageItems.add(messageItem);

                if (messageItem.getBubbleType() == 3) {
                    String[] content = null;
                    if (messageItem.getText() != null)
                        content = messageItem.getText().split(",");
                    if (content != null && content[0] != null && (content[0].startsWith("http") || content[0].startsWith("https"))) {
                        continue;
                    }
                    messageItem.getText();
                } else if (messageItem.getBubbleType() == 2) {
                    if (!StringUtils.isEmpty(messageItem.getText())) {
                        String[] content = messageItem.getText().split(",");
                        if (content[0] != null) {
                            content[0].startsWith("http");
                        }
                    } else {
                        new StringBuilder("file:///").append(messageItem
                                .getResourcesPath());
                    }
                }
            }
        }
        return chatMessageItems;
    }

    /**
     * Returns true only when a new row is appended. A null item gives false. So does an item with
     * no entity id unless it is in state 1.
     */
    final boolean addMessage(BMessage aMessage) {
        ChatMessageItem chatMessageItem = ChatMessageItem.fromMessage(
                aMessage, ChatManager.getInstance().getCurrentUser().getId(), thread.getId(), dateFormat);

        if (chatMessageItem == null)
            return false;

        if (chatMessageItem.getEntityId() == null
                && chatMessageItem.getDelivered() != 1) {
            return false;
        }
        ChatMessageItem oldVisibleMessage = null;
        for (ChatMessageItem item : messages) {
            // A row with the same message id is updated in place and the method returns false, so
            // a sent message replaces its pending copy instead of doubling.
            if (item.getMessageId() == chatMessageItem.getMessageId()) {
                item.setEntityId(chatMessageItem.getEntityId());
                item.setDelivered(chatMessageItem.getDelivered());
                item.setImageUrl(chatMessageItem.getImageUrl());
                item.setTimeText(chatMessageItem.getTimeText());
                notifyDataSetChanged();
                return false;
            }
            // Only the last item of message type 12 met in the scan is kept as the one to remove.
            // The scan stops early on a match, so removal happens only when no match was found.
            if (item.getMessageType() == 12) {
                oldVisibleMessage = item;
            }
        }
        if (oldVisibleMessage != null) {
            messages.remove(oldVisibleMessage);
        }
        chatMessageItem.collapse(0);
        // New messages always go to the end of the list.
        messages.add(chatMessageItem);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Returns the live map, so callers can fill roles and showRoleBadge sees them on the next
     * bind.
     */
    public final HashMap<String, Integer> getUserRoles() {
        return userRoles;
    }

    /**
     * When the last row is removed, the row before it is passed to AppUtil.deleteMessageFile if it
     * has bubble type 0 to 3. Errors there are swallowed. The remove call itself still throws for
     * an out-of-range position.
     */
    public final void removeMessage(int position) {
        try {
            if (position == messages.size() - 1) {
                if (position - 1 >= 0 && position - 1 < messages.size() - 1) {
                    ChatMessageItem prev = getItem(position - 1);
                    switch (prev.getBubbleType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            AppUtil.deleteMessageFile(prev.getMessage());
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // Ignore exception
        }
        messages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Keeps the caller's list rather than a copy. Passing null makes getItemCount throw.
     */
    public final void setMessages(List<ChatMessageItem> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The bubble type is the view type, so onCreateViewHolder must handle every bubble type
        // that items can carry.
        return getItem(position).getBubbleType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseChatViewHolder) holder).bind(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // 0 and 4 use the sent text layout, 2 sent image, 3 received image, 6 a system line and 7
        // the loading-more row.
        switch (viewType) {
            // Messages of type 1 (bubbles 4 and 5) are shown as text, sent or received.
            case 0:
            case 4:
                return new MessageViewHolder(this, inflater.inflate(R.layout.layout_chat_sent_text_msg, parent, false));
            case 1:
            case 5:
                return new ChatTextViewHolder(this, inflater.inflate(R.layout.layout_chat_received_text_msg, parent, false));
            case 2:
                return new ChatMediaViewHolder(this, inflater.inflate(R.layout.layout_chat_sent_image_msg, parent, false));
            case 3:
                return new ChatImageViewHolder(this, inflater.inflate(R.layout.layout_chat_received_image_msg, parent, false));
            case 6:
                return new EventMessageViewHolder(this, inflater.inflate(R.layout.layout_chat_system_msg, parent, false));
            case 7:
                return new ChatEmptyViewHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false));
            // View types other than 0 to 7 give a null holder.
            default:
                return null;
        }
    }

    /**
     * Yes sets state 1 and redraws the row so the spinner shows. If chat is not ready, initChat
     * runs first: its success resends, and its failure marks the item failed. No does nothing.
     */
    void showResendDialog(final ChatMessageItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The row search only decides which row to redraw. State 1 is written to the item
                // even if it is not in the list.
                for (int j = getItemCount() - 1; j >= 0; j--) {
                    if (getItem(j).getMessageId() == item.getMessageId()) {
                        item.setDelivered(1);
                        notifyItemChanged(j);
                        break;
                    }
                }
                if (!ChatManager.getInstance().isChatReady()) {
                    ChatManager.getInstance().initChat(activity, false, new ChatInitCallback() {
                        @Override
                        public void onReady() {
                            resendMessage(item);
                        }

                        @Override
                        public void onFailed() {
                            markMessageFailed(item.getMessage(), item);
                        }
                    });
                    return;
                }
                resendMessage(item);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setTitle(activity.getString(R.string.chat_resendmessage));
        builder.create().show();
    }

    /**
     * Static and instance forwarders let view holders call the adapter's helpers. Each one only
     * delegates, so behavior lives in the named target.
     */
    static void applyLoadedImage(ImageView view, com.nostra13.universalimageloader.core.image.Image2 image, ChatEntry entry) { loadImage(view, image, entry); }

    /**
     * Instance forwarder to showAvatar, kept beside the static bindAvatar form that takes the
     * adapter explicitly.
     */
    void bindAvatarView(ImageView view, ChatMessageItem item) { showAvatar(view, item); }

    static void bindAvatar(ChatAdapter adapter, ImageView view, ChatMessageItem item) { adapter.showAvatar(view, item); }

    void bindMessageText(TextView view, ChatMessageItem item) { showText(view, item); }

    static void bindMessageText(ChatAdapter adapter, TextView view, ChatMessageItem item) { adapter.showText(view, item); }

    void bindTimeView(TextView view, int position, ChatMessageItem item) { showTimeDivider(view, position, item); }

    static void bindTimeView(ChatAdapter adapter, TextView view, int position, ChatMessageItem item) { adapter.showTimeDivider(view, position, item); }

    void onMessageClick(View view, int position) { onItemClick(view, position); }

    static void onItemClick(ChatAdapter adapter, View view, int position) { adapter.onItemClick(view, position); }

    void onMessageLongClick(View view, int position) { showMessageActions(view, position); }

    static void onItemLongClick(ChatAdapter adapter, View view, int position) { adapter.showMessageActions(view, position); }

    static void showResendDialog(ChatAdapter adapter, ChatMessageItem item) { adapter.showResendDialog(item); }

    /**
     * Delivered 2 marks a failed send: the marker shows and a tap offers to resend. Any other
     * state hides it.
     */
    static void bindSendFailed(final ChatAdapter adapter, View view, final ChatMessageItem item) {
        if (item.getDelivered() != 2) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.showResendDialog(item);
            }
        });
    }

    /**
     * Delivered 1 means the message is still being sent, so the spinner shows; otherwise it hides.
     */
    static void bindProgress(ChatAdapter adapter, ChatMessageItem item, View progressBar) {
        progressBar.setVisibility(item.getDelivered() == 1 ? View.VISIBLE : View.GONE);
    }
}

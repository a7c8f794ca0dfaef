/*
 * Builds the account screen as a RecyclerView whose rows are a flat list of EntryProfileItem types
 * chosen from the current UserSession. buildItems rebuilds that list on resume, on certain
 * event-bus events and after actions such as an avatar upload or an activation-email resend. A
 * single ProfileItemListener, created in onActivityCreated, receives every row interaction and
 * dispatches by item type to other activities, dialogs or methods of the hosting
 * AccountEntryActivity. An avatar change runs from the picker to onActivityResult (gallery or
 * camera code), then to uploadImage and ProfileUploadCallback. That callback posts to the main
 * looper to dismiss the shared progress dialog and either store the new avatar or offer a retry.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syledor.actionmenu.EmailDialogs;
import com.syledor.actionmenu.FeedbackEmailHelper;
import com.syledor.actionmenu.JoinLauncher;
import com.syledor.tapatalkpro.action.directory.ActivationCodeResender;
import com.syledor.tapatalkpro.action.directory.ForumCreateCallback;
import com.syledor.tapatalkpro.action.directory.ForumCreator;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.directory.follow.FollowListActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.TapatalkAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.ListDialogBuilder;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.uploadservice.ResponseUploadListener;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class EntryProfileFragment extends BaseLifecycleFragment {
    /**
     * Host activity used as the context throughout; set by newInstance, or from getActivity() in
     * onActivityCreated when the fragment was built through its no-argument constructor.
     */
    AccountEntryActivity activity = null;
    /**
     * Created lazily by showProgressDialog and then reused; the avatar upload, its retry and forum
     * creation all share it, so one dismiss hides whichever of them showed it.
     */
    ProgressDialog progressDialog;
    private RecyclerView recyclerView = null;
    private EntryProfileAdapter adapter;
    private CustomizeLinearLayoutManager layoutManager;
    private BroadcastReceiver receiver;
    /**
     * Recomputed on each buildItems call from the session; decides which of the two row layouts is
     * built.
     */
    private SignInfoTag signInfoTag = null;
    /**
     * Row model handed to the adapter; buildItems clears and refills this same list instance
     * rather than replacing it.
     */
    private ArrayList<EntryProfileItem> items = new ArrayList<EntryProfileItem>();

    /**
     * Stores the host in a field instead of in arguments; onActivityCreated falls back to
     * getActivity() when this field is null.
     */
    public static EntryProfileFragment newInstance(AccountEntryActivity activity) {
        EntryProfileFragment fragment = new EntryProfileFragment();
        fragment.activity = activity;
        return fragment;
    }


    /** The image of the last avatar upload, for a retry. */
    private Uri lastUploadUri;

    /** Uploads the last avatar image again (the retry of a failed upload). */
    public final void retryUpload() {
        uploadImage(lastUploadUri);
    }

    /**
     * A null uri, such as a camera image whose insertion failed, returns before anything is shown.
     * Otherwise the uri is remembered before the upload starts so retryUpload can repeat it, the
     * spinner is shown, and the request's file name is the content's display name resolved through
     * MediaFileUtils; the outcome arrives on ProfileUploadCallback.
     */
    private void uploadImage(Uri uri) {
        if (uri == null) return;
        lastUploadUri = uri;
        showProgressDialog();
        UploadManager manager = new UploadManager(activity, null);
        UploadImageRequest request = new UploadImageRequest();
        String displayName = MediaFileUtils.getDisplayName(activity, uri);
        request.setFileName(displayName);
        manager.uploadGeneric(request, uri, new ProfileUploadCallback(this));
    }

    /**
     * Builds the spinner once, then shows it only when it is not already showing and the activity
     * is not finishing, so repeated calls don't stack dialogs; any exception raised while creating
     * or showing it is swallowed.
     */
    final void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
            }
            if (progressDialog.isShowing()) return;
            if (!activity.isFinishing()) {
                progressDialog.setIndeterminate(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Package-visible entry point for dismissing the spinner.
     */
    final void hideProgress() { dismissProgressDialogIfShowing(); }

    /**
     * Uses cancel rather than dismiss; a dialog that is null or already hidden is left alone.
     */
    private void dismissProgressDialogIfShowing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Returns silently when StringUtils.hasPhotoPermission returns false; a permission result with
     * request code 2 re-enters this method once the user answers.
     */
    final void showImagePicker() {
        if (!StringUtils.hasPhotoPermission(activity, EntryProfileFragment.this)) return;
        ListDialogBuilder dialogBuilder = new ListDialogBuilder(activity, 1);
        // request codes handled in onActivityResult: 1001 camera, 1000 gallery
        dialogBuilder.setCameraRequestCode(1001);
        dialogBuilder.setGalleryRequestCode(1000);
        dialogBuilder.setActions(new String[]{"action_camera_photo", "action_gallery"});
        dialogBuilder.show();
    }

    /**
     * Sign-in state reduced for row building: full account with confirmed or exempt email, full
     * account with unconfirmed email, or silent / not signed in.
     */
    private enum SignInfoTag {
        NORMAL,
        SILENT_TID,
        UNCONFIRMED_EMAIL
    }

    /**
     * Derives signInfoTag, lays out row types in order in a temporary list, then wraps each type
     * in an EntryProfileItem and replaces the contents of items. Example: a signed-in, non-silent,
     * non-VIP user with confirmed email, follow list and tell-friends shown gets Profile,
     * DividerOuter, FollowList, DividerOuter, Space, DividerOuter, Groups, and so on through
     * SignOut, DividerOuter, AppVersion.
     */
    public void buildItems() {
        UserSession userSession = UserSession.getInstance();
        boolean isSignedIn = userSession.isLoggedIn();
        boolean isSilentTid = userSession.isSilentTid();
        // Email counts as unconfirmed only when it is neither confirmed nor exempt from
        // confirmation.
        boolean unconfirmedEmail = !userSession.isEmailConfirmed() && !userSession.isConfirmExempt();
        // Anyone not signed in, as well as any silent account, falls to SILENT_TID.
        if (isSignedIn && !isSilentTid) {
            signInfoTag = unconfirmedEmail ? SignInfoTag.UNCONFIRMED_EMAIL : SignInfoTag.NORMAL;
        } else {
            signInfoTag = SignInfoTag.SILENT_TID;
        }

        ArrayList<EntryProfileItem.ItemType> temp = new ArrayList<EntryProfileItem.ItemType>();
        if (signInfoTag != SignInfoTag.SILENT_TID) {
            temp.add(signInfoTag == SignInfoTag.UNCONFIRMED_EMAIL ? EntryProfileItem.ItemType.UnConfirmEmail : EntryProfileItem.ItemType.Profile);
            temp.add(EntryProfileItem.ItemType.DividerOuter);

            // The follow list is skipped when the theme hides it and also for unconfirmed-email
            // accounts.
            if (!ThemeSettings.hideFollowList(activity) && signInfoTag != SignInfoTag.UNCONFIRMED_EMAIL) {
                temp.add(EntryProfileItem.ItemType.FollowList);
                temp.add(EntryProfileItem.ItemType.DividerOuter);
            }
            temp.add(EntryProfileItem.ItemType.Space);
            temp.add(EntryProfileItem.ItemType.DividerOuter);

            temp.add(EntryProfileItem.ItemType.Groups);
            temp.add(EntryProfileItem.ItemType.DividerInner);
            temp.add(EntryProfileItem.ItemType.MyAccount);
            temp.add(EntryProfileItem.ItemType.DividerInner);

            temp.add(EntryProfileItem.ItemType.Setting);
            temp.add(EntryProfileItem.ItemType.DividerInner);

            if(!userSession.isVip()) {
                temp.add(EntryProfileItem.ItemType.Vip);
                temp.add(EntryProfileItem.ItemType.DividerInner);
            }
            temp.add(EntryProfileItem.ItemType.ConnectUs);
            temp.add(EntryProfileItem.ItemType.DividerInner);
            if (!StringUtils.hideTellFriends(activity)) {
                temp.add(EntryProfileItem.ItemType.TellFriends);
            }
            temp.add(EntryProfileItem.ItemType.DividerInner);
            temp.add(EntryProfileItem.ItemType.SignOut);
            temp.add(EntryProfileItem.ItemType.DividerOuter);

        } else {
            temp.add(EntryProfileItem.ItemType.SilentTidCard);
            temp.add(EntryProfileItem.ItemType.DividerOuter);
            temp.add(EntryProfileItem.ItemType.MiddleSpace);
            temp.add(EntryProfileItem.ItemType.DividerOuter);

            temp.add(EntryProfileItem.ItemType.Setting);
            temp.add(EntryProfileItem.ItemType.DividerInner);
            temp.add(EntryProfileItem.ItemType.ConnectUs);
        }
        // AppVersion is the last row in both layouts.
        temp.add(EntryProfileItem.ItemType.AppVersion);

        items.clear();
        for (EntryProfileItem.ItemType type : temp) {
            EntryProfileItem item = new EntryProfileItem(type);
            items.add(item);
        }

        // adapter stays null until onActivityCreated, so earlier calls only fill items; afterwards
        // the list is passed again and a full notifyDataSetChanged redraws every row.
        if (adapter != null) {
            adapter.refreshItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty, so this fragment neither adds to nor changes the options menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is an AccountEntryActivity.
        if (activity == null) activity = (AccountEntryActivity) getActivity();
        layoutManager = new CustomizeLinearLayoutManager(activity);
        // recyclerView was looked up in onCreateView, which runs before this callback.
        recyclerView.setLayoutManager(layoutManager);
        // One listener handles every row interaction: the avatar camera icon, the resend-email
        // action, the two follow counts and a per-type item click.
        adapter = new EntryProfileAdapter(activity, new ProfileItemListener() {
            @Override
            public void onCameraClick() {
                showImagePicker();
            }

            @Override
            public void onResendEmailClick() {
                // After requesting a new activation email, a toast names the session email and the
                // rows are rebuilt from the current session.
                ActivationCodeResender.resendActivationCode(activity);
                String email = UserSession.getInstance().getEmail();
                String message = activity.getString(R.string.send_confirmemail_message, email);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                buildItems();
            }

            @Override
            public void onFollowingClick() {
                // Each count opens its own list, with the count shown for it.
                FollowListActivity.openProfileFollowing(activity, UserSession.getInstance().getUserId(), UserInfo2.getInstance(activity).getFollowingCount());
            }

            @Override
            public void onFollowerClick() {
                FollowListActivity.openProfileFollowers(activity, UserSession.getInstance().getUserId(), UserInfo2.getInstance(activity).getFollowerCount());
            }

            @Override
            public void onItemClick(View view, int position, EntryProfileItem item) {
                // Dispatch by row type; types with no case, such as the dividers, Space,
                // FollowList and AppVersion, fall to default and do nothing.
                switch (item.getType()) {
                    case Profile:
                    case UnConfirmEmail:
                        // Tapping the profile or unconfirmed-email header opens the same avatar
                        // picker as the camera icon.
                        showImagePicker();
                        break;
                    case SilentTid:
                        TapatalkTracker.getInstance().logEventAsync("Profile_Private View: Sign In");
                        ObJoinActivity.start(activity, "data_from_entry_profile");
                        break;
                    case EditProfile:
                        TapatalkTracker.getInstance().logEventAsync("Profile_Private View: Edit Profile");
                        UserInfo2.startEditProfile(activity);
                        break;
                    case MyAccount:
                        TapatalkAccountSettingsActivity.start(activity, 101);
                        break;
                    case Vip:
                        // The VIP flow continues only when EmailDialogs reports that no
                        // unconfirmed-email prompt was shown; silent accounts are sent to join
                        // first, and others open the purchase screen for result code 11.
                        if (!EmailDialogs.showUnconfirmedPromptIfNeeded(getActivity())) {
                            if(UserSession.getInstance().isSilentTid()) {
                                new JoinLauncher(activity, "data_from_entry_profile").launchJoin();
                            } else {
                                Intent intent = new Intent(activity, PurchaseVipActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 11);
                            }
                        }
                        break;
                    case Groups:
                        activity.openGroups();
                        break;
                    case TellFriends:
                        activity.tellFriends();
                        break;
                    case Setting:
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("channel", "settings");
                        // Settings and feed settings share request code 10 and the same activity,
                        // told apart only by the channel extra.
                        startActivityForResult(intent, 10);
                        break;
                    case PushSetting:
                        Intent intent2 = new Intent(activity, AdvanceSettingActivity.class);
                        intent2.putExtra("channel", "tapatalk_push_settings");
                        startActivity(intent2);
                        break;
                    case FeedSetting:
                        Intent intent3 = new Intent(activity, SettingsActivity.class);
                        intent3.putExtra("channel", "feed_settings");
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent3, 10);
                        break;
                    case SignOut:
                        UserSession userSession = UserSession.getInstance();
                        boolean isSilentTid = userSession.isSilentTid();
                        // Silent accounts get a three-button dialog: save the profile (go to
                        // join), sign out anyway, or cancel; the break after it skips the ordinary
                        // yes/no confirmation below.
                        if (isSilentTid) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.logout_tapatalkId)
                                    .setMessage(R.string.slient_user_sign_out_dialog_message)
                                    .setPositiveButton(R.string.save_profile, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ObJoinActivity.start(activity, "data_from_entry_profile");
                                        }
                                    })
                                    .setNegativeButton(R.string.ics_slidingmenu_signout, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            activity.signOut();
                                        }

                                    }).setNeutralButton(R.string.cancel, null).create().show();
                            break;
                        }
                        // Regular accounts confirm with a yes/no dialog; only yes signs out,
                        // through the host activity.
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.logout_tapatalkId)
                                .setMessage(R.string.tapatalk_id_sign_out)
                                .setNegativeButton(R.string.button_no, null)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.signOut();
                                    }

                                }).create().show();
                        break;
                    case ConnectUs:
                        FeedbackEmailHelper.showConnectUsDialog(activity, "Tapatalk Feedback (Contact Us) ", "");
                        break;
                    case CreateProboardForum:
                        // The spinner stays up until ForumCreator reports a URL; onCreated
                        // dismisses it first, then opens the URL only while the host is still
                        // alive.
                        showProgressDialog();
                        ForumCreator forumCreator = new ForumCreator(activity);
                        forumCreator.createForum(new ForumCreateCallback() {
                            @Override
                            public void onCreated(final String url) {
                                dismissProgressDialogIfShowing();
                                final Uri uri = Uri.parse(url);
                                if (uri == null) return;
                                android.app.Activity context = activity;
                                if (context == null) {
                                    return;
                                }
                                if (activity.isFinishing()) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // resolveActivity returns null when no installed app handles the
                                // URI, in which case nothing is started instead of throwing
                                // ActivityNotFoundException.
                                if (intent.resolveActivity(activity.getPackageManager()) != null) startActivity(intent);

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // The adapter is attached before the first buildItems so that call refreshes it straight
        // away.
        recyclerView.setAdapter(adapter);
        buildItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.me_layout, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.profile_listview);
        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // On a configuration change the horizontal padding is reloaded from resources, which
            // can hold a different value per configuration; vertical padding is set to 0.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 is the photo permission result. An empty grantResults array reopens the picker,
        // as does a granted first result; a denial shows PermissionRequest with the same code.
        if (2 == requestCode) {
            if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImagePicker();
            } else {
                new PermissionRequest(activity, 2).show();
            }
        }
    }

    @Override
    public void onEvent(EventMessage message) {
        // Email, home-screen and profile updates can change sign-in state, email confirmation or
        // the header, so the rows are rebuilt; follow updates leave the row types unchanged, so
        // only a redraw is requested.
        if ("com.tapatalk.fiatforumcom|update_email".equals(message.getEventName()) || "update_tk_home_me_screen".equals(message.getEventName())) {
            buildItems();
        } else if ("com.tapatalk.fiatforumcom|update_user_profile".equals(message.getEventName())) {
            buildItems();
        } else if ("com.tapatalk.fiatforumcom|update_follow_user".equals(message.getEventName())) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The fragment is held weakly so a long upload does not keep a destroyed fragment alive; both
     * the error dialog and its retry check for a cleared reference.
     */
    private class ProfileUploadCallback extends ResponseUploadListener {
        /**
         * Checked before showing any dialog, starting a retry or storing a new avatar.
         */
        WeakReference<EntryProfileFragment> profileFragment;

        private ProfileUploadCallback(EntryProfileFragment profileFragment) {
            this.profileFragment = new WeakReference<EntryProfileFragment>(profileFragment);
        }

        @Override
        public void onError(UploadManager.FailType failType, String reason) {
            // Upload callbacks may come off the main thread, so the dialog is shown on the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialogIfShowing();
                    EntryProfileFragment fragment = profileFragment.get();
                    // The spinner is dismissed regardless; the error dialog appears only when the
                    // fragment is still reachable, attached, and its activity is not finishing.
                    if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                    builder.setTitle(R.string.upload_fail).setMessage(R.string.tk_forum_error_info).setNegativeButton(R.string.dialog_cancel, null).setPositiveButton(R.string.Retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EntryProfileFragment profileFragment = ProfileUploadCallback.this.profileFragment.get();
                            // The same liveness checks are repeated because the dialog may be
                            // answered long after it was shown.
                            if (profileFragment == null || profileFragment.getActivity() == null || profileFragment.getActivity().isFinishing()) return;
                            dialog.dismiss();
                            profileFragment.showProgressDialog();
                            // Retries through the hosting activity, which uploads the same image
                            // again.
                            profileFragment.activity.retryUpload(getId());
                        }
                    }).show();
                }
            });
        }

        @Override
        public void onResponse(final String response) {
            // Upload callbacks may come off the main thread, so the dialog is dismissed and the
            // rows (with the new avatar, whose URL is the response) rebuilt on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialogIfShowing();
                    // The new avatar is stored and the rows rebuilt only while the fragment is
                    // reachable; the spinner is dismissed either way.
                    if (profileFragment.get() != null) {
                        UserInfo2.getInstance(activity).updateAvatar(response);
                        buildItems();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Besides the picker codes, 100 returns follow-count extras.
        switch (requestCode) {
            //action_gallery
            case 1000:
                // Gallery results are read from a serializable "image" extra whatever the
                // resultCode; a missing intent or extra uploads nothing.
                if(data!=null) {
                    if(data.getSerializableExtra("image") != null) {
                        Image image = (Image)data.getSerializableExtra("image");
                        Uri uri = Uri.fromFile(new File(image.getPath()));
                        uploadImage(uri);
                    }
                }
                break;

            //take a photo
            case 1001:
                // The camera writes to the cached camera path, which is inserted as a rotated
                // image, and the returned string is parsed as the upload URI. If insertion throws,
                // uri stays null and uploadImage returns without uploading.
                if (resultCode != Activity.RESULT_OK) break;
                File file = new File(AccountCache.getCameraImagePath(activity));
                Uri uri = null;
                try {
                    uri = Uri.parse(MediaFileUtils.insertRotatedImage(activity, file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(uri);
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK && adapter != null) {
                    int followCount = data.getIntExtra("tag_follow_count", 0);
                    int followerCount = data.getIntExtra("tag_follower_count", 0);
                    UserInfo2 current = UserInfo2.getInstance(activity);
                    // Following count is adjusted by the two extras: following 10 with
                    // tag_follow_count 3 and tag_follower_count 1 gives 10 - 3 + 1 = 8. Missing
                    // extras default to 0, which leaves the count unchanged.
                    current.setFollowingCount(current.getFollowingCount() - followCount + followerCount);
                    adapter.notifyDataSetChanged();
                }
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so that returning from settings, sign-in or purchase screens
        // shows the current session state.
        buildItems();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is attempted only when receiver is set; any failure is printed and
        // ignored.
        if(receiver!=null) {
            try {
                getActivity().unregisterReceiver(receiver);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

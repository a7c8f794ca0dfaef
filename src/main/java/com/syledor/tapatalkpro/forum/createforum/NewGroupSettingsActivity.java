/*
 * Lets the user finish creating a group by choosing a logo, cover, color and two membership
 * switches, then submitting. onCreate builds a three-row list (a FeedItem header, then "color" and
 * "settings" markers) shown by CreateGroupAdapter, and the listener's callbacks write each choice
 * into fields of this activity. Picking a logo or cover opens a ListDialogBuilder chooser; its
 * result comes back through onActivityResult, and uploadImage shows the image at once and uploads
 * it, keeping Next disabled while any upload runs. On Next, a ForumCreateRequest is built from the
 * fields and sent through ForumCreator2; success opens the new forum, and failure returns to the
 * account screen. groupInfo holds what is displayed, logoUrl and coverUrl hold uploaded URLs, and
 * the flags track uploads in progress and removals.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.directory.ForumCreateRequest;
import com.syledor.tapatalkpro.action.directory.ForumCreator2;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingManager;
import com.syledor.tapatalkpro.forum.sso.SsoStatus.ErrorStatus;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.ItemAction;
import com.syledor.tapatalkpro.ui.ItemCondition;
import com.syledor.tapatalkpro.ui.ListDialogBuilder;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.uploadservice.UploadParams;
import com.syledor.tools.uploadservice.UploadParamsBuilder;
import com.syledor.tools.uploadservice.UploadRequestFactory;
import com.syledor.tools.uploadservice.UploadState;
import com.syledor.tools.uploadservice.Uploader;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * groupName and groupId come only from the intent extras that start() puts, under the same keys
 * read in onCreate.
 */
public class NewGroupSettingsActivity extends BaseForumActivity {
    Activity activity;
    String groupId;
    /**
     * Model of the header row at adapter position 0; its logo and cover hold the image URI string
     * on display, or "" once cleared, and notifyItemChanged(0) redraws it.
     */
    FeedItem groupInfo;
    private Toolbar toolbar;
    private ObNextBtnView nextButton;
    /**
     * Stays null until the user picks a color, and is copied as-is into the request.
     */
    String color;
    String groupName;
    /**
     * Both switches stay false until the adapter reports a change.
     */
    boolean needsApproval;
    boolean onlyMember;
    /**
     * Each chooser is rebuilt on every logo or cover click; onRequestPermissionsResult reshows the
     * last one built.
     */
    ListDialogBuilder logoChooser;
    ListDialogBuilder coverChooser;
    CreateGroupAdapter adapter;
    private RecyclerView recyclerView;
    private View progressLayout;
    private TextView termsText;
    LoadingDialog progressDialog;
    /**
     * Null until the first Next click; upload callbacks that finish later write their URL into
     * this same object.
     */
    ForumCreateRequest groupRequest;
    ForumCreator2 createGroupAction;
    private Uploader uploader;
    /**
     * Row models in display order: header, "color" marker, "settings" marker; the adapter is given
     * this list.
     */
    private ArrayList items = new ArrayList();
    /**
     * URL returned by the last successful upload, used on Next once that upload is no longer
     * running.
     */
    String coverUrl;
    String logoUrl;
    /**
     * Each flag is true from the start of its upload until onCompleted or onError; while either is
     * true, updateToolbarTheme keeps Next disabled.
     */
    boolean logoUploading = false;
    boolean coverUploading = false;
    /**
     * Tells which chooser the permission callback reopens; set by onLogoClick and onCoverClick.
     */
    boolean isEditingLogo = true;
    /**
     * Set when the user removes an image, so that an upload finishing afterwards does not write
     * the removed image's URL into groupRequest.
     */
    volatile boolean coverReset = false;
    volatile boolean logoReset = false;

    /**
     * Tracks the step-one click, then launches this screen with the group name and id as extras.
     */
    public static void start(Activity context, String name, String groupId){
        TapatalkTracker.getInstance().trackValueEvent("Create Group Step1 Click", "Type", "Next");
        Intent intent = new Intent(context, NewGroupSettingsActivity.class);
        intent.putExtra("create_group_name", name);
        intent.putExtra("create_group_id", groupId);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_style_lay);
        OnboardingManager.getInstance().attach(this);
        this.activity = this;
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setToolbar(this.toolbar);
        this.getSupportActionBar().setTitle(R.string.group_setting);
        this.progressLayout = this.findViewById(R.id.ob_choose_progress_layout);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.ob_choose_recyclerview);
        this.nextButton = (ObNextBtnView) this.findViewById(R.id.ob_choose_next_btn);
        this.termsText = (TextView) this.findViewById(R.id.terms_and_policy_tip_text);
        // The format string is filled with two HTML links; Html.fromHtml turns them into link
        // spans, and LinkMovementMethod lets them be tapped.
        String tip = getString(R.string.create_group_terms_and_policy_tip_tip,
                "<a href='https://www.forumapp.example/terms_of_use'>ForumApp " + getString(R.string.groups)
                        + " " + getString(R.string.terms_of_use) + "</a>",
                "<a href='https://www.forumapp.example/privacy_policy?from=app'>" + getString(R.string.privacy_policy) + "</a>");
        termsText.setText(Html.fromHtml(tip));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // The list is shown at once and the progress layout is hidden, since nothing loads before
        // the form appears.
        this.progressLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);

        uploader = new Uploader(activity);
        groupName = getIntent().getStringExtra("create_group_name");
        groupId = getIntent().getStringExtra("create_group_id");
        // The header model is placed first in the list, so that position 0 is the row to refresh
        // whenever the logo or cover changes.
        groupInfo = new FeedItem(groupName);
        items.add(groupInfo);
        items.add("color");
        items.add("settings");

        CreateGroupListener listener = new CreateGroupListener() {

            @Override
            public void onLogoClick() {
                TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "Logo");
                isEditingLogo = true;
                // Camera and gallery entries are shown only with a connection, since the picked
                // image is uploaded at once.
                ItemCondition condition = new ItemCondition() {
                    @Override
                    public boolean isVisible() {
                        return StringUtils.isNetworkConnected(activity);
                    }
                };

                // Removal marks logoReset, clears the shown logo and redraws the header. logoUrl
                // is kept, but Next then sends "", because groupInfo.logo is empty and the check
                // at request time picks groupInfo.logo.
                ItemAction action = new ItemAction() {
                    @Override
                    public void onAction() {
                        logoReset = true;
                        groupInfo.logo = "";
                        adapter.notifyItemChanged(0);
                    }
                };

                // The logo uses camera code 1012 and gallery code 1022; onActivityResult tells
                // logo from cover only by these codes.
                logoChooser = new ListDialogBuilder(activity, 1);
                logoChooser.setCameraRequestCode(1012);
                logoChooser.setGalleryRequestCode(1022);
                // The remove entry is offered only when a logo is already set.
                if (StringUtils.isEmpty(groupInfo.logo)) {
                    logoChooser.setItems(new String[]{"action_camera_photo", "action_gallery"});
                    logoChooser.addItem("action_camera_photo", condition);
                    logoChooser.addItem("action_gallery", condition);
                } else {
                    logoChooser.setItems(new String[]{"action_camera_photo", "action_gallery", "action_remove_logo"});
                    logoChooser.addItem("action_camera_photo", condition);
                    logoChooser.addItem("action_gallery", condition);
                    logoChooser.addItem("action_remove_logo", action);
                }
                logoChooser.show();
            }

            @Override
            public void onCoverClick() {
                TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "Cover");
                isEditingLogo = false;
                ItemCondition condition = new ItemCondition() {
                    @Override
                    public boolean isVisible() {
                        return StringUtils.isNetworkConnected(activity);
                    }
                };

                ItemAction action = new ItemAction() {
                    @Override
                    public void onAction() {
                        coverReset = true;
                        groupInfo.cover = "";
                        adapter.notifyItemChanged(0);
                    }
                };

                // The cover uses camera code 1011 and gallery code 1021, which onActivityResult
                // maps to the cover.
                coverChooser = new ListDialogBuilder(activity, 1);
                coverChooser.setCameraRequestCode(1011);
                coverChooser.setGalleryRequestCode(1021);
                // As for the logo, the remove entry is offered only when a cover is already set.
                if (StringUtils.isEmpty(groupInfo.cover)) {
                    coverChooser.setItems(new String[]{"action_camera_photo", "action_gallery"});
                    coverChooser.addItem("action_camera_photo", condition);
                    coverChooser.addItem("action_gallery", condition);
                    coverChooser.addItem("action_gallery", condition);
                } else {
                    coverChooser.setItems(new String[]{"action_camera_photo", "action_gallery", "action_remove_cover"});
                    coverChooser.addItem("action_camera_photo", condition);
                    coverChooser.addItem("action_gallery", condition);
                    coverChooser.addItem("action_gallery", condition);
                    coverChooser.addItem("action_remove_cover", action);
                }
                coverChooser.show();
            }

            @Override
            public void onColorSelected(String color) {
                TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "Color");
                // Only the latest color picked is kept and sent.
                NewGroupSettingsActivity.this.color = color;
            }

            @Override
            public void onMemberOnlyChanged(boolean isOn) {
                TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "OnlyMember");
                // The switch values are read only when Next is clicked, so changing them any time
                // before that counts.
                NewGroupSettingsActivity.this.onlyMember = isOn;
            }

            @Override
            public void onMemberApproveChanged(boolean isOn) {
                TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "Approval");
                NewGroupSettingsActivity.this.needsApproval = isOn;
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(this);
        adapter = new CreateGroupAdapter(activity, items, listener);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        createGroupAction = new ForumCreator2(this);
        progressDialog = new LoadingDialog(activity, R.string.creating_forum);
        // throttleFirst lets only the first click in each two-second window through, so a double
        // tap does not send two create requests; bindToLifecycle ends the subscription with the
        // activity.
        RxView.clicks(nextButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1() {
                               public final void call(Object o) {
                                   TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "Done");
                                   progressDialog.show();
                                   // The request is rebuilt from the current fields on every
                                   // click, so edits made after a failed attempt are sent on the
                                   // next one.
                                   groupRequest = new ForumCreateRequest(groupName, groupId, needsApproval, onlyMember);
                                   groupRequest.color = NewGroupSettingsActivity.this.color;
                                   // An image already uploaded goes as the URL the upload gave, not as
                                   // the local picture still shown.
                                   groupRequest.logo = StringUtils.isEmpty(groupInfo.logo) || logoUploading ? groupInfo.logo : logoUrl;
                                   // Example for the cover: cover set and upload finished sends
                                   // coverUrl; cover cleared sends ""; still uploading sends the
                                   // local URI string, though Next is normally disabled then, and
                                   // uploadImage later writes coverUrl into this object unless
                                   // coverReset is set.
                                   groupRequest.cover = StringUtils.isEmpty(groupInfo.cover) || coverUploading ? groupInfo.cover : coverUrl;

                                   // Creation runs on the io scheduler, and its result is handled
                                   // on the main thread, where the views and toasts are touched.
                                   createGroupAction.createForum(groupRequest)
                                           .subscribeOn(Schedulers.io())
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .compose(bindToLifecycle())
                                           .subscribe(new Subscriber() {
                                               public final void onCompleted() {

                                               }

                                               // On error, the user is sent back to the account
                                               // screen on the home tab. The name and id are stored
                                               // through CreateForumHelper, onboarding is reset,
                                               // and the cached forum list is dropped and
                                               // refreshed.
                                               public final void onError(Throwable throwable) {
                                                   Intent intent = new Intent(activity, AccountEntryActivity.class);
                                                   PreferenceUtil.putCurrentTab(activity, "tab_home");
                                                   // Activities above the account screen are closed.
                                                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                   startActivity(intent);
                                                   Toast.makeText(activity, "create failed", Toast.LENGTH_SHORT).show();
                                                   CreateForumHelper.addForum(activity, new CreateForumHelper.CreateForum(groupName, groupId));
                                                   OnboardingManager.getInstance().reset();
                                                   AppUtil.setForums((ArrayList<TapatalkForum>) null);
                                                   AppUtil.refreshForums();
                                               }

                                               // A null response is handled like an error. A
                                               // success parses the "forum" object, marks the user
                                               // as admin, saves the account and opens the forum
                                               // with a flag bundle. A non-success shows the
                                               // server's description and leaves the user here to
                                               // try again.
                                               public final void onNext(Object o) {
                                                   final JsonResponse response = (JsonResponse) o;
                                                   progressDialog.dismiss();
                                                   TapatalkTracker.getInstance().logEventAsync("Create Group Finish");
                                                   if (response != null) {
                                                       if (response.isSuccess()) {
                                                           String data = (new JsonReader(response.getData())).getString("forum");
                                                           TapatalkForum forum = TapatalkForum.getForum(data);
                                                           forum.setSsoStatus(ErrorStatus.SSO_SUCCESS_ADMIN);
                                                           forum.setLiteForumId(2);
                                                           new ForumManager();
                                                           ForumManager.saveAccount(forum);
                                                           Bundle bundle = new Bundle();
                                                           bundle.putBoolean("join_to_craeted_forum", true);
                                                           forum.openTapatalkForum(activity, bundle);
                                                           // The visit is recorded and the forum list refreshed
                                                           // so that the new group shows up in the list.
                                                           ForumRepository.recordVisitCount(forum.getId());
                                                           OnboardingManager.getInstance().reset();
                                                           AppUtil.setForums((ArrayList<TapatalkForum>) null);
                                                           AppUtil.refreshForums();
                                                       } else {
                                                           String msg = response.getDescription();
                                                           Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                                                       }
                                                   } else {
                                                       Intent intent = new Intent(activity, AccountEntryActivity.class);
                                                       PreferenceUtil.putCurrentTab(activity, "tab_home");
                                                       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                       startActivity(intent);
                                                       Toast.makeText(activity, "create failed", Toast.LENGTH_SHORT).show();
                                                       CreateForumHelper.addForum(activity, new CreateForumHelper.CreateForum(groupName, groupId));
                                                       OnboardingManager.getInstance().reset();
                                                       AppUtil.setForums((ArrayList<TapatalkForum>) null);
                                                       AppUtil.refreshForums();
                                                   }
                                               }
                                           });
                                   return;
                               }
                           }
                );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is tracked; all items still get the default handling.
        if (item.getItemId() == android.R.id.home) {
            TapatalkTracker.getInstance().trackValueEvent("Create Group Step2 Click", "Type", "Back");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011/1012: camera shot for cover/logo, 1021/1022: gallery pick for cover/logo
        if (1011 == requestCode || 1012 == requestCode) {
            // A cancelled or failed capture leaves the current image and flags unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri tempuri = null;
            // The camera writes to the cache image path; insertRotatedImage turns that file into a
            // media URL. An IOException leaves tempuri null, which leads to the failure toast.
            File imageFile = new File(AccountCache.getCacheImagePath(activity));
            try {
                String url = MediaFileUtils.insertRotatedImage(activity, imageFile);
                tempuri = Uri.parse(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempuri != null) {
                // Request code 1012 means the logo and 1011 the cover.
                uploadImage(tempuri, 1012 == requestCode);
            } else {
                StringUtils.showToast(activity, getString(R.string.NewPostAdapter_upload_fail));
            }
            logoReset = false;
        } else if (1022 == requestCode || 1021 == requestCode) {
            // The gallery result carries an Image under "image"; with no data or no image, nothing
            // changes.
            if (data == null) {
                return;
            }
            if (data.getSerializableExtra("image") == null) {
                return;
            }
            Image image = (Image) data.getSerializableExtra("image");
            // The picked path is wrapped as a file URI; 1022 means the logo and 1021 the cover.
            uploadImage(Uri.fromFile(new File(image.getPath())), 1022 == requestCode);
            coverReset = false;
        }
    }

    /**
     * Shows the picked image in the header at once, marks that upload as running, disables Next,
     * then uploads the file. The callbacks store the returned URL, or clear the image on failure,
     * and re-enable Next when done.
     */
    private void uploadImage(Uri uri, boolean isLogo) {
        if (isLogo) {
            groupInfo.logo = String.valueOf(uri);
            logoUploading = true;
        } else {
            groupInfo.cover = String.valueOf(uri);
            coverUploading = true;
        }
        adapter.notifyItemChanged(0);
        updateToolbarTheme();
        HashMap<String, String> params = UploadRequestFactory.getCommonParams(this);
        params.put("type", "cover");
        UploadParams build = new UploadParamsBuilder().setUrl("https://apis.forumapp.example/api/file/upload")
                .setHeaders(params)
                .setFileParam("file")
                .setContentType(MediaFileUtils.getDisplayName(activity, uri))
                .setGzip(false).setFileName("share_url").build();
        // The upload emits UploadState values, and onNext acts only on finished ones; the work
        // runs on io, and the callbacks run on the main thread.
        uploader.upload(build, uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        // Clears only this upload's flag, so Next comes back only if the other
                        // upload is not running too.
                        if (isLogo) {
                            logoUploading = false;
                        } else {
                            coverUploading = false;
                        }
                        updateToolbarTheme();
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The image is cleared on failure as well, so Next then sends "" instead
                        // of a local file URI.
                        if (isLogo) {
                            logoUploading = false;
                            groupInfo.logo = "";
                        } else {
                            coverUploading = false;
                            groupInfo.cover = "";
                        }
                        adapter.notifyItemChanged(0);
                        updateToolbarTheme();
                        StringUtils.showToast(activity, getString(R.string.NewPostAdapter_upload_fail));
                    }

                    @Override
                    public void onNext(Object o) {
                        UploadState status = (UploadState) o;
                        // For a finished, successful upload, the message is the uploaded URL. It
                        // is stored, and it is copied into an already-built request only when the
                        // user has not removed the image meanwhile.
                        if (status.isFinished()) {
                            if (status.isSuccess()) {
                                if (isLogo) {
                                    logoUrl = status.getMessage();
                                    if (groupRequest != null && !logoReset) {
                                        groupRequest.logo = logoUrl;
                                    }
                                } else {
                                    coverUrl = status.getMessage();
                                    if (groupRequest != null && !coverReset) {
                                        groupRequest.cover = coverUrl;
                                    }
                                }
                            } else {
                                // For a finished, failed upload, the image is cleared, the whole
                                // list redrawn and the error shown; the uploading flag is left for
                                // onCompleted or onError to clear.
                                if (isLogo) {
                                    groupInfo.logo = "";
                                } else {
                                    groupInfo.cover = "";
                                }
                                adapter.notifyDataSetChanged();
                                StringUtils.showErrorToast(activity, status.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Only toggles the Next button. For example, logoUploading true and coverUploading false
     * disables it, and it is enabled again only when both are false.
     */
    final void updateToolbarTheme() {
        if (logoUploading || coverUploading) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is a permission result: if the first permission was refused, it is asked
        // for again. Then, with a connection, the chooser for whichever image was last being
        // edited is reopened.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionRequest request = new PermissionRequest(this, 2);
                request.request();
            }
            if (StringUtils.isNetworkConnected(activity)) {
                if (isEditingLogo) {
                    logoChooser.show();
                } else {
                    coverChooser.show();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The horizontal padding is read again from the dimension resource, which can differ
        // between configurations, and reapplied to the list.
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }
}

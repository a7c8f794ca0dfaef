/*
 * Runs the onboarding screen where the user sets an avatar and a username before an account flow
 * ends. Two argument flags choose mode 1, 3 or 0. Mode 1 edits the signed-in user's profile; the
 * other modes finish an email sign-up or a token sign-in, unless no action type was passed.
 * onCreateView binds the views, and onActivityCreated, which needs them, fills and wires them.
 * Submitting runs onUpdateClicked, which either renames the profile and then uploads avatarUri
 * through AvatarUploadListener, or checks the username and then signs in. progressDialog is
 * created on each submit and closed by whichever path ends it, including the listener.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.d.c;
import com.nostra13.universalimageloader.core.f;
import com.nostra13.universalimageloader.core.image.BitmapImage;
import com.nostra13.universalimageloader.core.image.Image2;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.FollowStatusLoader;
import com.syledor.tapatalkpro.action.ProfileUpdateListener;
import com.syledor.tapatalkpro.action.ProfileUpdater;
import com.syledor.tapatalkpro.action.search.UsernameCheckListener;
import com.syledor.tapatalkpro.action.search.UsernameChecker;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.directory.onboarding.ForumCacheManager;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingSubscriber;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;
import com.syledor.tools.ImageLoadHelper;
import com.syledor.tools.ImageViewUtil;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.net.net.IntentExtras;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.upload.UploadDialogs;
import com.syledor.tools.uploadservice.UploadManager;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class UploadAvatarFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Local image to send. It is set by a picked file, by a camera file, or in mode 0 by a saved
     * copy of the loaded avatar. When it is empty, uploadAvatar skips the upload, and
     * completeSignIn passes it on unchanged.
     */
    Uri avatarUri;
    /**
     * The image that is shown and handed to the gallery. setAvatar overwrites it with the picked
     * Uri's string, and together with avatarUri it decides isRemoveAvatar in completeSignIn.
     */
    String avatarUrl;
    String username;
    View submitButton;
    ImageView avatarImage;
    AutoValidateEditText usernameInput;
    TextView usernameErrorTip;

    String email;
    private View cameraIcon;
    private TextView policyText;
    private TextView bottomText;
    private TextView confirmText;
    /**
     * onActivityCreated fills only one of password (for SIGN_UP) or token (for any other action
     * type).
     */
    String password;
    String token;
    TIDSignActionType actionType;

    BaseActivity activity;
    /**
     * Created anew on every submit in onUpdateClicked. AvatarUploadListener and finishOnboarding
     * read this field, so it must be set before an upload starts.
     */
    TapatalkIdSignUtil progressDialog;

    /**
     * mode:
     * 0 is common, 1 is confirm info,
     * 3 is guide users to upload their new avatar
     */
    int mode = 0;
    /**
     * Set only in mode 1. In the other modes it stays null, so the equalsIgnoreCase check in
     * onUpdateClicked is false and the profile path always sends a rename.
     */
    String originalUsername;

    private View rootView;
    private Bitmap avatarBitmap = null;

    /**
     * The activity is stored directly so the fragment can use it before it is attached.
     * onActivityCreated falls back to getActivity() when this factory was not used.
     */
    public static UploadAvatarFragment newInstance(BaseActivity activity) {
        UploadAvatarFragment fragment = new UploadAvatarFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        IntentExtras data = new IntentExtras(getArguments());
        boolean isConfirm = data.get("is_confirm_userinfo", false);
        boolean isGuideToUpdateAvatar = data.get("intent_bool_is_save_profile", false);
        // The confirm flag wins over the guide flag: both true gives 1, only the guide flag gives
        // 3, and neither gives 0.
        mode = (isConfirm ? 1 : (isGuideToUpdateAvatar ? 3 : 0));
        if (mode == 1) {
            UserInfo2 userInfo = UserInfo2.getInstance(activity);
            avatarUrl = userInfo.getAvatarUrl();
            username = UserSession.getInstance().getUsername();
            originalUsername = username;
        } else {
            // Outside mode 1, every value comes from the arguments, with the second argument of
            // get as the fallback when a key is missing.
            avatarUrl = data.get("avatar_url", "");
            email = data.get("email", "");
            username = data.get("username", "");
            // May be null, and a null value is what sends onUpdateClicked down the profile path.
            actionType = (TIDSignActionType)
                    getArguments().getSerializable("action_type");
            if (TIDSignActionType.SIGN_UP.equals(actionType)) {
                password = data.get("password", "");
            } else {
                token = data.get("token", "");
            }
            // A null actionType skips tracking here; without one, onUpdateClicked takes the rename
            // path and never calls completeSignIn.
            if (actionType != null) {
                String accountType = "";
                if (actionType.equals(TIDSignActionType.FACEBOOK_CONNECT)) {
                    accountType = "Facebook";
                } else if (actionType.equals(TIDSignActionType.GOOGLE_CONNECT)) {
                    accountType = "Google Plus";
                } else if (actionType.equals(TIDSignActionType.SIGN_UP)) {
                    accountType = "Email";
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("AccountType", accountType);
                TapatalkTracker.getInstance().logEventWithMap("OB_viewed FB/G update view", map);
            }
        }

        ThemeUtil.applyTheme(activity, true);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        StringUtils.setActionBarTitle(activity, activity.getString(R.string.ob_upload_avatar_header_text));
        // Any failure here, such as the root view lacking two parents, is caught and only printed,
        // so the screen below is still filled in.
        try {
            // Before Lollipop, the root view's grandparent gets a solid color. From Lollipop on,
            // it gets the welcome background drawable as a bitmap, and the window goes full
            // screen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ((View) rootView.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.blue_12b5d9));
            } else {
                String rootImageUrl = "drawable://" + R.drawable.welcome_fuzzy_bg1;
                Image2 imageInfo = TapatalkApp.getInstance().imageLoader.a(new f(rootImageUrl));
                // avatarBitmap is set only when a non-null BitmapImage comes back. Otherwise it
                // stays null, and the BitmapDrawable below is built from null.
                if (imageInfo instanceof BitmapImage &&  imageInfo.getImage() != null) {
                    avatarBitmap = (Bitmap) imageInfo.getImage();
                }
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((View) rootView.getParent().getParent()).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), avatarBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Modes 3 and 1 share the DONE label. Mode 3 keeps the username editable under the same
        // validator as mode 0, while mode 1 locks the field and removes its right drawable.
        if (mode == 3) {
            ImageLoadHelper.display(avatarUrl, avatarImage);
            ((Button) submitButton).setText(getString(R.string.done).toUpperCase());
            this.bottomText.setVisibility(View.GONE);
            confirmText.setText(activity.getString(R.string.ob_upload_avatar_confirm_text));
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID);
        } else if (mode == 1) {
            ImageLoadHelper.display(avatarUrl, avatarImage);
            ((Button) submitButton).setText(getString(R.string.done).toUpperCase());
            this.bottomText.setVisibility(View.GONE);
            confirmText.setText(R.string.ob_upload_avatar_change_avatar_text);
            StringUtils.setRightDrawable(this.usernameInput, null);
            this.usernameInput.setEnabled(false);
        } else {
            this.bottomText.setVisibility(View.GONE);
            policyText.setVisibility(View.VISIBLE);
            usernameInput.setValidatorType(TextValidator.Type.USERNAME_TID);
            // With no avatar URL, only sign-up builds one from the email; other actions leave the
            // view as the layout set it.
            if (StringUtils.isEmpty(avatarUrl)) {
                if (TIDSignActionType.SIGN_UP.equals(actionType)) {
                    // measure(0, 0) uses unspecified specs, which gives a width before layout has
                    // run, so the generated avatar URL can match the view size.
                    avatarImage.measure(0, 0);
                    int width = avatarImage.getMeasuredWidth();
                    ImageLoadHelper.displayWithDefault(ImageViewUtil.buildAvatarUrl(email, width), avatarImage, R.drawable.default_avatar);
                }
            } else {
                // The loaded bitmap is also saved to a Uri, so the existing avatar is sent with
                // the sign-in even if the user never picks a new one. A load without a bitmap
                // leaves avatarUri unchanged and shows the default avatar.
                ImageLoadHelper.load(avatarUrl, new c() {
                    @Override
                    public void a(String imageUri, View view, Image2 loadedImage) {
                        if (loadedImage instanceof BitmapImage && loadedImage.getImage() != null) {
                            avatarUri = StringUtils.saveBitmapToUri(activity, (Bitmap) loadedImage.getImage());
                        }
                        if (loadedImage instanceof BitmapImage && loadedImage.getImage() != null) {
                            avatarImage.setImageBitmap((Bitmap) loadedImage.getImage());
                        } else {
                            avatarImage.setImageResource(R.drawable.default_avatar);
                        }
                    }
                });
            }

            PolicyTextHelper.applyPolicyLinks(activity, policyText);
        }

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAvatarDialog();
            }
        });

        usernameInput.setText(username);
        usernameErrorTip.setVisibility(View.INVISIBLE);
        // The button starts enabled; only showUsernameValidation, called by the validation
        // callback or after a failed check, disables it.
        submitButton.setEnabled(true);
        usernameInput.setCheckInEditing(true);
        usernameInput.setCallback(new ValidateCallback() {
            @Override
            public void onValidated(AutoValidateEditText input, TextValidator.Result result, boolean willShow) {
                showUsernameValidation(result, null);
            }
        });
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TapatalkTracker.getInstance().trackValueEvent("FB/G update view\uff1aAction", "ActionType", "Username");
                }
            }
        });
        // This replaces the click listener set in onCreateView, because a View keeps only one
        // click listener, so taps log this event instead of that one.
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapatalkTracker.getInstance().trackValueEvent("FB/G update view\uff1aAction", "ActionType", "Username");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClicked();
            }
        });
    }

    /**
     * An empty Uri is ignored, so the previous avatar stays. Otherwise both avatarUrl and
     * avatarUri point at the new file.
     */
    private void setAvatar(Uri uri) {
        if (StringUtils.isEmptyUri(uri)) {
            return;
        }
        avatarUrl = uri.toString();
        avatarUri = uri;
        ImageLoadHelper.display(uri.toString(), avatarImage);
    }

    /**
     * The gallery gets a one-item list holding the current avatarUrl, which in mode 0 can be the
     * empty string when no URL was passed.
     */
    private void openGallery() {
        Intent photoIntent = new Intent(activity,
                SyledorGalleryActivity.class);
        ArrayList<String> images = new ArrayList<String>();
        images.add(avatarUrl);
        photoIntent.putExtra("data", images);
        startActivity(photoIntent);
    }
    private void openAvatarDialog() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ActionType","Avatar");
        TapatalkTracker.getInstance().logEventWithMap("FB/G update view\uff1aAction", map);
        // When checkPermissions returns false, nothing opens here; the dialog is then shown from
        // onRequestPermissionsResult for request code 2.
        if (StringUtils.checkPermissions(activity, UploadAvatarFragment.this)) {
            Dialog uploadDialog = UploadDialogs.createUploadDialog(activity, UploadAvatarFragment.this);
            uploadDialog.show();
        }
    }
    /**
     * Keeps the button state in step with the result: success enables it and hides the tip, and
     * any failure disables it. Only USERNAME_DUPLICATED has its own text. Other failures show
     * defaultTip if one is given; otherwise the tip is hidden while the button stays disabled.
     */
    private void showUsernameValidation(TextValidator.Result result, String defaultTip) {
        if (result.isSuccess()) {
            usernameErrorTip.setVisibility(View.INVISIBLE);
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            if (result == TextValidator.Result.USERNAME_DUPLICATED) {
                usernameErrorTip.setVisibility(View.VISIBLE);
                usernameErrorTip.setText(getResources().getString(R.string.tapatalkid_sign_up_username_duplicated));
                return;
            }

            if (!StringUtils.isEmpty(defaultTip)) {
                usernameErrorTip.setVisibility(View.VISIBLE);
                usernameErrorTip.setText(defaultTip);
            } else {
                usernameErrorTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onUpdateClicked() {
        // Trimmed before the empty check, so a name made only of spaces, such as "   ", is
        // rejected and no progress dialog opens.
        username = usernameInput.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            StringUtils.showToast(activity, getResources().getString(R.string.tapatalkid_updateusername_empty));
            return;
        }

        // Every path below must end by hiding this. A rename failure and a rejected name hide it
        // directly; uploads and sign-in hide it through their listeners.
        progressDialog = new TapatalkIdSignUtil(activity);
        progressDialog.showProgress();
        // Without an action type (profile editing) there is no sign-in to complete.
        if (mode == 1 || actionType == null) {
            // The comparison ignores case, so changing "Alice" to "alice" skips the rename and
            // only uploads the avatar.
            if (username.equalsIgnoreCase(originalUsername)) {
                uploadAvatar();
            } else {
                ProfileUpdater updater = new ProfileUpdater(activity);
                updater.updateUsername(username, new ProfileUpdateListener() {
                    @Override
                    public void onProfileUpdated(JsonResponse response) {
                        if (response != null && response.isSuccess()) {
                            // The session is updated only after the server accepts the name, and
                            // the avatar upload then continues the chain.
                            UserSession.getInstance().put("username", username);
                            uploadAvatar();
                        } else {
                            if (response != null) {
                                // Error code 112 replaces the server description with a fixed tip.
                                // A null response shows no toast but still resets validation and
                                // hides the progress.
                                String result = response.getErrorCode() == 112 ? activity.getString(R.string.uploading_censorship_image_tip) : response.getDescription();
                                StringUtils.showToast(activity, result);
                            }

                            // 1124 marks the field as duplicated, so the specific message shows
                            // and the button stays disabled. Any other failure sets NAN.
                            if (response != null && response.getErrorCode() == 1124) {
                                usernameInput.setResult(TextValidator.Result.USERNAME_DUPLICATED);
                                showUsernameValidation(TextValidator.Result.USERNAME_DUPLICATED, null);
                            } else {
                                usernameInput.setResult(TextValidator.Result.NAN);
                                showUsernameValidation(TextValidator.Result.NAN, null);
                            }

                            progressDialog.hideProgress();
                        }
                    }
                });
            }
            return;
        }

        UsernameChecker usernameChecker = new UsernameChecker(activity);
        usernameChecker.checkUsername(username, new UsernameCheckListener() {
            @Override
            public void onUsernameChecked(Boolean result, String errorMessage) {
                // A true result is handled as a rejected name: the error message is shown and
                // tracked, and sign-in does not start. False continues to completeSignIn.
                if (result) {
                    usernameInput.setResult(TextValidator.Result.NAN);
                    showUsernameValidation(TextValidator.Result.NAN, errorMessage);
                    progressDialog.hideProgress();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Success", "false");
                    map.put("Fail Reason", errorMessage);
                    TapatalkTracker.getInstance().logEventWithMap("Update \uff1aUpdate click Complete", map);
                } else {
                    completeSignIn();
                }
            }
        });

    }
    /**
     * With no avatarUri, the upload is skipped and onboarding ends at once. Otherwise
     * AvatarUploadListener ends it when the upload returns. The upload's file name is the Uri's
     * display name.
     */
    final void uploadAvatar() {
        if (StringUtils.isEmptyUri(avatarUri)) {
            finishOnboarding();
        } else {
            UploadManager uploadManager = new UploadManager(activity, null);
            UploadImageRequest uploadFile = new UploadImageRequest();
            String fileName = MediaFileUtils.getDisplayName(activity, avatarUri);
            uploadFile.setFileName(fileName);
            uploadManager.uploadGeneric(uploadFile, avatarUri, new AvatarUploadListener(UploadAvatarFragment.this));
        }
    }

    private void completeSignIn() {
        // True only when there is neither a picked file nor any URL, for example a token sign-in
        // that passed no avatar_url and the user picked nothing. Only the token path passes this
        // flag.
        boolean isRemoveAvatar = StringUtils.isEmptyUri(avatarUri) && StringUtils.isEmpty(avatarUrl);
        SignInListener signInListener = new SignInListener() {
            @Override
            public void onSignResult(final boolean result, final JsonResponse signInResponse) {
                // The progress is hidden before tracking and handling, so both success and failure
                // close it.
                progressDialog.hideProgress();
                trackUpdateResult(result, signInResponse);
                handleSignInResult(result, signInResponse);
            }
        };
        TapatalkIdSignHelper helper = new TapatalkIdSignHelper(activity);
        // Sign-up sends the password; every other action type sends the token read from the
        // arguments.
        if (TIDSignActionType.SIGN_UP.equals(actionType)) {
            helper.startAuSignUp(username, email, password, avatarUri, signInListener);
        } else {
            helper.startOAuthSignIn(token, email, actionType, username, avatarUri, isRemoveAvatar, signInListener);
        }
    }

    private void trackUpdateResult(boolean result, JsonResponse response) {
        ArrayList<TapatalkForum> tapatalkforumlist = ForumCacheManager.getInstance().loadForumCache(activity);
        // Both branches log the same event name with a Success flag; the failure branch adds the
        // server description when a response exists.
        if (result) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Success", "true");
            TapatalkTracker.getInstance().logEventWithMap("Update \uff1aUpdate click Complete", map);
            tapatalkforumlist.size();
            TapatalkTracker.getInstance();
            TapatalkTracker.selectTracker(TapatalkTracker.TrackerType.ALL);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Success", "false");
            if (response != null) {
                map.put("Fail Reason", response.getDescription());
            }
            TapatalkTracker.getInstance().logEventWithMap("Update \uff1aUpdate click Complete", map);
        }
    }

    private void handleSignInResult(boolean result, JsonResponse response) {
        // Failure does nothing further here, since the dialog is already hidden and the failure
        // was tracked, so the user stays on this screen.
        if (result) {
            OnboardingSubscriber.addFavoriteForums(activity);
            OnboardingSubscriber.subscribeForums(activity);
            if (activity == null) {
                activity = (BaseActivity) getActivity();
            }
            KeyboardUtils.hideKeyboard(activity, usernameInput);
            TapatalkIdSignHelper.finishAccountEntry(activity, false);
        }
    }

    /**
     * Reached from uploadAvatar or AvatarUploadListener, both after onUpdateClicked created
     * progressDialog. It calls save on UserInfo2 after the listener may have set its avatar URL,
     * then returns RESULT_OK and closes the activity.
     */
    final void finishOnboarding() {
        FollowStatusLoader loader = new FollowStatusLoader(activity);
        loader.fetchFollowStatus("confirmed_userinfo", true, null);
        UserInfo2 userInfo = UserInfo2.getInstance(activity);
        userInfo.save();
        progressDialog.hideProgress();

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the view itself.
        // onActivityCreated relies on every field bound here.
        rootView = inflater.inflate(R.layout.layout_onboarding_upload_avatar_fragment, container, false);
        avatarImage = (ImageView) rootView.findViewById(R.id.onboarding_avatar_img);
        cameraIcon = rootView.findViewById(R.id.onboarding_avatar_camera_img);
        usernameInput = (AutoValidateEditText) rootView.findViewById(R.id.onboarding_avatar_username);
        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ActionType", "username");
                TapatalkTracker.getInstance().logEventWithMap("FB/G update view\uff1aAction", map);
            }
        });
        usernameErrorTip = (TextView) rootView.findViewById(R.id.onboarding_avatar_username_error_tip);
        submitButton = rootView.findViewById(R.id.onboarding_avatar_btn);
        policyText = (TextView) rootView.findViewById(R.id.onboarding_avatar_policy_text);
        bottomText = (TextView) rootView.findViewById(R.id.onboarding_avatar_bottom_text);
        confirmText = (TextView) rootView.findViewById(R.id.onboarding_avatar_confirm_text);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The background bitmap belongs to the shared image cache, which other onboarding screens
        // draw from too, so only the reference is dropped.
        avatarBitmap = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the activity directly, with no setResult call, and returns true to consume
        // the event.
        if (android.R.id.home == item.getItemId()) {
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Only a first result that is not granted shows PermissionRequest. A grant, or an
            // empty results array, falls through to opening the upload dialog.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRequest(activity, requestCode).show();
            } else {
                Dialog uploadDialog = UploadDialogs.createUploadDialog(activity, this);
                uploadDialog.show();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result leaves the avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 1000 reads an Image from the extras and uses its path; request 1001 ignores data
        // and reads the file at AccountCache.getCameraImagePath.
        if (requestCode == 1000) {
            final Bundle extras = data.getExtras();
            final Image image = (Image) extras.get("image");
            if (image != null) {
                setAvatar(Uri.fromFile(new File(image.getPath())));
            }
        }

        if (requestCode == 1001) {
            setAvatar(Uri.fromFile(new File(AccountCache.getCameraImagePath(activity))));
        }
    }

}

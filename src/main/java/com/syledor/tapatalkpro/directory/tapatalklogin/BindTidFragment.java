/*
 * Shows a form that binds an account using a username, a password and an optional avatar, and
 * sends it to the server together with an email that arrives in the launch intent. Both input
 * fields validate as the user types and report through one callback into onFieldValidated. That
 * method sets each field's icon state, shows or hides the shared error tip, recomputes whether the
 * done button is enabled, and starts a server-side availability check once a username passes local
 * checks. onCreateView must run before onActivityCreated, because the latter wires up the views
 * the former finds. Tapping done calls checkNetworkToServer, which posts the bind request, tracks
 * the outcome and, on success, updates the login state.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Selection;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.user.UsernameCheckAction;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Result;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Type;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.upload.UploadDialogs;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.util.HashMap;

/**
 * Holds its views, the icons and the bind data as instance state, and the asynchronous callbacks
 * write back into them.
 */
public final class BindTidFragment extends BaseFragment {

    // 成功时的图标
    private Drawable rightIcon = null;
    // 出错时的图标
    private Drawable errorIcon = null;
    // 上一次显示错误提示的view
    View lastErrorView = null;
    /**
     * Set only on API 21 and above, and only when the shared image cache returns a bitmap image
     * for the background drawable.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * Set directly by newInstance instead of through fragment arguments, so recreation depends on
     * onSaveInstanceState storing it under "intent" and onActivityCreated reading it back.
     */
    private Intent intent;
    /**
     * Stays null until a picture comes back in onActivityResult, and is passed as is to
     * bindTapatalkId, so a bind without a picked picture sends a null avatar.
     */
    Uri avatarUri;

    private c_2 displayOptions;

    /**
     * Display states passed to applyFieldState; any other value hits its default branch, which
     * leaves the drawables unchanged but still adjusts the password margin.
     */
    private final int STATE_NORMAL = 0;
    private final int STATE_SUCCESS = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_PROCESSING = 3;

    /**
     * Read from the "bind_username", "bind_email" and "bind_avatar_url" extras: the username
     * prefills the field, the email goes into the bind request and the avatar URL is only shown.
     */
    private String bindUsername;
    String bindEmail;
    private String bindAvatarUrl;

    private View rootView;
    private View containerView;
    ImageView avatarImage;
    AutoValidateEditText usernameEdit;
    private View usernameLoading;
    AutoValidateEditText passwordEdit;
    private ImageView showPasswordButton;
    TextView errorTipText;
    private Button doneButton;

    AppCompatActivity activity;

    public BindTidFragment() {
    }

    /**
     * The caller must still add the fragment; the intent is kept in a plain field, not a Bundle,
     * so only the saved-state path restores it.
     */
    public static BindTidFragment newInstance(Intent intent) {
        BindTidFragment bindTidFragment = new BindTidFragment();
        bindTidFragment.intent = intent;
        return bindTidFragment;
    }

    /**
     * An empty URI is ignored, which leaves both the previous avatarUri and the shown image in
     * place; otherwise the URI is stored first so the next bind request uploads it.
     */
    private void loadAvatar(Uri uri) {
        if (StringUtils.isEmpty(uri)) return;

        this.avatarUri = uri;

        if (displayOptions == null) {
            displayOptions =
                    new d_2()
                            .b(false)
                            .c(false)
                            .d(true)
                            .a();
        }
        ImageLoader.displayImage(uri.toString(), avatarImage);
    }

    // 控制field相关View UI状态
    final void applyFieldState(EditText field, int state) {

        // The username spinner is hidden on every call, so only the PROCESSING branch below can
        // make it visible again.
        if (field == usernameEdit) {
            //一进来，隐藏loading
            usernameLoading.setVisibility(View.GONE);
        }

        switch (state) {

            // 默认状态
            case STATE_NORMAL: {
                field.setCompoundDrawables(null, null, null, null);
                break;
            }

            // 正确状态
            case STATE_SUCCESS: {
                field.setCompoundDrawables(null, null, rightIcon, null);
                break;
            }

            // 错误状态
            case STATE_ERROR: {
                field.setCompoundDrawables(null, null, errorIcon, null);
                break;
            }

            // 处理中状态
            case STATE_PROCESSING: {
                field.setCompoundDrawables(null, null, null, null);
                if (field == usernameEdit) {
                    usernameLoading.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }

        // Moves the show-password eye left while an icon sits in the field. At density 2.0 the
        // right margin becomes 64 px for SUCCESS or ERROR, and 20 px otherwise.
        if (field == passwordEdit) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) showPasswordButton.getLayoutParams();
            
            // 如果密码输入框有icon显示，则密码可见或不可见的小睁眼按钮要往左边移动，否则不动
            if (state == STATE_SUCCESS || state == STATE_ERROR) {
                params.setMargins(
                        params.leftMargin, 
                        params.topMargin, 
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()),
                        params.bottomMargin  
                        );
            } else {
                params.setMargins(
                        params.leftMargin, 
                        params.topMargin, 
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                        params.bottomMargin
                        );
            }
        }
    }

    /**
     * 显示如下信息:
     * 1.字段校验错误信息；
     * 2.其它的需要显示的错误信息；
     *
     * @param field  出错的输入框
     * @param output 字段校验的结果，不是字段校验的错误，则传null
     * @param tip    需要显示的错误信息，为空时按校验结果显示
     */
    final void showErrorTip(EditText field, Result output, String tip) {
        // Guards callbacks, such as the server username check, that can arrive after the activity
        // has started finishing.
        if (activity == null || activity.isFinishing())
            return;

        //可以确定出错误信息时
        if (output == null || !StringUtils.isEmpty(tip)) {
            errorTipText.setText(tip);
            errorTipText.setVisibility(View.VISIBLE);
            lastErrorView = field;
            return;
        }

        //没法确定错误信息
        String errorTip = "";

        // Results outside these cases leave errorTip empty, so the block below changes nothing and
        // any earlier tip stays on screen.
        switch (output) {
            case EMPTY: {
                if (field == passwordEdit) {
                    errorTip = activity.getString(R.string.tapatalkid_confirmpassword_empty);
                } else {
                    errorTip = activity.getString(R.string.tapatalkid_usernameorpassword_empty);
                }
            }
            break;
            case USERNAME_DUPLICATED:
                errorTip = activity.getString(R.string.tapatalkid_sign_up_username_duplicated);
                break;
            case PASSWORD_LENGTH_TOO_SHORT:
            case PASSWORD_LENGTH_TOO_LONG:
                errorTip = activity.getString(R.string.tapatalkid_password_length);
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(errorTip)) {
            errorTipText.setText(errorTip);
            errorTipText.setVisibility(View.VISIBLE);
            lastErrorView = field;
        }
    }

    // 处理用户名、密码的校验结果
    private void onFieldValidated(AutoValidateEditText field, Result result, boolean completed) {
        // While the username is still being edited its result is forced to NAN and shown as
        // neutral, so neither the icons nor the server check react to half-typed names.
        if (!completed && field == usernameEdit) {
            field.setResult(Result.NAN);
            applyFieldState(field, STATE_NORMAL);
            updateDoneButtonState();
            return;
        }

        // Because && binds tighter than ||, NAN resets the field whether or not editing is
        // complete, while EMPTY resets it only when completed; an incomplete EMPTY goes on to the
        // isSuccess check.
        if (completed && result == Result.EMPTY || result == Result.NAN) {
            applyFieldState(field, STATE_NORMAL);
            updateDoneButtonState();
            return;
        }

        if (result.isSuccess()) {
            applyFieldState(field, STATE_SUCCESS);
            // The tip is hidden when both fields are valid, or when the tip came from this field.
            // This keeps a tip raised by the other field visible while that field is still wrong.
            if (updateDoneButtonState() || lastErrorView == field) {
                errorTipText.setVisibility(View.INVISIBLE);
            }

            // 用户名本地校验通过后，再到服务器检查是否可用
            if (completed && field == usernameEdit) {
                String username = usernameEdit.getText().toString().trim();
                usernameEdit.setResult(Result.PROCESSING);
                applyFieldState(usernameEdit, STATE_PROCESSING);
                updateDoneButtonState();
                new UsernameCheckAction(activity).checkUsername(username, new UsernameCheckAction.Callback() {
                    @Override
                    public void onChecked(Result checkResult, String message) {
                        usernameEdit.setResult(checkResult);
                        if (checkResult.isSuccess()) {
                            applyFieldState(usernameEdit, STATE_SUCCESS);
                        } else {
                            applyFieldState(usernameEdit, STATE_ERROR);
                            showErrorTip(usernameEdit, checkResult, message);
                        }
                        updateDoneButtonState();
                    }
                });
            }
        } else {
            // A local validation failure passes an empty tip, so the message shown comes from the
            // mapping on the result.
            applyFieldState(field, STATE_ERROR);
            updateDoneButtonState();
            showErrorTip(field, result, "");
        }
    }

    /**
     * These static forwarders let other code in the package reach the private tracking, validation
     * and submit methods through a fragment reference.
     */
    static void onSignInResult(BindTidFragment fragment, boolean success, JsonResponse error) { fragment.trackBindResult(success, error); }

    static void onFieldValidated(BindTidFragment fragment, AutoValidateEditText field, Result result, boolean completed) { fragment.onFieldValidated(field, result, completed); }

    static void onSubmit(BindTidFragment fragment) { fragment.checkNetworkToServer(); }

    /**
     * Success records a value event and flushes every tracker type. Failure logs a map with
     * Success set to false, plus the error message under "Fail Reason" only when an error object
     * is present.
     */
    private void trackBindResult(boolean success, JsonResponse error) {
        if (success) {
            TapatalkTracker.getInstance().trackValueEvent("Update \uff1aUpdate click Complete", "Success", "true");
            TapatalkTracker.getInstance();
            TapatalkTracker.flush(TapatalkTracker.TrackerType.ALL);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Success", "false");
        if (error != null) {
            map.put("Fail Reason", error.getMessage());
        }
        TapatalkTracker.getInstance().logEventWithMap("Update \uff1aUpdate click Complete", map);
    }

    /**
     * The only place the done button's enabled state is set after setup. It returns the same flag
     * so that onFieldValidated can clear the error tip once both fields pass.
     */
    final boolean updateDoneButtonState() {

        boolean isEnabled = false;

        if (usernameEdit.getResult().isSuccess() && passwordEdit.getResult().isSuccess()) {
            isEnabled = true;
        }

        doneButton.setEnabled(isEnabled);

        return isEnabled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached once here; the later callbacks, dialogs and string lookups all use this
        // reference.
        activity = (AppCompatActivity) getActivity();

        // Restores the intent only when newInstance did not supply one, meaning the fragment was
        // recreated from saved state.
        if (intent == null && savedInstanceState != null) {
            intent = savedInstanceState.getParcelable("intent");
        }

        if (intent != null) {
            bindUsername = intent.getStringExtra("bind_username");
            bindEmail = intent.getStringExtra("bind_email");
            bindAvatarUrl = intent.getStringExtra("bind_avatar_url");
        }

        TapatalkTracker.getInstance().trackValueEvent("OB_viewed FB/G update view", "AccountType", "Email");

        ThemeUtil.setupTheme(activity, true);

        StringUtils.setActionBarTitle(activity, activity.getString(R.string.joinforum_text_profile_info));

        // Reaches two parents up from rootView, so the fragment must already be attached inside
        // that view hierarchy when this runs.
        if (Build.VERSION.SDK_INT < 21) {
            ((View) rootView.getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.blue_12b5d9));
        } else {
            // 拉取一个Drawable资源的Bitmap，用于显示背景图片
            
            String drawableUriString = "drawable://" + R.drawable.welcome_fuzzy_bg1;
            com.nostra13.universalimageloader.core.image.Image2 image =
                    TapatalkApp.getInstance().imageCache.a(new com.nostra13.universalimageloader.core.f(drawableUriString));

            // Only a bitmap image yields a bitmap. Otherwise backgroundBitmap stays null and
            // the BitmapDrawable is empty.
            if (image instanceof com.nostra13.universalimageloader.core.image.BitmapImage) {
                backgroundBitmap = (Bitmap) image
                        .getImage();
            }

            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((View) rootView.getParent().getParent()).setBackgroundDrawable(new BitmapDrawable(activity
                    .getResources(), backgroundBitmap));
        }

        // 输入框右侧图标的偏移
        int offset = DisplayUtils.dpToPx(activity, 40);

        // 成功时图标
        this.rightIcon = StringUtils.getDrawable(activity, R.drawable.edittext_right_icon);

        if (this.rightIcon != null) {
            this.rightIcon.setBounds(offset, 0, offset + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        }

        // 错误时图标
        this.errorIcon = StringUtils.getDrawable(activity, R.drawable.edittext_error_icon);

        if (this.errorIcon != null) {
            this.errorIcon.setBounds(offset, 0, offset + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }

        //用户名，密码改变的监听器
        AutoValidateEditText.Callback callback = new AutoValidateEditText.Callback() {
            @Override
            public void onValidated(AutoValidateEditText field, Result result, boolean completed) {
                onFieldValidated(field, result, completed);
            }
        };

        usernameEdit.setValidatorType(Type.USERNAME_TID);
        usernameEdit.setCallback(callback);
        // With checking during editing enabled, the callback also fires with completed set to
        // false, which the first branch of onFieldValidated relies on.
        usernameEdit.setCheckInEditing(true);

        passwordEdit.setValidatorType(Type.PASSWORD);
        passwordEdit.setCallback(callback);
        passwordEdit.setCheckInEditing(true);

        // Prefills with the intent's username; this runs after the callback is attached, so any
        // validation it triggers goes through onFieldValidated.
        usernameEdit.setText(bindUsername);

        usernameEdit.setMoveCursorToEnd(true);

        usernameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tapping and focusing select the whole username, so typing replaces the
                // prefilled name.
                Selection.setSelection(usernameEdit.getText(), 0, usernameEdit.length());
            }
        });

        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Selection.setSelection(usernameEdit.getText(), 0, usernameEdit.length());
                }
            }
        });

        // 如果传进来的头像地址不为空，则用此头像显示
        if (!StringUtils.isEmpty(bindAvatarUrl)) {
            // On success the bitmap is rounded with a radius of 300 before display. On failure the
            // default avatar is set as the background and not as the image.
            ImageLoader.loadImage(bindAvatarUrl, new ImageLoader.Callback() {
                @Override
                public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        avatarImage.setImageBitmap(StringUtils.getRoundedBitmap(bitmap, 300));
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    avatarImage.setBackgroundResource(R.drawable.default_user_avatar);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult and onRequestPermissionsResult below handle request codes 1000,
                // 1001 and 2 for the picked image, the camera image and the permission.
                UploadDialogs.createUploadDialog(activity, BindTidFragment.this).show();
            }
        });

        // show/hide 密码输入
        StringUtils.bindPasswordToggle(showPasswordButton, passwordEdit, false, false);

        //初始化完成后，按钮的状态都要置为不可用
        doneButton.setEnabled(false);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkToServer();
            }
        });
    }

    /**
     * Both values are trimmed before sending. The progress dialog is hidden in the callback on
     * both success and failure, so every request must call back for it to close.
     */
    private void checkNetworkToServer() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        final TapatalkIdSignUtil signUtil = new TapatalkIdSignUtil(activity);
        signUtil.showProgress();
        new TapatalkIdSignHelper(activity).bindTapatalkId(username, bindEmail, password, avatarUri,
                new SignInListener() {
                    @Override
                    public void onSignResult(boolean success, JsonResponse error) {
                        signUtil.hideProgress();
                        trackBindResult(success, error);
                        // A bound account goes on to the home screen, like the other sign-ins.
                        if (success) {
                            KeyboardUtils.hideKeyboard(activity, usernameEdit);
                            TapatalkIdSignHelper.updateLoginState(activity, false);
                        }
                    }
                }
        );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results. Code 1000 reads the picked Image from the "image" extra; code
        // 1001 rebuilds the camera file path from AccountCache.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 1000) {
            Bundle extras = data.getExtras();
            Image image = (Image) extras.get("image");
            if (image != null) {
                loadAvatar(Uri.fromFile(new File(image.getPath())));
            }
        }

        if (requestCode == 1001) {
            loadAvatar(Uri.fromFile(new File(AccountCache.getCameraImagePath(activity))));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the horizontal margin dimension after a configuration change and applies it to
        // both sides, keeping the current top and bottom padding.
        int offset = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        containerView.setPadding(offset, containerView.getPaddingTop(),
                offset, containerView.getPaddingBottom());
        containerView.invalidate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching; the views found here are used by onActivityCreated.
        rootView = inflater.inflate(R.layout.layout_bind_tid, container, false);
        containerView = rootView.findViewById(R.id.bind_tid_container);
        avatarImage = (ImageView) rootView.findViewById(R.id.bind_tid_avatar_img);
        usernameEdit = (AutoValidateEditText) rootView.findViewById(R.id.bind_tid_username_et);
        usernameLoading = rootView.findViewById(R.id.bind_tid_username_loading);
        passwordEdit = (AutoValidateEditText) rootView.findViewById(R.id.bind_tid_password_et);
        showPasswordButton = (ImageView) rootView.findViewById(R.id.bind_tid_show_password_btn);
        errorTipText = (TextView) rootView.findViewById(R.id.bind_tid_error_tip_tv);
        doneButton = (Button) rootView.findViewById(R.id.bind_tid_done_btn);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onActivityCreated.
        outState.putParcelable("intent", intent);
    }

    @Override
    public void onDestroy() {
        // The background bitmap belongs to the shared image cache, which other onboarding screens
        // draw from too, so only the reference is dropped.
        backgroundBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied first result shows the permission request prompt. A granted result, or an empty
        // result array, opens the upload dialog.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new PermissionRequest(activity, 2).show();
            } else {
                UploadDialogs.createUploadDialog(activity, BindTidFragment.this).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the hosting activity and consumes the event.
        if (android.R.id.home == item.getItemId()) {
            if (activity != null) {
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

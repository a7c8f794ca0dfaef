/*
 * Lets the user request a password reset by email. onCreate prefills the field from the
 * def_username extra and wires a submit handler. The handler trims the input, rejects empty or
 * malformed addresses with a toast, and otherwise sends a reset request with the URL-encoded
 * email. It shows the progress dialog right after the request starts, and the response callback
 * cancels it. Every non-null response toasts the server's description and sets result code 37, and
 * only a successful one closes the screen. The window background is a solid colour below Lollipop
 * and a bitmap taken from the app's shared imageLoader on newer versions.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.tapatalk.fiatforumcom.R;

public class ObForgetPasswordActivity extends BaseActivity {

    /**
     * Comes from the def_username extra and is copied into the email field only when it is
     * non-empty.
     */
    private String defaultUsername = null;
    private boolean saveProfile = false;
    /**
     * Created at the end of onCreate. Clicks reach the submit handler only after onCreate returns,
     * so it exists before the handler calls show() or the callback calls cancel().
     */
    ProgressDialog progressDialog = null;
    EditText emailEditText = null;
    /**
     * Set only on Lollipop and newer, and only when the loader returns a non-null BitmapImage.
     * Otherwise it stays null.
     */
    private Bitmap backgroundBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and themes are applied before super.onCreate and setContentView, so the
        // views inflated next pick them up.
        setupWindowFeatures();
        ThemeUtil.applyTranslucentTheme(this);
        // The onboarding theme is added on top of the translucent one only when the caller sets
        // is_onboarding_theme to true. The default is false.
        if (getIntent().getBooleanExtra("is_onboarding_theme", false)) {
            StringUtils.applyOnboardingTheme(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tapatalk_forget_password_layout);
        defaultUsername = getIntent().getStringExtra("def_username");
        saveProfile = getIntent().getBooleanExtra("tag_save_profile", false);
        setToolbar((Toolbar) findViewById(R.id.toolbar));
        ThemeUtil.setHomeAsUpEnabled(this, true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        StringUtils.setActionBarTitle(this, getString(R.string.tapatalk_forget_password_title));
        final View mainView = findViewById(R.id.tid_reset_pwd_root_layout);
        emailEditText = ((EditText) findViewById(R.id.tid_reset_pwd_email_address));
        Button submit = (Button) findViewById(R.id.tid_reset_pwd_reset);
        if (!StringUtils.isEmpty(defaultUsername)) {
            emailEditText.setText(defaultUsername);
        }
        KeyboardUtils.showKeyboard(emailEditText, 0L);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = emailEditText.getText().toString().trim();
                // Empty input and badly formatted input each get their own toast and send no
                // request.
                if (StringUtils.isEmpty(email)) {
                    StringUtils.showToast(ObForgetPasswordActivity.this, getString(R.string.tapatalkid_username_empty));
                } else if (!StringUtils.isValidEmail(email)) {
                    StringUtils.showToast(ObForgetPasswordActivity.this, getString(R.string.tapatalkid_username_format));
                } else {
                    // The email is URL-encoded before it is joined with "&" after the common
                    // parameters, so characters such as '+' or '&' in it cannot split the query
                    // string.
                    String url = UrlBuilder.appendCommonParams(ObForgetPasswordActivity.this, "https://api.forums.example/api/user/password/reset") +
                            "&email=" + StringUtils.urlEncode(email);
                    UrlRequester.requestWithCallback(
                            ObForgetPasswordActivity.this,
                            url,
                            new ActionCallback() {
                                @Override
                                public void onResponse(@Nullable JsonResponse response) {
                                    // The dialog is cancelled for every outcome, including a null
                                    // response.
                                    progressDialog.cancel();
                                    // A null response shows the generic error toast and keeps the
                                    // screen open for another try.
                                    if (response == null) {
                                        StringUtils.showToast(ObForgetPasswordActivity.this, getString(R.string.directory_error_msg));
                                    } else {
                                        // The server's description is shown whether or not the
                                        // request succeeded. Result code 37 is set either way; it
                                        // is the same number ObJoinActivity.start uses as its
                                        // request code.
                                        StringUtils.showToast(ObForgetPasswordActivity.this, response.getDescription());
                                        setResult(37, getIntent());
                                        // Only a successful reset hides the keyboard and closes
                                        // the screen. A failure leaves the form open with the
                                        // toast shown.
                                        if (response.isSuccess()) {
                                            KeyboardUtils.hideKeyboard(ObForgetPasswordActivity.this, emailEditText);
                                            finish();
                                        }
                                    }
                                }
                            }
                    );
                    progressDialog.show();
                }
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the root layout's own background lets the window background show through on
            // both paths.
            mainView.setBackgroundResource(0);
            getWindow().setBackgroundDrawableResource(R.color.blue_12b5d9);
        } else {
            mainView.setBackgroundResource(0);
            String imageUri = "drawable://" + R.drawable.welcome_fuzzy_bg1;
            com.nostra13.universalimageloader.core.image.Image2 imageAware = TapatalkApp.getInstance().imageLoader
                    .a(new com.nostra13.universalimageloader.core.f(imageUri));

            // Only a non-null BitmapImage is kept. In any other case backgroundBitmap stays null
            // and the BitmapDrawable below is built with a null bitmap.
            if (imageAware instanceof com.nostra13.universalimageloader.core.image.BitmapImage && imageAware.getImage() != null) {
                backgroundBitmap = ((Bitmap) imageAware.getImage());
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), backgroundBitmap);
            getWindow().setBackgroundDrawable(drawable);
        }

        // The dialog is built here, after the click handler, but before any click can use it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tapatalkid_progressbar));
    }

    @Override
    public void onDestroy() {
        // The background bitmap belongs to the shared image cache, which other onboarding screens
        // draw from too, so only the reference is dropped.
        backgroundBitmap = null;
        super.onDestroy();
    }

    /**
     * The toolbar's home button closes the screen. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

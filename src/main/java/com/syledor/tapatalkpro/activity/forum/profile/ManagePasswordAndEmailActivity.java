/*
 * Changes the logged-in forum user's account in one of three modes taken from the intent. onCreate
 * shows only the fields the mode uses. save checks those fields, picks the matching AccountService
 * call and maps its reply to a String that is null on success or an error text otherwise. The
 * request runs on the io scheduler and its answer arrives on the main thread, bound to the
 * lifecycle. onNext then either closes with RESULT_OK or shows the text.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.account.AccountService;
import com.syledor.tapatalkpro.action.account.PasswordResult;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The user's own forum account: change the password (mode 0: update_password with the old and
 * the new one), change the e-mail (mode 1: update_email with the password and the new address),
 * or have a new password sent (mode 2: forget_password for the user's name). The forum's message
 * is shown; the screen closes once the forum accepted the change.
 */
public class ManagePasswordAndEmailActivity extends BaseForumActivity {
    public static final int MODE_CHANGE_PASSWORD = 0;
    public static final int MODE_UPDATE_EMAIL = 1;
    public static final int MODE_RESET_PASSWORD = 2;

    private int mode;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText emailEdit;

    public static void start(Activity activity, TapatalkForum forum, int mode) {
        Intent intent = new Intent(activity, ManagePasswordAndEmailActivity.class);
        intent.putExtra("tapatalkforum", forum);
        // Passes both the forum object and its id.
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class supplies forumStatus; without it no request can be built.
        if (forumStatus == null) {
            finish();
            return;
        }
        // A missing mode means change password.
        mode = getIntent().getIntExtra("mode", MODE_CHANGE_PASSWORD);
        setContentView(R.layout.activity_change_pw_email);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mode == MODE_UPDATE_EMAIL ? R.string.update_email
                    : mode == MODE_RESET_PASSWORD ? R.string.tapatalk_resetpassword : R.string.change_password);
        }
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        emailEdit = (EditText) findViewById(R.id.et_email);
        // Mode 2 hides the old password, mode 0 adds the new and confirm fields, and mode 1 adds
        // the e-mail field, so mode 1 shows the old password and the e-mail.
        findViewById(R.id.layout_old_password).setVisibility(mode == MODE_RESET_PASSWORD ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_new_password).setVisibility(mode == MODE_CHANGE_PASSWORD ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_confirm_password).setVisibility(mode == MODE_CHANGE_PASSWORD ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_email).setVisibility(mode == MODE_UPDATE_EMAIL ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    void save() {
        AccountService service = new AccountService(this, forumStatus);
        // Read in every mode, although reset does not use it.
        String oldPassword = oldPasswordEdit.getText().toString();
        Observable<String> request;
        if (mode == MODE_RESET_PASSWORD) {
            // Reset needs no input; it is sent for the stored name, and its result maps to null or
            // the error message.
            request = service.forgetPassword(forumStatus.tapatalkForum.getUserNameOrDisplayName())
                    .map(new Func1<PasswordResult, String>() {
                        @Override
                        public String call(PasswordResult result) {
                            return result.success ? null : result.errorMessage;
                        }
                    });
        } else if (mode == MODE_UPDATE_EMAIL) {
            String email = emailEdit.getText().toString().trim();
            // An empty password and a malformed address give the same toast.
            if (StringUtils.isEmpty(oldPassword) || !StringUtils.isValidEmail(email)) {
                StringUtils.showToast(this, getString(R.string.tapatalkid_username_format));
                return;
            }
            request = service.updateEmail(oldPassword, email).map(new ResultText());
        } else {
            String newPassword = newPasswordEdit.getText().toString();
            // A change needs both passwords and a confirmation that matches exactly; nothing is
            // trimmed, so trailing spaces count.
            if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
                StringUtils.showToast(this, R.string.tapatalkid_confirmpassword_empty);
                return;
            }
            if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
                StringUtils.showToast(this, R.string.confirm_password_error);
                return;
            }
            request = service.updatePassword(oldPassword, newPassword).map(new ResultText());
        }
        // The progress shows only once the input has passed the checks; each return above leaves
        // it hidden.
        showProgress(getString(R.string.sending_request_to_server));
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error only hides the progress; no message is shown and the
                        // screen stays open.
                        hideProgress();
                    }

                    @Override
                    public void onNext(String error) {
                        hideProgress();
                        // null means accepted; an empty string still counts as a failure and goes
                        // to the toast.
                        if (error == null) {
                            if (mode == MODE_CHANGE_PASSWORD) {
                                // Only a password change is written back into the forum object;
                                // the e-mail and reset modes leave it as it was.
                                forumStatus.tapatalkForum.setRawPassword(newPasswordEdit.getText().toString());
                            }
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            StringUtils.showToast(ManagePasswordAndEmailActivity.this, error);
                        }
                    }
                });
    }

    /** null when the forum accepted the change, else its message. */
    private static final class ResultText implements Func1<EngineResponse, String> {
        @Override
        public String call(EngineResponse response) {
            // A failed call, or one whose body is not a map, maps to the error message, or "" when
            // there is none. It is never null here, so it always counts as a failure.
            if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                return StringUtils.isEmpty(response.getErrorMessage()) ? "" : response.getErrorMessage();
            }
            ResponseMap reader = new ResponseMap((HashMap) response.getResponse());
            // A missing result field counts as success; a false result gives result_text, or ""
            // when that is absent. For example, result false with result_text "Wrong password"
            // yields "Wrong password".
            return reader.getBoolean("result", Boolean.TRUE) ? null : reader.getString("result_text", "");
        }
    }
}

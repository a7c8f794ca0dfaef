/*
 * First step of creating a group: the user types a name, a lowercase alphanumeric ID is derived
 * from it, and the server checks that ID before the next button opens NewGroupSettingsActivity
 * with both values. Three RxBinding text-change streams work together. One rewrites the ID helper
 * text, one checks the name length and fills the ID field, and one debounces ID edits and checks
 * them with DirectoryNameChecker. Those streams share the fields nameValid and groupId. The button
 * is enabled only when the server accepts or suggests an ID while nameValid is true, and groupId
 * lets the checker skip IDs it has already handled.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.directory.DirectoryNameChecker;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingActivityManager;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TkTextInputLayout;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateGroupActivity extends BaseForumActivity {


    EditText groupNameEdit;
    EditText groupIdEdit;
    ObNextBtnView nextButton;
    Activity activity;
    private Toolbar toolbar;
    String groupName;
    String groupId;
    private View scrollView;
    DirectoryNameChecker groupPresenter;
    TkTextInputLayout groupNameTip;
    TkTextInputLayout groupIdTip;
    /**
     * nameValid is true only while the name is 3 to 50 characters long. It is written by the name
     * stream and read by the check result handler.
     */
    boolean nameValid = false;

    /**
     * Opening the screen this way also logs a tracking event.
     */
    public static void startCreateGroup(Activity activity) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        activity.startActivity(intent);
        TapatalkTracker.getInstance().logEventAsync("Create Group Start");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (scrollView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            scrollView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_new_lay);
        activity = this;
        OnboardingActivityManager.getInstance().addActivity(this);

        scrollView = findViewById(R.id.scrollView);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_choose_next_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        groupNameEdit = (EditText) findViewById(R.id.groupName);
        groupIdEdit = (EditText) findViewById(R.id.groupId);
        groupNameTip = (TkTextInputLayout) findViewById(R.id.groupNameTip);
        groupIdTip = (TkTextInputLayout) findViewById(R.id.groupIdTip);

        nextButton.setEnabled(false);
        setToolbar(toolbar);
        getSupportActionBar().setTitle(R.string.name_your_group);
        groupPresenter = new DirectoryNameChecker(this);
        // Both fields are read at click time, and those values are passed to the next screen.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                groupName = groupNameEdit.getEditableText().toString();
                groupId = groupIdEdit.getEditableText().toString();
                NewGroupSettingsActivity.start(CreateGroupActivity.this, groupName, groupId);
            }
        });

        // The current ID is appended to the hint text. This runs on every change, including text
        // set from code.
        RxTextView.textChanges(groupIdEdit).subscribe(new Action1<CharSequence>() {
            @Override
            public final void call(CharSequence text) {
                String url = String.valueOf(text);
                if (!StringUtils.isEmpty(url)) {
                    groupIdTip.setHelperText(getString(R.string.group_id_hint) + url);
                } else {
                    groupIdTip.setHelperText(getString(R.string.group_id_hint));
                }

            }
        });

        RxTextView.textChanges(groupNameEdit).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CreateGroupActivity.this.<CharSequence>bindToLifecycle())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public final void call(CharSequence text) {
                        String name = String.valueOf(text);
                        if (!StringUtils.isEmpty(name)) {
                            // For example, "ab" shows an error, "abc" shows the normal tip, 50
                            // characters pass and 51 fail.
                            if (name.length() >= 3 && name.length() <= 50) {
                                groupNameTip.setHelperText(getString(R.string.group_name_tip));
                                nameValid = true;
                            } else {
                                groupNameTip.setError(getString(R.string.invalidate_forum));
                                nameValid = false;
                            }
                            // Every character outside the class is removed and the rest is
                            // lowercased. For example, "My Group 1!" becomes "mygroup1". Setting
                            // the ID field feeds both ID streams.
                            String id = name.replaceAll("[^a-z^A-Z^0-9]", "").toLowerCase();
                            groupIdEdit.setText(id);

                        } else {
                            // An empty name clears the ID and disables the button.
                            groupIdEdit.setText("");
                            groupNameTip.setHelperText(getString(R.string.group_name_tip));
                            nextButton.setEnabled(false);
                            nameValid = false;
                        }
                    }
                });

        // skip(1) drops the value that textChanges emits on subscribe. debounce waits for a 500 ms
        // pause, so typing "abc" quickly triggers one check for "abc". debounce emits on a
        // background scheduler, and the observeOn(mainThread) before flatMap is what lets the
        // function below touch views.
        RxTextView.textChanges(groupIdEdit).skip(1).debounce(500, TimeUnit.MILLISECONDS).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(CreateGroupActivity.this.<CharSequence>bindToLifecycle())

                .flatMap(new Func1<CharSequence, Observable<JsonResponse>>() {
                    @Override
                    public Observable<JsonResponse> call(CharSequence text) {
                        String id = String.valueOf(text);
                        // An ID equal to groupId is not checked again. This catches the echo of
                        // the setText below and of a suggestion written by the result handler.
                        if (StringUtils.isEmpty(id) || id.equals(groupId)) {
                            if (StringUtils.isEmpty(id)) {
                                groupId = "";
                                groupIdTip.setHelperText(getString(R.string.group_id_hint));
                                nextButton.setEnabled(false);
                            }
                            return null;
                        }
                        groupId = id;
                        // Writing the field emits the same text again, and the groupId guard above
                        // stops that emission. The cursor is moved to the end.
                        groupIdEdit.setText(groupId);
                        groupIdEdit.setSelection(groupId.length());
                        // The button stays disabled while the check is pending.
                        nextButton.setEnabled(false);
                        return groupPresenter.checkName(groupId);


                    }


                })
                .observeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .compose(CreateGroupActivity.this.<JsonResponse>bindToLifecycle())
                .subscribe(new Action1<JsonResponse>() {
                    @Override
                    public final void call(JsonResponse response) {
                        if (response != null) {
                            JsonReader results = new JsonReader(response.getData());
                            boolean result = results.getBoolean("result");
                            if (!result) {
                                nextButton.setEnabled(false);
                                String error = results.getString("error", "");
                                String suggest = results.getString("suggest", "");

                                // A suggestion replaces the field and is stored in groupId, so its
                                // echo is not rechecked, and it counts as accepted. Without a
                                // suggestion, the server's error text is shown on the ID field.
                                if (!StringUtils.isEmpty(suggest)) {
                                    groupIdEdit.setText(suggest);
                                    groupIdEdit.setSelection(suggest.length());
                                    groupId = suggest;
                                    if (nameValid) {
                                        nextButton.setEnabled(true);
                                    }
                                    groupIdTip.setHelperText(getString(R.string.group_id_hint) + groupId);
                                } else {
                                    groupIdTip.setError(error);
                                }


                            } else {
                                if (nameValid) {
                                    nextButton.setEnabled(true);
                                }
                                // Once the ID is accepted, the soft keyboard is toggled.
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                        } else {
                            nextButton.setEnabled(false);
                        }

                    }
                });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back press is only tracked here, and the superclass still handles the
                // navigation.
                TapatalkTracker.getInstance().trackValueEvent("Create Group Step1 Click", "Type", "Back");
                break;

        }

        return super.onOptionsItemSelected(item);
    }

}

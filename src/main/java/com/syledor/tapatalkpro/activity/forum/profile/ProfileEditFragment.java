/*
 * Builds a form in code from the editable profile fields passed as arguments, one label and one
 * text box per field, and sends the entered values to the forum when the save item is pressed.
 * fields and edits are parallel lists, filled in onCreate and onCreateView, so index i of one
 * always pairs with index i of the other. save checks the required fields and sends one map of key
 * to value, with progress shown while the request runs. On success it posts a profile refresh
 * event and goes back.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageAction;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits the user's own profile fields on a forum (argument customFields, the fields get_user_info
 * listed as editable): one entry per field, saved with update_custom_fields {key: value}. Once the
 * forum saved them the profile reloads and this screen closes.
 */
public class ProfileEditFragment extends BaseLifecycleFragment {
    /**
     * Item id of the only menu entry; onOptionsItemSelected matches on it.
     */
    private static final int MENU_SAVE = 1;

    /**
     * Fields in argument order, kept for the fragment's whole life; edits holds their text boxes
     * at the same indices.
     */
    private final List<CustomRegisterField> fields = new ArrayList<CustomRegisterField>();
    private final List<EditText> edits = new ArrayList<EditText>();

    public ProfileEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Entries that are not CustomRegisterField are skipped, so a missing or mistyped argument
        // gives an empty form instead of a crash.
        if (bundle != null && bundle.getSerializable("customFields") instanceof List) {
            for (Object field : (List) bundle.getSerializable("customFields")) {
                if (field instanceof CustomRegisterField) {
                    fields.add((CustomRegisterField) field);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout form = new LinearLayout(inflater.getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels, for example 32 at a density of 2.0.
        int padding = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        // When the view is created again, for example on return from the back stack, the old boxes
        // must go; otherwise a second set would be appended and the index pairing with fields
        // would break.
        edits.clear();
        for (CustomRegisterField field : fields) {
            TextView label = new TextView(inflater.getContext());
            // A required field is marked with a trailing asterisk.
            label.setText(field.require ? field.name + " *" : field.name);
            form.addView(label);
            EditText edit = new EditText(inflater.getContext());
            // A stored value wins, and the field's default is shown only when that value is empty.
            edit.setText(!StringUtils.isEmpty(field.value) ? field.value : field.defaultValue);
            edit.setHint(field.description);
            // Text-area fields accept several lines; all others keep the default single-line
            // input.
            if (field.isTextAreaType()) {
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
            form.addView(edit);
            edits.add(edit);
        }
        scrollView.addView(form);
        return scrollView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, MENU_SAVE, 0, R.string.save_profile).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // Saving needs the forum activity and its forum status; without them the tap is ignored
        // and no message is shown.
        if (!(getActivity() instanceof BaseForumActivity)) {
            return;
        }
        final BaseForumActivity activity = (BaseForumActivity) getActivity();
        final ForumStatus forumStatus = activity.getForumStatus();
        if (forumStatus == null) {
            return;
        }
        HashMap<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < fields.size(); i++) {
            // Trimmed, so a value of only spaces counts as empty.
            String value = edits.get(i).getText().toString().trim();
            // The first required field left empty takes the focus and nothing is sent, not even
            // the fields before it.
            if (fields.get(i).require && StringUtils.isEmpty(value)) {
                edits.get(i).requestFocus();
                return;
            }
            // Each value passes through StringUtils.toBytes and is stored under the field's key;
            // when two fields share a key, the later one wins.
            values.put(fields.get(i).key, StringUtils.toBytes(value));
        }
        // The request takes a single parameter, which is the whole map.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(values);
        activity.showProgress(getString(R.string.sending_request_to_server));
        // Runs the request off the main thread and delivers the result on it; bindToLifecycle
        // drops the callbacks once the fragment's lifecycle ends.
        PrivateMessageAction.observe(activity, forumStatus, "update_custom_fields", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HashMap>bindToLifecycle())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.hideProgress();
                        // Only a TkRxException carries a message to show; any other error just
                        // hides the progress.
                        if (e instanceof TkRxException) {
                            StringUtils.showToast(activity, ((TkRxException) e).getMsg());
                        }
                    }

                    @Override
                    public void onNext(HashMap result) {
                        activity.hideProgress();
                        // Tells listeners for this forum to reload the profile before this screen
                        // closes.
                        EventMessage event = new EventMessage("event_name_profile_refresh");
                        event.put("forumid", forumStatus.getId());
                        EventBus.getDefault().post(event);
                        activity.onBackPressed();
                    }
                });
    }
}

/*
 * Lets the user type a forum description and submit it from a toolbar action. The text goes
 * through ForumGroupEditor off the main thread, and the screen closes once the server reports
 * success. onCreate wires up the layout, toolbar and editor. onPrepareOptionsMenu adds the single
 * action item with id 77777, and onOptionsItemSelected matches that id to start the request. The
 * reply is read as nested JSON: a top-level data object holds a result flag plus info or error
 * text, and a false result shows that error text as a toast.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.directory.ForumGroupEditor;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDescriptionActivity extends BaseForumActivity {


    private Toolbar toolbar;
    private View contentView;

    private ForumGroupEditor forumAction;
    private EditText descriptionEdit;
    Activity activity;

    /**
     * The margin dimension is read again on every configuration change, so the padding follows
     * resource qualifiers for the new orientation or size. Vertical padding is always set to zero.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            contentView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_forum_description_lay);
        contentView = findViewById(R.id.create_content);

        descriptionEdit = (EditText) findViewById(R.id.description_txt);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        getSupportActionBar().setTitle(R.string.forum_description);
        // The editor is built after activity is assigned, because it receives that reference.
        forumAction = new ForumGroupEditor(activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 77777 is the id given to the item in onPrepareOptionsMenu. Every other item, including
        // home, falls through to the superclass.
        if (item.getItemId() == 77777) {
            // Empty text consumes the event without sending any request.
            if (StringUtils.isEmpty(descriptionEdit.getEditableText().toString()))
                return true;
            // Outside 4 to 150 characters only a tips toast is shown, and the submit below still
            // runs. For example, "abc" has 3 characters: it shows the toast and is still sent.
            if (descriptionEdit.getEditableText().toString().length() > 150 || descriptionEdit.getEditableText().toString().length() < 4) {

                Toast.makeText(activity, activity.getString(R.string.edit_description_tips), Toast.LENGTH_LONG).show();
            }
            KeyboardUtils.hideSoftKeyboard(activity);
            // The forum id comes from the inherited forumStatus and is turned into a string by the
            // concatenation. The request is made on the io scheduler and its result is handled on
            // the main thread. bindToLifecycle ties the subscription to this activity's lifecycle.
            forumAction.setDescription(forumStatus.getId() + "", descriptionEdit.getEditableText().toString()).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(AddDescriptionActivity.this.<JsonResponse>bindToLifecycle())
                    .subscribe(new Subscriber<JsonResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JsonResponse jsonResponse) {
                            // A null response does nothing, and the screen stays open.
                            if (jsonResponse != null) {
                                JsonReader results = new JsonReader(jsonResponse.getData());
                                boolean result = results.getBoolean("status");
                                JSONObject data = results.getJSONObject("data");
                                JsonReader dataResult = new JsonReader(data);
                                boolean success = dataResult.getBoolean("result");
                                String message;
                                // The success message is only picked here. Only failure messages
                                // are ever shown.
                                if (success) {
                                    message = dataResult.getString("info", "");
                                } else {
                                    JSONObject body = results.getJSONObject("description");
                                    JsonReader bodyResult = new JsonReader(data);
                                    message = bodyResult.getString("error", "");
                                }
                                if (!success) {
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The screen is closed only on success, after the failure branch
                                // has returned.
                                activity.finish();
                            }
                        }
                    });

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepare calls from stacking duplicate items.
        menu.clear();
        menu.add(1, 77777, 0, activity.getString(R.string.done).toUpperCase()).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS
        );
        return super.onPrepareOptionsMenu(menu);
    }
}

/*
 * Shows a forum member's profile from the ProfileParams in the intent. The forum comes from the
 * base activity or the params and is opened with openForum, and ProfileFragment2 is placed in the
 * content frame only when that yields a forum status. Later screens are stacked with showFragment.
 * onActivityResult passes picture results to the info page inside the profile and posts a refresh
 * event after a ban.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.intentbuilder.ProfileParams;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * A forum member's profile (opened through OpenForumProfileBuilder: extras tapatalk_forum_id and
 * forum_profile): the forum is made ready first, then the profile with its info, topics and
 * replies tabs is shown. Other screens of the profile (editing it) are shown on top, and back
 * returns to the one below.
 */
public class ProfilesActivity extends BaseForumActivity {
    /** The source a profile was opened from when it comes from an app account's public profile. */
    public static final String SOURCE_PUBLIC_PROFILE = "data_from_public_profile";

    /**
     * Never null after onCreate, because an empty ProfileParams is used when the extra is missing.
     */
    private ProfileParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        params = (ProfileParams) getIntent().getSerializableExtra("forum_profile");
        if (params == null) {
            params = new ProfileParams();
        }
        // forum comes from the base activity; the params fill it only when that left it null.
        if (forum == null && params.tapatalkForum != null) {
            forum = params.tapatalkForum;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(params.username);
        }
        // On recreation the fragment manager restores the fragments already shown, so the forum is
        // not opened again and no fragment is added twice.
        if (savedInstanceState != null) {
            return;
        }
        // Without a forum there is nothing to open, so the screen closes.
        if (forum == null) {
            finish();
            return;
        }
        openForum(forum).subscribe(new Subscriber<ForumStatus>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof TkRxException) {
                    Toast.makeText(ProfilesActivity.this, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Any failure closes the screen; only a TkRxException shows a toast first.
                finish();
            }

            @Override
            public void onNext(ForumStatus status) {
                // params.title is passed as the avatar address, and the negation of params.flag as
                // the approved state.
                showFragment(ProfileFragment2.newInstance(forum, params.username, params.uid, params.title, !params.flag));
            }
        });
    }

    /**
     * The ban screen (request 500) is started from the profile's menu through this activity; once
     * it banned the member, the profile is told to reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar chooser starts the photo picker (1000) and the camera (1001) from this activity: their
        // answers belong to the profile's info page, which uploads the picture.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if ((requestCode == 1000 || requestCode == 1001) && shown != null && shown.isAdded()) {
            // Searches the children of the shown fragment, where the pager keeps its pages, and
            // forwards the result to every ProfileFragment found.
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                if (page instanceof ProfileFragment) {
                    page.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        if (requestCode == 500 && resultCode == RESULT_OK) {
            EventMessage event = new EventMessage("event_name_profile_refresh");
            event.put("forumid", getForumId());
            EventBus.getDefault().post(event);
        }
    }

    /** Shows the fragment on top of the current one; back returns to the one below. */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first fragment is not put on the back stack, so pressing back on it finishes the
        // activity.
        if (current == null) {
            transaction.add(R.id.content_frame, fragment);
        } else {
            // The current fragment is hidden rather than removed, so its view and state return
            // when back pops this transaction.
            transaction.hide(current);
            transaction.add(R.id.content_frame, fragment);
            transaction.addToBackStack(null);
        }
        // The commit is allowed even after the state is saved, for example when openForum answers
        // late; such a change is not kept in the saved state.
        transaction.commitAllowingStateLoss();
    }
}

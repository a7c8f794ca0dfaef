/*
 * Builds its list view in code and fills the shared users list from the member ids in its
 * arguments. It hands that same list to ChatUserAdapter, so a subclass can change users and then
 * notify adapter. arguments() packs the bundle that onCreateView unpacks. onUserClicked is the
 * hook a subclass overrides to act on a tapped row.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants of a room (arguments "bthread" and "member_ids", the members' user ids), other
 * than the signed-in user, listed with name, avatar and badges. Tapping one opens the profile.
 */
public class ChatUsersFragment extends Fragment implements AdapterView.OnItemClickListener {
    static final String ARG_THREAD = "bthread";
    static final String ARG_MEMBER_IDS = "member_ids";

    /**
     * Package-private, so FontLoader can read the room and update the list and its adapter.
     */
    BThread thread;
    /**
     * Final because the adapter keeps a reference to this exact list. It is cleared and refilled,
     * never replaced.
     */
    final ArrayList<BUser> users = new ArrayList<BUser>();
    ChatUserAdapter adapter;

    static Bundle arguments(BThread thread, ArrayList<String> memberIds) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_THREAD, thread);
        bundle.putStringArrayList(ARG_MEMBER_IDS, memberIds);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Opaque white, because the list is built in code without a layout background.
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setClickable(true);
        Bundle args = getArguments();
        if (args != null) {
            thread = (BThread) args.getSerializable(ARG_THREAD);
            loadUsers(args.getStringArrayList(ARG_MEMBER_IDS));
        }
        adapter = new ChatUserAdapter(this, getActivity(), users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    private void loadUsers(List<String> memberIds) {
        // Cleared first, so a re-created view does not add the members a second time.
        users.clear();
        if (memberIds == null) {
            return;
        }
        // The signed-in user's id as text, compared with each member id to leave that user out.
        // For example, with au id 42, the member id "42" is skipped.
        String me = String.valueOf(UserSession.getInstance().getAuId());
        for (String id : memberIds) {
            if (id == null || id.equals(me)) {
                continue;
            }
            // Ids for which the lookup returns null are dropped, so the list can be shorter than
            // the id list.
            BUser user = DaoCore.a(BUser.class, (Object) id);
            if (user != null) {
                users.add(user);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match users one to one because the adapter was built on this same list.
        onUserClicked(users.get(position));
    }

    void onUserClicked(BUser user) {
        PublicProfilesActivity.openProfile(getActivity(), user.getEntityID(), null);
    }
}

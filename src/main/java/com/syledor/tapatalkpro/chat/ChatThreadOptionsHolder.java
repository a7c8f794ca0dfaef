/*
 * Binds the options header in a chat thread's settings list. The constructor decides once, from
 * the thread's kind and the user's role, which sections are visible: forum chats show a
 * role-specific tip and the show-in-inbox row, and invite groups show the room info block. bind
 * fills in the current state from preferences and thread fields. Clicks on the setting row, the
 * inbox row or the mute row are forwarded to ChatOptionListener with the holder's adapter
 * position.
 */
package com.syledor.tapatalkpro.chat;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

final class ChatThreadOptionsHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

    /**
     * May be null, in which case every click is ignored.
     */
    private ChatOptionListener listener;
    // for forum chat
    private TextView modAdminTip;
    private View commonTip;
    private View optionSettingTitle;
    private View optionSettingLayout;
    private TextView optionText;
    private View disableTip; //for admin
    private View showInInboxLayout;
    private Switch showInInboxSwitch;
    // for invite group chat
    private View inviteRoomInfoLayout;
    private ImageView inviteRoomLogo;
    private TextView inviteRoomName;
    private TextView inviteRoomDesc;
    private View muteLayout;
    private Switch muteSwitch;
    private BThread thread;

    /**
     * Visibility is fixed here for the thread passed in, so reusing this holder for a thread of a
     * different kind would keep the old layout.
     */
    ChatThreadOptionsHolder(View itemView, BThread chatThread, ChatOptionListener optionListener) {
        super(itemView);
        this.thread = chatThread;
        this.listener = optionListener;

        modAdminTip = (TextView) itemView.findViewById(R.id.forum_chat_mod_admin_tip);
        commonTip = itemView.findViewById(R.id.forum_chat_common_tip);
        optionSettingTitle = itemView.findViewById(R.id.forum_chat_option_setting_title);
        optionSettingLayout = itemView.findViewById(R.id.forum_chat_option_setting_layout);
        optionText = (TextView) itemView.findViewById(R.id.forum_chat_option_text);
        disableTip = itemView.findViewById(R.id.forum_chat_disable_tip);
        showInInboxLayout = itemView.findViewById(R.id.forum_chat_show_in_inbox_layout);
        showInInboxSwitch = (Switch) itemView.findViewById(R.id.forum_chat_show_in_inbox_switch);

        inviteRoomInfoLayout = itemView.findViewById(R.id.invite_group_room_info_layout);
        inviteRoomLogo = (ImageView) itemView.findViewById(R.id.invite_group_room_logo);
        inviteRoomName = (TextView) itemView.findViewById(R.id.invite_group_room_name);
        inviteRoomDesc = (TextView) itemView.findViewById(R.id.invite_group_room_des);

        muteLayout = itemView.findViewById(R.id.mute_layout);
        muteSwitch = (Switch) itemView.findViewById(R.id.mute_switch);

        // The common tip starts hidden and reappears only for forum-chat users whose role gets no
        // other tip.
        commonTip.setVisibility(View.GONE);
        if (ChatThreadHelper.isForumChat(chatThread)) {
            // Role 2 or account type 9 gets the admin tip plus the room option setting and its
            // disable tip; role 1 gets only the moderator tip, with no setting row.
            if (this.thread.getRole() == 2 || UserSession.getInstance().getAccountType() == 9) {
                modAdminTip.setVisibility(View.VISIBLE);
                modAdminTip.setText(itemView.getContext().getString(R.string.forum_chat_admin_tip));
                optionSettingTitle.setVisibility(View.VISIBLE);
                optionSettingLayout.setVisibility(View.VISIBLE);
                disableTip.setVisibility(View.VISIBLE);
            } else if (this.thread.getRole() == 1) {
                modAdminTip.setVisibility(View.VISIBLE);
                modAdminTip.setText(itemView.getContext().getString(R.string.forum_chat_mod_tip));
            } else {
                commonTip.setVisibility(View.VISIBLE);
            }

            showInInboxLayout.setVisibility(View.VISIBLE);

        } else if (ChatThreadHelper.isInviteGroup(chatThread)) {
            inviteRoomInfoLayout.setVisibility(View.VISIBLE);
        }
        // Listeners are attached to every row whatever its visibility; hidden views simply receive
        // no taps.
        optionSettingLayout.setOnClickListener(this);
        showInInboxLayout.setOnClickListener(this);
        showInInboxSwitch.setOnClickListener(this);

        muteLayout.setOnClickListener(this);
        muteSwitch.setOnClickListener(this);
    }

    public final void bind() {
        SharedPreferences pref = PreferenceUtil.getPreferences(itemView.getContext());
        // Mute state lives in shared preferences under mute_room_ followed by the thread's entity
        // id, and defaults to unmuted.
        String muteType = "mute_room_" + this.thread.getEntityID();
        boolean muteRoom = pref.getBoolean(muteType, false);
        muteSwitch.setChecked(muteRoom);
        if (ChatThreadHelper.isForumChat(thread)) {
            // Room option 0 shows disabled, 1 shows members only, and any other value shows
            // everyone can view.
            if (thread.getRoomOption() == 0) {
                optionText.setText(R.string.disabled);
            } else if (thread.getRoomOption() == 1) {
                optionText.setText(R.string.chatroom_member_only);
            } else {
                optionText.setText(R.string.everyone_can_view);
            }

            // With a forum account, show-in-inbox is on when userHide is 0; without one, both
            // switches are forced off, overriding the mute value read above.
            if (ChatThreadHelper.hasForumAccount(itemView.getContext(), String.valueOf(ChatThreadHelper.getForumId(thread.getEntityID())))) {
                showInInboxSwitch.setChecked(thread.getUserHide() == 0);
            } else {
                showInInboxSwitch.setChecked(false);
                muteSwitch.setChecked(false);
            }
        } else if (ChatThreadHelper.isInviteGroup(thread)) {
            inviteRoomName.setText(thread.getName());
            inviteRoomDesc.setText(thread.getDescription());
        }
        if (ChatThreadHelper.isInviteGroup(thread)) {
            // A default group avatar is used as the placeholder while the logo loads.
            ImageLoader.loadImage(thread.getLogo(), inviteRoomLogo, R.drawable.group_detail_avatar);
        }
    }


    @Override
    public final void onClick(View view) {
        if (listener != null) {
            // A position of -1 means the holder is no longer bound to an adapter item, so the
            // click is dropped.
            if (getAdapterPosition() == -1) {
                return;
            }

            // A tap on a row and a tap on its switch produce the same event, and the switch view
            // is passed along with the position.
            switch (view.getId()) {
                case R.id.forum_chat_option_setting_layout:
                    listener.onSettingClicked(getAdapterPosition());
                    break;

                case R.id.forum_chat_show_in_inbox_layout:
                case R.id.forum_chat_show_in_inbox_switch:
                    listener.onInboxToggled(showInInboxSwitch, getAdapterPosition());
                    break;

                case R.id.mute_layout:
                case R.id.mute_switch:
                    listener.onMuteToggled(muteSwitch,getAdapterPosition());
                    break;
            }
        }
    }
}

/*
 * Shows participants in a ListView and opens a participant's forum profile when a row is tapped.
 * The constructor turns a map of user id to a map holding "username" bytes and "icon_url" into
 * Participant objects and attaches itself to the list. loadFollowStatus then fetches each
 * participant's follow data, stores it by uid in followStatusMap and refreshes the list. getView
 * uses those entries to choose between the VIP and tt badges before loading the avatar.
 */
package com.syledor.tapatalkpro.participates;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.social.FollowCallbackAdapter;
import com.syledor.tapatalkpro.action.social.FollowStatusLoader;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.forum.conversation.ParticipatesActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ParticipatesAdapter extends BaseAdapter {
    Context context = null;
    ListView listView = null;
    /**
     * Starts as the same map object as the ParticipatesActivity's field, so entries added here are
     * visible to the activity unless this adapter had to create its own map.
     */
    HashMap<String, ProfilesCheckFollowBean> followStatusMap;
    private HashMap participantData = null;
    ForumStatus forumStatus = null;
    public ArrayList<Participant> participants = new ArrayList<Participant>();

    public ParticipatesAdapter(Activity context, ForumStatus status, ListView listView, HashMap participantData) {
        this.context = context;
        // The context must be a ParticipatesActivity, or this cast throws ClassCastException.
        followStatusMap = ((ParticipatesActivity) this.context).followStatusMap;
        this.forumStatus = status;
        this.listView = listView;
        this.participantData = participantData;

        this.listView.setAdapter(this);
        if (this.participantData != null && this.participantData.size() > 0) {
            // Row order follows the HashMap's key iteration order, which HashMap does not define.
            for (Iterator iterator = this.participantData.keySet().iterator(); iterator.hasNext(); ) {
                String s = (String) iterator.next();
                HashMap stringObjectHashMap = (HashMap) this.participantData.get(s);
                Participant participant = new Participant();
                participant.setUserId(s);
                // Each value must contain "username" as a byte array; a missing one makes new
                // String throw.
                byte[] nameBytes = (byte[]) stringObjectHashMap.get("username");
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String name = new String(nameBytes);
                participant.setUserName(name);
                String url = (String) stringObjectHashMap.get("icon_url");
                participant.setIcon_url(url);
                participants.add(participant);
            }
            StringUtils.checkDebug();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    UserInfo u = new UserInfo();
                    // List positions count header views, so the header count is subtracted; with
                    // one header, position 3 maps to participants.get(2). A header tap gives a
                    // negative index, whose exception the catch absorbs.
                    u.setUsername(participants.get(position - listView.getHeaderViewsCount()).getUserName());
                    u.setUserid(participants.get(position - listView.getHeaderViewsCount()).getUserId());
                    OpenForumProfileBuilder builder = new OpenForumProfileBuilder(context, forumStatus.tapatalkForum.getId());
                    builder.setUsername(u.getUsername())
                            .setUidText(u.getUserid())
                            .setForum(forumStatus.tapatalkForum)
                            .setFlag(false);
                    builder.start();
                } catch (Exception e) {
                }
            }
        });
    }

    public final void loadFollowStatus() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < participants.size(); i++) {
            Participant participant = participants.get(i);
            // Entries are forumId-userId joined by commas, e.g. forum 12 with users 5 and 9 gives
            // "12-5,12-9".
            sb.append(forumStatus.getForumId()).append("-").append(participant.getUserId());
            if (i < participants.size() - 1)
                sb.append(",");
        }
        String users = sb.toString();
        new FollowStatusLoader(context).fetchFollowStatus(users, false, new FollowCallbackAdapter() {
            @Override
            public final void onFollowStatus(boolean success, String forumId, List<ProfilesCheckFollowBean> followBeans) {
                // The list is refreshed even when no beans arrive.
                if (followBeans != null)
                    for (int j = 0; j < followBeans.size(); j++) {
                        ProfilesCheckFollowBean bean = followBeans.get(j);
                        // When the activity supplied no map, one is created here, and the activity
                        // then does not see these entries.
                        if (followStatusMap == null) {
                            followStatusMap = new HashMap<String, ProfilesCheckFollowBean>();
                        }
                        // getView looks entries up by participant user id, so a bean only affects
                        // a row when its uid equals that id.
                        followStatusMap.put(bean.getUid(), bean);
                    }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getCount() {
        return participants.size();
    }

    @Override
    public final Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder;
        View v;
        // A new row is inflated and its views found once; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            holder = new ParticipantViewHolder(this);
            v = LayoutInflater.from(context).inflate(R.layout.participates_layout, null);
            holder.avatarView = (RoundedImageView) v.findViewById(R.id.avater_bg);
            holder.nameView = (TextView) v.findViewById(R.id.participatesUser);
            holder.ttIconView = v.findViewById(R.id.tt_icon);
            holder.vipIconView = v.findViewById(R.id.vip_icon);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ParticipantViewHolder) v.getTag();
        }
        if (!StringUtils.isEmpty(participants.get(position).getUserName()))
            holder.nameView.setText(participants.get(position).getUserName());

        // Runs for every row before the follow-status checks below, which may set the same badge's
        // visibility again.
        VipBadgeHelper.setupVipIcon((Activity) context, holder.vipIconView);

        // Icons are only updated for users whose follow status is known.
        if (context instanceof ParticipatesActivity) {
            if (followStatusMap != null) {
                if (followStatusMap.containsKey(participants.get(position).getUserId())) {
                    ProfilesCheckFollowBean bean = followStatusMap.get(participants.get(position).getUserId());
                    try {
                        // VIP takes precedence: a status above 0, e.g. "2", shows only the VIP
                        // badge; otherwise isTid shows only the tt badge, else both hide. A
                        // non-numeric or missing status lands in the catch and hides both.
                        if (Integer.parseInt(bean.getVipStatus()) > 0) {
                            holder.vipIconView.setVisibility(View.VISIBLE);
                            holder.ttIconView.setVisibility(View.GONE);
                        } else if (bean.isTid()) {
                            holder.vipIconView.setVisibility(View.GONE);
                            holder.ttIconView.setVisibility(View.VISIBLE);
                        } else {
                            holder.vipIconView.setVisibility(View.GONE);
                            holder.ttIconView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.vipIconView.setVisibility(View.GONE);
                        holder.ttIconView.setVisibility(View.GONE);

                    }
                }
            }
        }
        // The fallback avatar drawable follows the theme: the light one for a light theme, the
        // dark one otherwise.
        AvatarLoader.loadAvatar(forumStatus.getId().intValue(),
                participants.get(position).getUserId(),
                participants.get(position).getIcon_url(),
                holder.avatarView, ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        return v;
    }

}

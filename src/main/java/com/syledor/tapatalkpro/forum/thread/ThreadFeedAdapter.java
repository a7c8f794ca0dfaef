/*
 * Each row's type comes from the class of the item at its position. Topic, Poll and PostData get
 * this adapter's own holders and binders, and any other item falls through to FeedAdapter for both
 * creation and binding. Holders are recycled, so every bind resets visibility, listeners and child
 * views. Taps on a post or poll are not handled here: they go to the ThreadPostHandler for the
 * like, thank, quote, vote and menu work. Reply rights come from the topic set by setTopic, while
 * the first-post test looks for a Topic row among the items.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Poll;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.VoteOption;
import com.syledor.tapatalkpro.composer.FeedContentBuilder;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.AvatarLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the thread screen: the topic's title, its poll and its posts, with the loading and
 * message rows of the feed adapter. A post's content is built by FeedContentBuilder.
 */
public class ThreadFeedAdapter extends FeedAdapter {
    /**
     * These values must differ from every type FeedAdapter returns, since other items keep its
     * types in the same adapter.
     */
    static final int TYPE_TOPIC_HEADER = 4001;
    static final int TYPE_POLL = 4002;
    static final int TYPE_POST = 4003;

    private final ThreadPostHandler postHandler;
    /** Keeps no state of a row, so one serves every post. */
    private final FeedContentBuilder contentBuilder;
    /** The topic shown: its header row, where the rows could find it, is only on the first page. */
    private Topic topic;

    public ThreadFeedAdapter(Activity activity, ForumStatus forumStatus, ThreadPostHandler postHandler) {
        super(activity, forumStatus);
        this.postHandler = postHandler;
        // The cast requires the activity to be a BaseActivity; any other Activity fails here with
        // a ClassCastException.
        this.contentBuilder = new FeedContentBuilder((BaseActivity) activity, forumStatus, false);
    }

    /**
     * Set by the owner once the topic is known; until then no post shows the quote button.
     */
    void setTopic(Topic topic) {
        this.topic = topic;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        if (item instanceof Topic) {
            return TYPE_TOPIC_HEADER;
        } else if (item instanceof Poll) {
            return TYPE_POLL;
        } else if (item instanceof PostData) {
            return TYPE_POST;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOPIC_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.layout_thread_header_item, parent, false));
        } else if (viewType == TYPE_POLL) {
            return new PollHolder(inflater.inflate(R.layout.layout_thread_poll_item, parent, false));
        } else if (viewType == TYPE_POST) {
            return new PostHolder(inflater.inflate(R.layout.layout_thread_post_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItems().get(position);
        // The holder and the item must both match; otherwise the position is handed to
        // FeedAdapter.
        if (holder instanceof HeaderHolder && item instanceof Topic) {
            bindHeader((HeaderHolder) holder, (Topic) item);
        } else if (holder instanceof PollHolder && item instanceof Poll) {
            bindPoll((PollHolder) holder, (Poll) item);
        } else if (holder instanceof PostHolder && item instanceof PostData) {
            bindPost((PostHolder) holder, (PostData) item);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Returns the first Topic row in the list, or null when none is loaded.
     */
    private Topic topic() {
        for (Object item : getItems()) {
            if (item instanceof Topic) {
                return (Topic) item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ header and poll

    private void bindHeader(HeaderHolder holder, Topic topic) {
        holder.title.setText(topic.getTitle());
        // An empty prefix hides its view, so a reused header does not keep an old prefix.
        if (StringUtils.isEmpty(topic.getPrefix())) {
            holder.prefix.setVisibility(View.GONE);
        } else {
            holder.prefix.setVisibility(View.VISIBLE);
            holder.prefix.setText(topic.getPrefix());
        }
    }

    private void bindPoll(PollHolder holder, final Poll poll) {
        holder.title.setText(poll.getTitle());
        // Option boxes are rebuilt on each bind, so a reused holder never keeps old options.
        holder.options.removeAllViews();
        final List<String> myVotes = poll.getMyVotesList();
        boolean voted = myVotes != null && !myVotes.isEmpty();
        // Voting needs a login and a poll open to voting, and a user who has voted may vote again
        // only if the poll allows revoting. When canVote is false the boxes are disabled and the
        // button is hidden.
        final boolean canVote = forumStatus.isLogin() && poll.isCanVoting() && (!voted || poll.isCanRevoting());
        // Zero or a negative max becomes 1, so such a poll acts as single choice.
        final int maxOptions = Math.max(1, poll.getMaxOptions());
        final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
        for (final VoteOption option : poll.getOptionList()) {
            final CheckBox box = new CheckBox(activity);
            box.setText(option.getText() + " (" + option.getVoteCount() + ")");
            box.setTag(option.getId());
            // The check comes from the option's own flag or the user's votes. It is set before the
            // listener is attached, so restoring it does not run the limit check.
            box.setChecked(option.isSelected() || (myVotes != null && myVotes.contains(option.getId())));
            box.setEnabled(canVote);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Unchecking needs no check, and boxes unchecked by the code below come back
                    // here with false and stop at once.
                    if (!checked) {
                        return;
                    }
                    // A single-choice poll keeps one box checked; a multi-choice one at most max_options.
                    int count = 0;
                    for (CheckBox other : boxes) {
                        if (other != button && other.isChecked()) {
                            if (maxOptions == 1) {
                                other.setChecked(false);
                            } else {
                                count++;
                            }
                        }
                    }
                    // With a max of 2 and two boxes already checked, a third tick counts 2 and is
                    // undone; with only one checked it counts 1 and stays.
                    if (count >= maxOptions) {
                        button.setChecked(false);
                    }
                }
            });
            boxes.add(box);
            holder.options.addView(box);
        }
        holder.tip.setVisibility(voted ? View.VISIBLE : View.GONE);
        holder.voteButton.setVisibility(canVote ? View.VISIBLE : View.GONE);
        holder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<String>();
                for (CheckBox box : boxes) {
                    if (box.isChecked()) {
                        // The tag holds the option id set above, so the vote passes ids, not
                        // texts; with nothing checked an empty list is passed.
                        selected.add((String) box.getTag());
                    }
                }
                postHandler.vote(selected);
            }
        });
    }

    // ------------------------------------------------------------------ posts

    private void bindPost(PostHolder holder, final PostData post) {
        AvatarLoader.loadAvatar(forumStatus.getId(), post.getAuthorId(), post.getIconUrl(), holder.avatar,
                R.drawable.default_avatar);
        // The display name is used when set; otherwise the login name is shown.
        holder.authorName.setText(StringUtils.isEmpty(post.authorDisplayName) ? post.authorName : post.authorDisplayName);
        holder.time.setText(post.replyTime);
        View.OnClickListener profile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.openProfile(post);
            }
        };
        holder.avatar.setOnClickListener(profile);
        holder.authorName.setOnClickListener(profile);

        // Deletion is tested first, so a deleted post that is also unapproved shows only the
        // deleted tip.
        if (post.isDeleted) {
            holder.statusTip.setVisibility(View.VISIBLE);
            holder.statusTip.setText(R.string.thread_post_deleted);
        } else if (!post.isApprove) {
            holder.statusTip.setVisibility(View.VISIBLE);
            holder.statusTip.setText(R.string.thread_post_unapproved);
        } else {
            holder.statusTip.setVisibility(View.GONE);
        }
        // Alpha is set both ways so a reused row does not stay faded.
        holder.content.setAlpha(post.isDeleted ? 0.5f : 1f);
        // The content and attachment views are cleared and built again on every bind, since the
        // holder may have shown another post.
        holder.content.removeAllViews();
        for (View view : contentBuilder.buildViews(post.posts, post, false)) {
            holder.content.addView(view);
        }
        holder.attachments.removeAllViews();
        for (Attachment attachment : post.getBottomAttachments()) {
            holder.attachments.addView(contentBuilder.buildAttachment(attachment, post));
        }

        // A null list counts as zero. Three likers read as "3 " followed by the liked_this_post
        // text, and zero hides the line.
        int likes = post.likeUsers == null ? 0 : post.likeUsers.size();
        holder.likeCount.setVisibility(likes > 0 ? View.VISIBLE : View.GONE);
        holder.likeCount.setText(likes + " " + activity.getString(R.string.liked_this_post));
        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.openLikers(post, true);
            }
        });
        int thanks = post.thanksUsers == null ? 0 : post.thanksUsers.size();
        holder.thankCount.setVisibility(thanks > 0 ? View.VISIBLE : View.GONE);
        holder.thankCount.setText(activity.getString(R.string.thread_thanked_count, thanks));
        holder.thankCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.openLikers(post, false);
            }
        });

        boolean login = forumStatus.isLogin();
        // Like shows only for a logged-in user on a post that allows it, and is hidden for a liked
        // post whose unlike is disabled, so it never offers an unlike that cannot be done. Any
        // other liked post shows unlike.
        holder.like.setVisibility(login && post.canLike && !(post.isLike && post.isDisableUnlike) ? View.VISIBLE : View.GONE);
        holder.like.setText(post.isLike ? R.string.QuickAction_unLike : R.string.QuickAction_Like);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.toggleLike(post);
            }
        });
        // Thank disappears once the post is thanked; no unthank is offered.
        holder.thank.setVisibility(login && post.canThank && !post.isThank ? View.VISIBLE : View.GONE);
        holder.thank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.thank(post);
            }
        });
        // Reply rights come from the topic field, not the header row, so they hold on every page
        // once setTopic has been called.
        boolean canReply = login && topic != null && topic.isCanReply() && !topic.isClosed();
        holder.quote.setVisibility(canReply ? View.VISIBLE : View.GONE);
        holder.quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.quote(post);
            }
        });
        // Computed at bind time, so the menu gets whether the post was first when the row was
        // shown.
        final boolean firstPost = isFirstPost(post);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postHandler.showPostMenu(post, firstPost);
            }
        });
    }

    /** The topic's first post is the first post shown under the topic header. */
    private boolean isFirstPost(PostData post) {
        // Only the first PostData item is compared. On a page with the header it is the first
        // post; on a page without one the test is false for every post.
        for (Object item : getItems()) {
            if (item instanceof PostData) {
                return item == post && topic() != null;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ holders

    static final class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView prefix;

        HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.thread_title);
            prefix = (TextView) itemView.findViewById(R.id.thread_prefix);
        }
    }

    static final class PollHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout options;
        final TextView tip;
        final View voteButton;

        PollHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.poll_title);
            options = (LinearLayout) itemView.findViewById(R.id.poll_options);
            tip = (TextView) itemView.findViewById(R.id.poll_tip);
            voteButton = itemView.findViewById(R.id.poll_vote_button);
        }
    }

    /**
     * Looks up every view of a post row once, so bindPost only sets them.
     */
    static final class PostHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView authorName;
        final TextView time;
        final TextView statusTip;
        final LinearLayout content;
        final LinearLayout attachments;
        final TextView likeCount;
        final TextView thankCount;
        final TextView like;
        final TextView thank;
        final TextView quote;
        final View more;

        PostHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.post_author_avatar);
            authorName = (TextView) itemView.findViewById(R.id.post_author_name);
            time = (TextView) itemView.findViewById(R.id.post_time);
            statusTip = (TextView) itemView.findViewById(R.id.post_status_tip);
            content = (LinearLayout) itemView.findViewById(R.id.post_content);
            attachments = (LinearLayout) itemView.findViewById(R.id.post_attachments);
            likeCount = (TextView) itemView.findViewById(R.id.post_like_count);
            thankCount = (TextView) itemView.findViewById(R.id.post_thank_count);
            like = (TextView) itemView.findViewById(R.id.post_like);
            thank = (TextView) itemView.findViewById(R.id.post_thank);
            quote = (TextView) itemView.findViewById(R.id.post_quote);
            more = itemView.findViewById(R.id.post_more);
        }
    }
}

/*
 * Declares a fixed set of named constants grouped by a common prefix before the first underscore.
 * The enum has no fields or methods, so each constant is known only by its name and its position.
 */
package com.syledor.tapatalkpro.directory.feed;

/**
 * Each constant's ordinal() follows its position here, so inserting, removing or reordering
 * entries shifts every later ordinal, and values() returns them in this order.
 */
public enum CardActionName {
    /**
     * valueOf matches names exactly and case-sensitively, underscores included; a string with no
     * matching constant throws IllegalArgumentException.
     */
    FeedWelcomeCard_MoreAction,

    FindFriendCard_MoreAction,
    FindFriendCard_GetStartAction,

    FeedFollowForumCard_ItemClickAction,
    FeedFollowForumCard_MoreAction,
    FeedFollowForumCard_OpenPublicProfileAction,
    FeedFollowForumCard_FollowAction,

    FeedRecommendCategoryCard_ItemClickAction,

    FeedPersonalizeTapatalkCard_MoreAction,
    FeedPersonalizeTapatalkCard_PersonalizeAction,

    FeedLikePhotoCard_MoreAction,
    FeedLikePhotoCard_ItemClickAction,
    FeedLikePhotoCard_OpenPublicProfileAction,

    FeedSubForumCard_ItemClickAction,
    FeedSubForumCard_MoreAction,

    FeedQuickAction_CreateMsg,
    FeedQuickAction_CreateTopic,
    FeedQuickAction_CreatePhoto,
    FeedQuickAction_CreateGroup,

    ForumFeedPersonalizeTapatalkCard_MoreAction,
    ForumFeedPersonalizeTapatalkCard_PersonalizeAction,

    ForumFeedCoverCard_LoginAction,
    ForumFeedCoverCard_RegisterAction,
    ForumFeedCoverCard_FollowAction,
    ForumFeedCoverCard_JoinAction,
    ForumFeedCoverCard_OpenProfileAction,

    /**
     * These two continue the ForumFeedCoverCard group but put a lowercase word after the
     * underscore, and valueOf needs that lowercase form.
     */
    ForumFeedCoverCard_editLogo,
    ForumFeedCoverCard_editGroup,

    ForumFeedChatRoomCard_MoreAction,
    ForumFeedChatRoomCard_ViewRoomAction,

    ForumFeedRecommendSubforumCard_MoreAction,
    ForumFeedRecommendSubforumCard_ItemClickAction,
    ForumFeedRecommendSubforumCard_FollowAction,
    ForumFeedRecommendSubforumCard_SeeMoreAction,

    ForumFeedForumsCard_MoreAction,

    ForumFeedMostRecentCard_MoreAction,

    ForumFeedSubscribeForumsCard_MoreAction,

    ForumFeedUnreadDiscussionsCard_MoreAction,

    ForumFeedSubscribedDiscussionsCard_MoreAction,

    ForumFeedWelcomeMessageCard_MoreAction,

    ForumFeedForumUpdateCard_MoreAction,

    DiscussionCard_ItemClickAction,
    DiscussionCard_MoreAction,
    DiscussionCard_MarkRead,
    DiscussionCard_ForumHeaderIconClickAction,
    DiscussionCard_UserHeaderIconClickAction,
    DiscussionCard_ReplyArea_ClickAction,
    DiscussionCard_ReplyArea_OpenProfileAction,
    DiscussionCard_AnnOrTop_LongClickAction,

    SimpleModeEdit_PictureClick,
    SimpleModeEdit_FileClick,
    SimpleModeEdit_AddClick,
    SimpleModeEdit_UploadCancelClick,

    /**
     * The TrendingCard group starts here and runs through the two NestedItem constants below.
     */
    TrendingCard_Default,
    TrendingCard_Global_Trending,
    TrendingCard_Feed_ForumTrending,
    TrendingCard_Feed_NewArticles,

    TrendingCard_HomeFeed_TrendingToday,
    TrendingCard_HomeFeed_NewArticles,
    TrendingCard_HomeSearch_TrendingToday,
    TrendingCard_HomeSearch_NewArticles,
    TrendingCard_ExploreSearch_TrendingToday,
    TrendingCard_SeeMore_Trending,
    TrendingCard_SeeMore_Blog,
    TrendingCard_Group_Card_MoreAction,
    TrendingCard_Group_Card_ViewAll,
    TrendingCard_Group_Card_Open_TapatalkForum,
    TrendingCard_Group_Card_Add_More,
    TrendingCard_Group_Card_Get_Started,
    TrendingCard_SeeMore_GoogleTrending,

    TrendingCard_NestedItem_Topic_ClickAction,
    TrendingCard_NestedItem_Blog_ClickAction,
    GalleryCard_Group_Logo_Clicked,
    GalleryCard_MoreAction,

    ForumFeedGalleryCard_SeeMoreAction,

    /**
     * The Forum_Feed_ prefix is spelled apart from ForumFeed, so matching on one prefix does not
     * pick up the other.
     */
    Forum_Feed_Most_RecentCard_SeeMoreAction,

    Forum_Feed_Subscribe_DiscussionCard_SeeMoreAction,

    Forum_Feed_Unread_DiscussionCard_SeeMoreAction,

    Forum_Feed_OnlineUser_ItemClickAction,
    Forum_Feed_OnlineUser_FollowClickAction,

    ForumInboxCard_MoreAction,
    ForumInboxCard_ItemClickAction,
    ForumInboxCard_ViewAllAction,
    ForumInboxCard_ItemLongClickAction,

    ForumNotificationCard_MoreAction,
    ForumNotificationCard_SeeMoreAction,

    FeedGalleryCard_SeeMoreAction,
    FeedGalleryCard_ItemClickAction,
    /**
     * Directly follows the FeedGalleryCard constants with no blank line, yet begins the
     * ForumFeedNextStep group.
     */
    ForumFeedNextStep_AddLogo,

    ForumFeedNextStep_AddCover,

    ForumFeedNextStep_AddDescp,

    ForumFeedNextStep_AddWelcome,

    ForumFeedNextStep_NewTopic,

    ForumFeedNextStep_ShareContacts,

    ForumCurrentlyOnlineCard_MoreAction,

    TTIDSettings_ProfilePicture_ItemClickAction,
    TTIDSettings_Username_ItemClickAction,
    TTIDSettings_Birth_ItemClickAction,
    TTIDSettings_Password_ItemClickAction,
    TTIDSettings_Email_ItemClickAction,
    TTIDSettings_PersonalizedAds_OpenAction,
    /**
     * Java allows the trailing comma after the last constant.
     */
    TTIDSettings_PersonalizedAds_CloseAction,
}

/*
 * Row model for the account screen: each item carries only its ItemType, which
 * EntryProfileFragment.buildItems chooses and the fragment's click handler switches on.
 */
package com.syledor.tapatalkpro.directory.profile;

public final class EntryProfileItem {
    private ItemType type;

    public EntryProfileItem(ItemType type) {
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    /**
     * Dividers and spaces are rows of their own, and AppVersion ends every list buildItems makes.
     */
    public enum ItemType {
        Profile,
        UnConfirmEmail,
        SilentTid,
        FollowList,
        Space,
        NarrowSpace,
        MiddleSpace,
        Setting,
        ConnectUs,
        Vip,
        PushSetting,
        FeedSetting,
        EditProfile,
        Groups,
        AppVer,
        SignOut,
        /**
         * @deprecated NO longer use this
         */
        CreateProboardForum,
        DividerOuter,
        DividerInner,
        SectionCPF,
        MyPosts,
        MyHistory,
        MyResourse,
        AppVersion,
        SilentTidCard,
        TellFriends,
        MyAccount
    }
}

package com.syledor.tapatalkpro.view;

/**
 * Kind of text view for FontHelper: the two discussion kinds follow the font size setting, the
 * other one keeps its size.
 */
public enum FontHelper$ViewType {
    DiscussionView,
    DiscussionCard,
    CannotChangeFontView
}

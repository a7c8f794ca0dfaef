/*
 * Turns a card action into a tracking category and reports it to the shared tracker singleton, but
 * only when both the category and the identity are non-empty. trackCardClick matches enum
 * constants and reports a card view. trackCardOrdinalClick matches raw ordinal positions, covers
 * more categories and reports a trending click.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;

public final class CardActionTracker {

    /**
     * Only the five listed actions produce a category. A null action, any other action or an empty
     * identity reports nothing. Example: TrendingCard_Feed_NewArticles with identity "abc" sends
     * ("Blog", "abc").
     */
    public static void trackCardClick(CardActionName cardAction, String identity) {
        String trackCat = null;
        if (cardAction != null) {
            switch (cardAction) {
                case TrendingCard_NestedItem_Topic_ClickAction:
                case TrendingCard_Feed_ForumTrending:
                case TrendingCard_Global_Trending: {
                    trackCat = "Trending";
                    break;
                }
                case TrendingCard_Feed_NewArticles:
                case TrendingCard_NestedItem_Blog_ClickAction: {
                    trackCat = "Blog";
                    break;
                }
                default:
                    break;
            }
        }
        // trackCat stays null for unmatched actions, so this check also filters those out.
        if (StringUtils.isNotEmpty(trackCat) && StringUtils.isNotEmpty(identity)) {
            TapatalkTracker.getInstance().trackCardView(trackCat, identity);
        }
    }

    public static void trackCardOrdinalClick(CardActionName cardAction, String identity) {
        String trackCat = null;
        if (cardAction != null) {
            // cases are declaration positions of CardActionName
            switch (cardAction.ordinal()) {
                case 57:
                case 70: {
                    trackCat = "Trending";
                    break;
                }
                case 58:
                case 71: {
                    trackCat = "Blog";
                    break;
                }
                case 75: {
                    trackCat = "Timeline";
                    break;
                }
                case 76: {
                    trackCat = "SubscribeTopic";
                    break;
                }
                case 77: {
                    trackCat = "Unread";
                    break;
                }
                case 94: {
                    trackCat = "User";
                    break;
                }
                default:
                    break;
            }
        }
        // Unlike trackCardClick, this path reports through trackTrendingClick instead of
        // trackCardView.
        if (StringUtils.isNotEmpty(trackCat) && StringUtils.isNotEmpty(identity)) {
            TapatalkTracker.getInstance().trackTrendingClick(trackCat, identity);
        }
    }
}

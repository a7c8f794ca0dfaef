package com.syledor.tapatalkpro.ads;

/**
 * An ad slot among the cards of a feed list (AdController); lists tell their ads apart from the
 * other cards by this type.
 */
public interface AdCardItem {
}

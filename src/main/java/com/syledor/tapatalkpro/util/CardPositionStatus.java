/*
 * Names the two sides, top and bottom, where a card decoration may add its gap.
 */
package com.syledor.tapatalkpro.util;

/**
 * Side of a card on which a card decoration puts its gap.
 */
public enum CardPositionStatus {
    margin_top,
    margin_bottom
}

/*
 * Replacement for MagicIndicator's BadgeAnchor (net.lucode.hackware, not served): what a badge's
 * position is measured from.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /** The right edge of the title's text. */
    CONTENT_RIGHT,
    /** The badge's centre on the title's top edge. */
    TOP_EDGE_CENTER_Y
}

/*
 * Stand-in for osbcp CSSParser's Rule (com.osbcp.cssparser, not served): the element type of the
 * reader's CSS rule table, which nothing fills.
 */
package com.osbcp.cssparser;

public class Rule {
}

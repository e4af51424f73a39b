package com.brilano.book.ui.adunion;

/**
 * Marks a loader of the ad union.
 */
public interface AdUnionListener {
}

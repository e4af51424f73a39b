package com.duowan.mobile.entlive.common;

/**
 * Empty marker class.
 */
public class EntliveBaseMarker {
}

package com.duowan.mobile.entlive.domain;

/**
 * Empty marker class.
 */
public class EntliveDomainMarker {
}

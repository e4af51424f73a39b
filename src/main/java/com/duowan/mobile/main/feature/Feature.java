package com.duowan.mobile.main.feature;

/** A feature switch: an abstract class whose implementations stand for the switch's values. */
public interface Feature {
}

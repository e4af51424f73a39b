package com.duowan.kindsActivity;

/**
 * Empty marker class.
 */
public final class KindsActivityMarker {

}

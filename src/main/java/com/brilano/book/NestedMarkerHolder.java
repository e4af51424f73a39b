package com.brilano.book;

public final class NestedMarkerHolder {
    public static final class EmptyNestedMarker {
    }
}

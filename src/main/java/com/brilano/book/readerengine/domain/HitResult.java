/*
 * Holds what a hit produced: one of two hit kinds, the node hit and an int position. The type and
 * node are final; position is stored but has no getter.
 */
package com.brilano.book.readerengine.domain;

public class HitResult {
    private final HitType hitType;
    private final Node node;
    private int position;

    public HitResult(HitType hitType, Node node, int position) {
        this.hitType = hitType;
        this.node = node;
        this.position = position;
    }

    public HitType getHitType() {
        return hitType;
    }

    public Node getNode() {
        return node;
    }

    public enum HitType {
        AD, WATCH_VIDEO;
    }
}

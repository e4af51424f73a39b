/*
 * Plain mutable holder for a view's position and size.
 */
package com.brilano.book.liveroom.template.base;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class ComponentDimension {
    public int width;

    public int height;

    public float x;

    public float y;
}

/*
 * Serializable reader-settings payload that pairs a user id with one MenuItem of settings.
 */
package com.brilano.book.core.readset;

import com.brilano.book.ui.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class MenuData implements Serializable{

    public long uid;
    /**
     * Starts as a default MenuItem, so it is non-null unless a caller assigns null.
     */
    public MenuItem arySetting = new MenuItem();

    @Override
    public String toString() {
        return "MenuData{" +
                "uid=" + uid +
                ", arySetting=" + arySetting +
                '}';
    }
}

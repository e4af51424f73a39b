/*
 * Settings data for a row that carries a navigation command as a Uri, an optional description
 * text, a description color and a title color. Each is held in its own observable Data, alongside
 * the inherited title, subtitle and id.
 */
package com.brilano.book.env;

import android.net.Uri;

public class NaviSettingData extends SettingItemData {

    private Data<Uri> naviCommand = new Data<>();

    private Data<CharSequence> naviDescText = new Data<>();
    private Data<Integer> naviDescColor = new Data<>();

    private Data<Integer> titleColor = new Data<>();

    public Data<Uri> getNaviCommand() {
        return naviCommand;
    }

    public Data<CharSequence> getNaviDescText() {
        return naviDescText;
    }

    public Data<Integer> getNaviDescColor() {
        return naviDescColor;
    }

    public Data<Integer> getTitleColor() {
        return titleColor;
    }

    @Override
    public String toString() {
        return "NaviSettingItem{" +
                super.toString() +
                "naviCommand=" + naviCommand +
                ", naviDescText=" + naviDescText +
                ", naviDescColor=" + naviDescColor +
                ", titleColor=" + titleColor +
                '}';
    }
}

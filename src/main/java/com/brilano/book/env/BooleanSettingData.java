/*
 * Setting data that adds one observable boolean, the check state, to the title, subtitle and id it
 * inherits.
 */
package com.brilano.book.env;

public class BooleanSettingData extends SettingItemData {

    private Data<Boolean> check = new Data<>();

    public Data<Boolean> getCheck() {
        return check;
    }


    @Override
    public String toString() {
        return "BooleanSettingItem{" +
                super.toString() +
                "isCheck=" + check +
                '}';
    }
}

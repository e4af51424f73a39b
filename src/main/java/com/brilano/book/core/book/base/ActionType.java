/*
 * Two action kinds, add and delete, each paired with a fixed integer code that getAction returns.
 */
package com.brilano.book.core.book.base;

public enum  ActionType {
    ADD(0),//添加
    DELETE(1);//删除
    public int action;

    public int getAction() {
        return action;
    }

    ActionType(int action) {
        this.action = action;
    }



}

/*
 * Two title modes: 0 hides the refresh button and 1 shows it. getValue returns that code.
 */
package com.brilano.book.core.module.base;

public enum  ModuleTitleShowMode {
    HIDE_REFRESH(0,"不显示换一换按钮"),
    SHOW_REFRESH(1,"显示换一换按钮");

    private int value;
    private String name;

    ModuleTitleShowMode(int value,String name)
    {
        this.value = value;
        this.name = name;
    }

    public int getValue()
    {
        return this.value;
    }
}

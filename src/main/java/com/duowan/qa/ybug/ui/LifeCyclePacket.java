/*
 * Carries data between stacked fragments in both directions. Going in, it holds the fragment
 * class, arguments, back-stack flag and request code. Coming back, it holds the sending fragment,
 * a resultCode and result arguments.
 */
package com.duowan.qa.ybug.ui;

import android.os.Bundle;

/**
 * FragmentLifecycle 传递的数据
 */
public class LifeCyclePacket {

    public KFragment fragment;          //可作为fragment生命周期返回包
    public Class<?> fragmentClass;
    public Bundle arguments;
    public boolean addToBackStack;
    public int requestCode;
    public int resultCode;

    /**
     * resultCode is left at 0; a caller returning a result sets it afterwards.
     */
    public static LifeCyclePacket create(KFragment fragment, Class<?> fragmentClass, Bundle arguments, int requestCode, boolean addToBackStack) {
        LifeCyclePacket packet = new LifeCyclePacket();
        packet.fragment = fragment;
        packet.fragmentClass = fragmentClass;
        packet.arguments = arguments;
        packet.requestCode = requestCode;
        packet.addToBackStack = addToBackStack;
        return packet;
    }

    public interface LifeCyclePacketInterface {

    }
}

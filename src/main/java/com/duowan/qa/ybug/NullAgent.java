/*
 * Every IAgent method here is either empty or returns a constant: isStarted true, isYBugOk false,
 * currentInvocationEvent 0, and getEnv and getSteps null. AgentProvider installs it as NULL_AGENT
 * and returns it whenever the real agent has not finished starting.
 */
package com.duowan.qa.ybug;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.duowan.qa.ybug.bugInterface.IAgent;
import com.duowan.qa.ybug.bugInterface.PlatformCallback;
import com.duowan.qa.ybug.util.DeviceInfoHolder;
import com.duowan.qa.ybug.util.StepList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Agent空处理对象 用于保证上层获得代理对象时 不会出现空指针
 */
class NullAgent implements IAgent {

    @Override
    public boolean isStarted() {
        // AgentProvider checks instanceof NullAgent before calling isStarted, so this value
        // matters only to callers that query the agent directly.
        return true;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    @Override
    public void onDispatchKeyEvent(Activity activity, KeyEvent event) {
    }

    @Override
    public void onResume(Fragment fragment) {
    }

    @Override
    public void onPause(Fragment fragment) {
    }

    @Override
    public void log(String s) {
    }

    @Override
    public void invoke() {
    }

    @Override
    public void addUserStep(String step) {
    }

    @Override
    public void startServiceWithEvent(int event) {
    }

    @Override
    public int currentInvocationEvent() {
        return 0;
    }

    @Override
    public void setBeforeSendingCallback(PlatformCallback callback) {

    }

    @Override
    public void setAfterSendingCallback(PlatformCallback callback) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void clearSteps() {

    }

    @Override
    public DeviceInfoHolder getEnv() {
        // Unlike the empty void methods, getEnv and getSteps return null, so callers that might
        // hold this placeholder must null-check the result before using it.
        return null;
    }

    @Override
    public StepList getSteps() {
        return null;
    }

    @Override
    public void addViewToSteps(View view) {

    }

    @Override
    public boolean isYBugOk() {
        // False matches what YBugAgent.isYBugOk answers when its context is null or reporting is
        // disabled.
        return false;
    }
}

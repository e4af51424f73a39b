/*
 * Hosts a stack of KFragment screens inside one activity. Each screen is added to the container
 * given by getContentLayoutId and recorded on the back stack under a tag made from its class.
 * startFragment packs its arguments into a LifeCyclePacket, and showFragment first hands that
 * packet to the fragment on top (or to onLaunchFallback), then creates and adds the new fragment.
 * Popping through popFragment, returnWithPacket or the back key removes the top entry and passes
 * the result packet to the fragment now on top, or to onResultFallback. The top fragment is found
 * by using the last back-stack entry's name as a fragment tag, so the tag and the back-stack name
 * must stay equal.
 */
package com.duowan.qa.ybug.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.duowan.qa.ybug.bugInterface.TouchDelegate;

public abstract class KFragmentActivity extends FragmentActivity implements TouchDelegate.YBugUiTypeInterface {

    public KFragment startFragment(Class<?> clazz, Bundle args, Boolean addToBackStack, int requestCode) {
        LifeCyclePacket packet = new LifeCyclePacket();
        packet.fragmentClass = clazz;
        packet.arguments = args;
        packet.addToBackStack = addToBackStack;
        packet.requestCode = requestCode;
        return showFragment(packet);
    }

    public KFragment showFragment(LifeCyclePacket launchArgs) {
        Class<?> clazz = launchArgs.fragmentClass;
        if (clazz == null) {
            return null;
        }

        try {

            // the fragment on top, or this activity when there is none, sees the launch packet first
            KFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onPacketReceived(launchArgs);
            } else {
                onLaunchFallback(launchArgs);
            }

            String tag = getFragmentTag(launchArgs);
            FragmentManager fm = getSupportFragmentManager();
            // The class needs an accessible no-argument constructor, otherwise null is returned
            // after the stack trace is printed. A class that is not a KFragment fails the cast
            // with a ClassCastException, which is not caught here.
            KFragment fragment = (KFragment) clazz.newInstance();
            fragment.setLaunchPacket(launchArgs);

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(getContentLayoutId(), fragment, tag);
            // Every fragment is pushed under the same string as its tag; getCurrentFragment
            // depends on this match.
            ft.addToBackStack(tag);
            // The commit is scheduled rather than run at once, so getCurrentFragment called right
            // after this still returns the previous top fragment.
            ft.commitAllowingStateLoss();
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract int getContentLayoutId();

    public void returnWithPacket(LifeCyclePacket responsePacket) {
        popFragmentWithResult(responsePacket);
    }

    public void popFragment() {
        popFragmentWithResult(null);
    }

    public void popFragmentWithResult(LifeCyclePacket responsePacket) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The pop must be immediate so that the getCurrentFragment call below already sees the
            // fragment underneath and delivers the result to it, not to the one being removed.
            getSupportFragmentManager().popBackStackImmediate();
        }

        KFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onResultReceived(responsePacket);
        } else {
            onResultFallback(responsePacket);
        }
    }

    @Override
    public void onBackPressed() {
        KFragment currentFragment = getCurrentFragment();
        boolean canGoBack;
        if (currentFragment != null) {
            canGoBack = currentFragment.canGoBack();
        } else {
            canGoBack = true;
        }
        if (canGoBack) {
            super.onBackPressed();
            currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onResultReceived(null);
            } else {
                onResultFallback(null);
            }
        }

    }

    public void onLaunchFallback(LifeCyclePacket packet) {

    }

    public void onResultFallback(LifeCyclePacket responsePacket) {

    }

    /**
     * The tag is the class's toString, e.g. "class com.duowan.qa.ybug.ui.TagEditFragment", so two
     * open fragments of the same class share one tag.
     */
    protected String getFragmentTag(LifeCyclePacket packet) {
        return new StringBuilder(packet.fragmentClass.toString()).toString();
    }

    /**
     * Returns null whenever the back stack is empty. With 2 entries it looks up entry index 1 by
     * name.
     */
    protected KFragment getCurrentFragment() {
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (entryCount <= 0) {
            return null;
        }

        return (KFragment) getSupportFragmentManager()
                .findFragmentByTag(getSupportFragmentManager()
                        .getBackStackEntryAt(entryCount - 1).getName());
    }

    public Toast showCenteredToast(int stringId){
        Toast toast = Toast.makeText(this, getString(stringId), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // No focused view means there is no window token to hide the keyboard from, so the call is
        // skipped.
        if(getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showKeyboardAtView(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}

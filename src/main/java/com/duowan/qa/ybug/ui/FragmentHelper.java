/*
 * Routes a fragment's requests to its host activity: hiding the keyboard, returning a result
 * packet, popping the fragment, starting another fragment and showing a centred toast. Each method
 * looks up the host activity anew on every call and does nothing, or returns null, when there is
 * none.
 */
package com.duowan.qa.ybug.ui;

import android.os.Bundle;
import android.widget.Toast;

public class FragmentHelper {
    private KFragment fragment;
    public FragmentHelper(KFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only hides the host's keyboard; the activity itself keeps running.
     */
    public void finishActivity() {
        KFragmentActivity activity = fragment.getHostActivity();
        if (activity != null) {
            activity.hideKeyboard();
        }
    }

    public void returnResult(LifeCyclePacket packet) {
        KFragmentActivity activity = fragment.getHostActivity();
        if (activity != null) {
            activity.returnWithPacket(packet);
        }
    }

    /**
     * Pops the current fragment from the host; TagEditFragment uses this to leave without a
     * result.
     */
    public void refreshHost() {
        KFragmentActivity activity = fragment.getHostActivity();
        if (activity != null) {
            activity.popFragment();
        }
    }

    public KFragment startFragment(Class<?> pClass, Bundle bundle, Boolean isReplaceContentView,int requestCode) {
        KFragmentActivity activity = fragment.getHostActivity();
        if (activity != null) {
            return activity.startFragment(pClass, bundle, isReplaceContentView,requestCode);
        }
        return null;
    }
    public Toast showToast(int textId) {
        if (fragment.getHostActivity() != null) {
            return fragment.getHostActivity().showCenteredToast(textId);
        }
        return null;
    }
}

/*
 * Routes back-press, key-down and key-up events from an activity or a fragment to the fragments
 * held by the matching FragmentManager. Each dispatch overload picks a manager: the support
 * manager for an activity, or the child manager for a fragment. It then walks that manager's
 * fragment list from last to first and passes the event to each fragment through the matching
 * deliver method, stopping at the first that returns true. A fragment gets the event only if it is
 * non-null, visible, has its user-visible hint set and implements FragmentKeyEventHandler. Back
 * presses alone fall back to popping the back stack.
 */
package com.brilano.book.ui.base.keyevent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import java.util.List;

public class FragmentKeyEventDispatcher {
    public static boolean dispatchBackPressed(FragmentManager fragmentManager) {
        // A null list is treated as having no fragments, so the event is reported as not handled.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null)
          return false;
        // Walking backwards lets the most recently added fragment answer first: with fragments [A,
        // B], B is asked, and A is asked only if B returns false.
        for (int i = fragments.size() - 1; i >= 0; i--) {
          Fragment fragment = fragments.get(i);
          if (deliverBackPressed(fragment))
            return true;
        } 
        // This runs only when no fragment consumed the press. Popping one back-stack entry counts
        // as handled. With zero entries it returns false so the caller can run its own back
        // behaviour.
        if (fragmentManager.getBackStackEntryCount() > 0) {
          fragmentManager.popBackStack();
          return true;
        } 
        return false;
      }
    
      public static boolean dispatchBackPressed(Fragment fragment) {
        return dispatchBackPressed(fragment.getChildFragmentManager());
      }
      
      public static boolean dispatchBackPressed(FragmentActivity fragmentActivity) {
        return dispatchBackPressed(fragmentActivity.getSupportFragmentManager());
      }
    
      /**
       * Returns the handler's own answer. Any fragment that fails a check yields false, which lets
       * the dispatcher move on to the next fragment.
       */
      public static boolean deliverBackPressed(Fragment fragment) {
        boolean bool = false;
        if (fragment != null && fragment.isVisible()) {
          // Visibility alone is not enough: a fragment whose user-visible hint was cleared is
          // skipped even while it is visible. The hint defaults to true.
          bool = fragment.getUserVisibleHint();
          if (bool && fragment instanceof FragmentKeyEventHandler)
            return ((FragmentKeyEventHandler)fragment).onBackPressed(); 
        } 
        return false;
      }
    
      public static boolean dispatchKeyDown(Fragment fragment, int keycode, KeyEvent event) {
        return dispatchKeyDown(fragment.getChildFragmentManager(), keycode, event);
      }
      
      public static boolean dispatchKeyDown(FragmentActivity fragmentActivity, int keycode, KeyEvent event) {
        return dispatchKeyDown(fragmentActivity.getSupportFragmentManager(), keycode, event);
      }
      
      /**
       * Same backward walk as the back-press dispatch, but with no back-stack fallback. An
       * unconsumed key-down returns false.
       */
      public static boolean dispatchKeyDown(FragmentManager fragmentManager, int keycode, KeyEvent event) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null)
          return false;
        for (int i = fragments.size() - 1; i >= 0; i--) {
          Fragment fragment = fragments.get(i);
          if (deliverKeyDown(fragment, keycode, event))
            return true; 
        } 
        return false;
      }
    
      public static boolean deliverKeyDown(Fragment fragment, int keycode, KeyEvent event) {
        boolean bool = false;
        if (fragment != null && fragment.isVisible()) {
          bool = fragment.getUserVisibleHint();
          if (bool && fragment instanceof FragmentKeyEventHandler)
            return ((FragmentKeyEventHandler)fragment).onKeyDown(keycode, event); 
        } 
        return false;
      }
    
      public static boolean dispatchKeyUp(Fragment fragment, int keycode, KeyEvent event) {
        return dispatchKeyUp(fragment.getChildFragmentManager(), keycode, event);
      }
      
      public static boolean dispatchKeyUp(FragmentActivity fragmentActivity, int keycode, KeyEvent event) {
        return dispatchKeyUp(fragmentActivity.getSupportFragmentManager(), keycode, event);
      }
      
      /**
       * Mirrors dispatchKeyDown for key-up events. A key-up that no fragment consumes returns
       * false.
       */
      public static boolean dispatchKeyUp(FragmentManager fragmentManager, int keycode, KeyEvent event) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null)
          return false;
        for (int i = fragments.size() - 1; i >= 0; i--) {
          Fragment fragment = fragments.get(i);
          if (deliverKeyUp(fragment, keycode, event))
            return true; 
        } 
        return false;
      }
    
      public static boolean deliverKeyUp(Fragment fragment, int keycode, KeyEvent event) {
        boolean bool = false;
        if (fragment != null && fragment.isVisible()) {
          bool = fragment.getUserVisibleHint();
          if (bool && fragment instanceof FragmentKeyEventHandler)
            return ((FragmentKeyEventHandler)fragment).onKeyUp(keycode, event); 
        } 
        return false;
      }
}

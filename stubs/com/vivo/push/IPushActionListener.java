/* Stand-in for the vivo push SDK (see PushClient): the outcome of turning push on. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}

/*
 * Callback that ReadMultiTypeAdapter invokes with the host's new active state.
 */
package com.brilano.book.liveroom.widget.multitype;

public interface IHostStateChangeListener {
    void onHostStateChange(boolean isActive);
}

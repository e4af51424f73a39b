/* Stand-in for the Mintegral ad SDK: native ad requests; no ad ever loads, so there is nothing to track. */
package com.mintegral.msdk.out;

import android.view.View;

import java.util.List;

public class MtgNativeHandler {
    public void setAdListener(Object listener) {
    }

    public void setTrackingListener(Object listener) {
    }

    public void registerView(View view, Campaign campaign) {
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
    }

    public void release() {
    }
}

/*
 * Declares an empty marker interface and a step-listener interface, and stores one
 * TouchDelegateAddStep set through setStepListener.
 */
package com.duowan.qa.ybug.bugInterface;

import android.view.View;

public class TouchDelegate {
    public interface YBugUiTypeInterface {}

    private TouchDelegateAddStep stepListener;

    public void setStepListener(TouchDelegateAddStep stepListener) {
        this.stepListener = stepListener;
    }

    public interface TouchDelegateAddStep {
        void addStep(View view);
    }
}

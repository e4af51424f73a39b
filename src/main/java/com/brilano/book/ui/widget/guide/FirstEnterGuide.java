package com.brilano.book.ui.widget.guide;

/**
 * A view guide shown once per key (the key is kept once it shows), with a listener for its
 * dismissal.
 */
public class FirstEnterGuide extends ViewGuide {

    private final ShowOnceIntercept showOnce;

    public FirstEnterGuide(String key) {
        super(key);
        showOnce = new ShowOnceIntercept(key);
        setIntercept(showOnce);
        setLifeCallback(showOnce);
    }

    public void setDismissListener(LifeCallback listener) {
        showOnce.setDelegate(listener);
    }
}

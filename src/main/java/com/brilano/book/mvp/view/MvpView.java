package com.brilano.book.mvp.view;

import android.content.Context;

/**
 * A screen a presenter drives: an activity, fragment or dialog that hands out its context.
 */
public interface MvpView {

    Context context();
}

/*
 * Asks the IM fellow service for one range of the users that setUid's uid follows, and passes the
 * result straight to the caller's callback. Without setUid the uid is 0.
 */
package com.brilano.book.ui.personal.im.presenter;

import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.personal.im.FellowsActivity;
import com.zennelio.api.IIM;

import tv.athena.core.axis.Axis;

/** The users the screen's user follows, a page at a time. */
public class FellowsPresenter extends BasePresenter<FellowsActivity> {
    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void getRelationList(int start, int end, IGetRelationList callback) {
        Axis.INSTANCE.getService(IIM.class).fellowService().getFellowList(uid, start, end, callback);
    }
}

/*
 * Asks the IM fans service for one range of fans of the uid given to setUid, and passes the result
 * straight to the caller's callback. Without setUid the uid is 0.
 */
package com.brilano.book.ui.personal.im.presenter;

import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.personal.im.FansActivity;
import com.zennelio.api.IIM;

import tv.athena.core.axis.Axis;

/** The fans of the screen's user, a page at a time. */
public class FansPresenter extends BasePresenter<FansActivity> {
    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void getRelationList(int start, int end, IGetRelationList callback) {
        Axis.INSTANCE.getService(IIM.class).fansService().getFansList(uid, start, end, callback);
    }
}

package com.brilano.book.ui.personal.im.presenter;

import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.ui.personal.im.FriendsActivity;
import com.zennelio.api.IIM;

import tv.athena.core.axis.Axis;

/** The friends (mutual follows) of the screen's user, a page at a time. */
public class FriendsPresenter extends BasePresenter<FriendsActivity> {
    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void getRelationList(int start, int end, IGetRelationList callback) {
        Axis.INSTANCE.getService(IIM.class).friendService().getFriendList(uid, start, end, callback);
    }
}

/*
 * Reads and edits the blacklist held by the IM service from Axis, looking the service up again on
 * every call. A successful removal is passed to BlackListActivity through refreshCount, and a
 * failure is shown as a toast.
 */
package com.brilano.book.ui.personal.im.presenter;

import com.brilano.book.im.api.model.UserInfo;
import com.brilano.book.im.api.relation.IBlackService;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.personal.im.BlackListActivity;
import com.zennelio.api.IIM;

import java.util.concurrent.ConcurrentLinkedQueue;

import tv.athena.core.axis.Axis;
import tv.athena.util.toast.ToastUtil;

/** The blacklist screen's users, and taking one off the list. */
public class BlackListPresenter extends LifecyclePresenter<BlackListActivity> {

    private IBlackService blackService() {
        return Axis.INSTANCE.getService(IIM.class).blackService();
    }

    public ConcurrentLinkedQueue<UserInfo> getBlackList() {
        return blackService().getBlacklist();
    }

    public void removeBlack(long uid) {
        blackService().removeBlack(uid, new IBlackService.onRemoveBlack() {
            @Override
            public void success(long removed) {
                // The reply comes later, so the activity may already be detached. In that case the
                // result is dropped.
                if (getView() != null) {
                    getView().refreshCount(removed);
                }
            }

            @Override
            public void fail(int code) {
                ToastUtil.show("移出黑名单失败");
            }
        });
    }
}

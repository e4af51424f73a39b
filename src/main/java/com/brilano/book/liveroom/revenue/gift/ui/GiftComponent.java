/*
 * Runs the bottom gift panel of a live room as a dialog fragment: the presenter feeds it gifts,
 * seat users and the balance through the IGiftView callbacks, and the user picks a gift page, a
 * quantity and targets before sending. Gift lists go into GiftItemPagerAdapter, and indicator dots
 * are rebuilt to match its page count. A 200 ms timer then scrolls to the selected gift's page and
 * fills it. The send button checks in turn for a selected gift, occupied seats, selected users and
 * self-gifting, then hands off to the presenter and closes the panel.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.router.RouteKeys;
import tv.athena.core.axis.Axis;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.liveroom.core.api.LiveRoomApi;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;
import com.brilano.book.mvp.view.MvpDialogFragment;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.base.DialogManager;
import com.brilano.book.ui.dialog.OkDialogListener;
import tv.athena.util.toast.ToastUtil;
import com.brilano.book.ui.widget.viewpager.FastScrollViewPager;
import com.brilano.book.utils.ScreenUtils;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * 礼物面板组件
 */

public class GiftComponent extends MvpDialogFragment<GiftPresenter>
        implements View.OnClickListener, IGiftView {
    private View rootView;
    private TextView balanceView;
    private ListView amountListView;


    private LinearLayout indicatorLayout;
    private FastScrollViewPager giftViewPager;

    private TextView chargeView;
    private TextView amountView;
    private TextView sendView;
    private TextView sendAllView;

    private RecyclerView seatRecyclerView;
    /**
     * One dot per pager page, where the list index equals the page index; refreshIndicators
     * rebuilds the list and onPageSelected recolours it.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();

    private PopupWindow amountPopup;
    private GiftAmountListAdapter amountAdapter;
    private GiftTopUserAdapter topUserAdapter;
    private GiftItemPagerAdapter pagerAdapter;

    /**
     * Pending delayed scroll from scheduleSelectPage; it is disposed before each reschedule and in
     * onDestroy.
     */
    private Disposable refreshDisposable;
    /**
     * Quantity used by the send button; it starts at 1 and changes only through setAmountText.
     */
    private int sendAmount = 1;
    private RoomLifecycle lifecycle;
    /**
     * Seat user to preselect; 0 or a negative value means every seat is selected.
     */
    private long selectUid;


    @Override
    protected GiftPresenter createPresenter() {
        // newPresenter reads the lifecycle field at call time, so the factories set it right after
        // construction.
        return newPresenter();
    }

    /**
     * With no "key_select_uid" in the arguments, onViewCreated leaves selectUid at 0, which
     * selects all seats.
     */
    public static GiftComponent createInstance(RoomLifecycle lifecycle) {
        GiftComponent component = new GiftComponent();
        component.setArguments(new Bundle());
        component.setLifecycle(lifecycle);
        return component;
    }

    /**
     * The uid saved here under "key_select_uid" is read back in onViewCreated to preselect that
     * seat user.
     */
    public static GiftComponent createInstanceForUid(long uid, RoomLifecycle lifecycle) {
        GiftComponent component = new GiftComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("key_select_uid", uid);
        component.setArguments(bundle);
        component.setLifecycle(lifecycle);
        return component;
    }

    /**
     * An instance already registered under the tag is reused with its original arguments, so the
     * uid and lifecycle passed here are then ignored; for example, an instance built for uid 42 is
     * returned unchanged by show(fm, 0, lc). A new instance is built only when none exists, and
     * the uid variant is used only when uid is above 0.
     */
    public static GiftComponent show(FragmentManager fragmentManager, long uid, RoomLifecycle lifecycle) {
        Fragment fragment = fragmentManager
                .findFragmentByTag("GiftComponent");
        if (!(fragment instanceof GiftComponent)) {
            if (uid > 0) {
                fragment = GiftComponent.createInstanceForUid(uid, lifecycle);
            } else {
                fragment = GiftComponent.createInstance(lifecycle);
            }
        }
        // Adding a fragment that is already added throws, hence the check; committing with state
        // loss lets this run after the host has saved its state.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(fragment, "GiftComponent").commitAllowingStateLoss();
        }
        return (GiftComponent) fragment;
    }

    protected GiftPresenter newPresenter() {
        return new GiftPresenter(lifecycle);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        rootView = inflater.inflate(R.layout.layout_gift_component, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state that carries the key takes precedence over the arguments; when neither has
        // it, selectUid stays 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("key_select_uid")) {
            selectUid = savedInstanceState.getLong("key_select_uid");
        } else if (getArguments() != null && getArguments().containsKey("key_select_uid")) {
            selectUid = getArguments().getLong("key_select_uid");
        }
        if (presenter != null) {
            // Example: uid 0 puts the presenter in all-seat mode; uid 123 turns all-seat mode off
            // and targets 123. The button background then mirrors the mode.
            presenter.setAllSeatSelected(selectUid <= 0);
            presenter.setSelectUid(selectUid);
            setAllSeatView(presenter.isAllSeatSelected());
        }
        // Binding is skipped when there is no presenter.
        bindLifecycle(lifecycle);
    }

    /**
     * Every init step looks views up in rootView, so this must run only after onCreateView has
     * inflated it.
     */
    private void initViews() {
        initPager();
        initSeatViews();
        initBalanceViews();
        initAmountAdapter();
    }

    private void initSeatViews() {
        seatRecyclerView = (RecyclerView) rootView.findViewById(R.id.seat_recycle_view);
        seatRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topUserAdapter = new GiftTopUserAdapter();
        seatRecyclerView.setAdapter(topUserAdapter);
        topUserAdapter.setRankClickListener(new GiftTopUserAdapter.RankClickListener() {
            @Override
            public void onClick(View view, int pos) {
                if (presenter != null) {
                    // The tapped adapter position goes to the presenter, which keeps the seat
                    // selection.
                    presenter.onSeatClick(pos);
                }
            }
        });
        sendAllView = rootView.findViewById(R.id.send_all_tv);
        sendAllView.setOnClickListener(this);
    }

    private void initBalanceViews() {
        balanceView = rootView.findViewById(R.id.balance_tv);
        chargeView = rootView.findViewById(R.id.charge_tv);
        amountView = rootView.findViewById(R.id.amount_tv);
        sendView = rootView.findViewById(R.id.send_tv);

        chargeView.setOnClickListener(this);
        amountView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    private void initPager() {
        indicatorLayout = rootView.findViewById(R.id.ll_indicators);
        giftViewPager = rootView.findViewById(R.id.vp_gift_views);
        // ViewPager keeps up to five pages on each side of the current one instantiated, so the
        // adapter's stored page views stay usable across swipes.
        giftViewPager.setOffscreenPageLimit(5);

        pagerAdapter = new GiftItemPagerAdapter(getActivity());
        // This Handler belongs to the thread running onCreateView, the main thread, and the
        // adapter posts its page fills to it.
        pagerAdapter.setHandler(new Handler());
        giftViewPager.setAdapter(pagerAdapter);


        giftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are filled lazily when they become current; the loop then highlights only
                // the dot whose index equals the new page.
                pagerAdapter.loadPage(position);

                for (int index = 0; index < indicatorViews.size(); index++) {
                    if (index == position) {
                        indicatorViews.get(index).setBackgroundResource(R.drawable.gift_indicator_select_bg);
                    } else {
                        indicatorViews.get(index).setBackgroundResource(R.drawable.gift_indicator_normal_bg);
                    }
                }
            }
        });

        pagerAdapter.setSelectListener(new GiftItemPagerAdapter.OnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftInfo giftItem) {
                KLog.info("GiftComponent", "onGiftSelected giftItem name = " + giftItem.name);
            }
        });
    }

    /**
     * Rebuilds the dots from scratch and shows none when there is a single page. Example: 17 gifts
     * give 3 pages and 3 dots, and the dot at getCurrentItem() gets the selected background.
     */
    public void refreshIndicators() {
        if (pagerAdapter == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        indicatorViews.clear();

        if (pagerAdapter.getCount() > 1) {
            // 4 dp of space goes on each side of every 6 x 2 dp dot.
            int mRadius = ScreenUtils.dpToPx(getActivity(), 4.0f);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // A detached fragment adds no dots, so indicatorViews can be shorter than the page
                // count.
                if (getContext() != null) {
                    ImageView imageView = new ImageView(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getActivity(), 6.0f), ScreenUtils.dpToPx(getActivity(), 2.0f));
                    layoutParams.leftMargin = mRadius;
                    layoutParams.rightMargin = mRadius;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    if (i == giftViewPager.getCurrentItem()) {
                        imageView.setBackgroundResource(R.drawable.gift_indicator_select_bg);
                    } else {
                        imageView.setBackgroundResource(R.drawable.gift_indicator_normal_bg);
                    }
                    indicatorViews.add(imageView);
                    indicatorLayout.addView(imageView);
                }
            }
        }
    }

    public void bindLifecycle(RoomLifecycle lifecycle) {
        if (presenter != null) {
            presenter.bindLifecycle(lifecycle);
        }
    }


    @Override
    public void setGiftData(List<GiftInfo> giftDatas) {
        if (pagerAdapter == null) {
            KLog.info("GiftComponent", "refreshGiftData giftItemPagerAdapter is null");
            return;
        }

        if (giftDatas == null || giftDatas.size() == 0) {
            KLog.info("GiftComponent", "refreshGiftData giftDatas = null 或者giftDatas.size=0");
            return;
        }

        // This must come before setGifts so that the pending count is the old page count; each
        // existing page then returns POSITION_NONE once during notifyDataSetChanged and gets
        // recreated.
        pagerAdapter.setRefreshPending(true);
        pagerAdapter.setGifts(giftDatas);
        pagerAdapter.notifyDataSetChanged();

        refreshIndicators();
        // The scroll waits for the pager to rebuild its pages, because loadPage fills only pages
        // whose views exist.
        scheduleSelectPage();
    }

    /**
     * Cancelling first means a burst of gift updates leads to a single scroll, 200 ms after the
     * last one, run on the UI scheduler.
     */
    private void scheduleSelectPage() {
        cancelScheduledSelect();
        refreshDisposable = Single.timer(200L, TimeUnit.MILLISECONDS, ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        scrollToSelected(false);
                    }
                });
    }

    private void cancelScheduledSelect() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    @Override
    public void setTopUserData(List<GiftSeatUser> userDatas) {
        topUserAdapter.setNewData(userDatas);
    }

    @Override
    public void setBalanceView(long balance) {
        balanceView.setText(balance + "");
    }

    /**
     * Moves to the page holding the selected gift and fills it; loadPage(0) covers the case where
     * no page is available.
     */
    public void scrollToSelected(boolean smooth) {
        if (pagerAdapter == null) {
            return;
        }
        Integer page = pagerAdapter.getSelectedPage();
        if (page != null) {
            giftViewPager.setCurrentItem(page, smooth);
            pagerAdapter.loadPage(page);
        } else {
            pagerAdapter.loadPage(0);
        }
    }


    private void initAmountAdapter() {
        amountAdapter = new GiftAmountListAdapter(getContext());
    }

    private void dismissAmountPopup() {
        if (amountPopup != null && amountPopup.isShowing()) {
            amountPopup.dismiss();
        }
    }

    /**
     * The text must be an integer string because it is parsed back into sendAmount.
     */
    private void setAmountText(String amount) {
        amountView.setText(amount);
        sendAmount = Integer.valueOf(amount);
    }

    /**
     * The popup and its list are built once and then reused. Choosing a row closes the popup
     * first, and it updates the amount only when the adapter has an amount for that row.
     */
    private void showAmountPopup(View anchorView) {
        if (amountPopup == null) {
            amountListView = (ListView) getActivity().getLayoutInflater()
                    .inflate(R.layout.gift_amount_list, null);
            amountListView.setAdapter(amountAdapter);
            amountAdapter.setSelectListener(new GiftAmountListAdapter.AmountSelectListener() {
                @Override
                public void onSelectPosition(int position) {
                    dismissAmountPopup();
                    Integer amount = amountAdapter.getAmount(position);
                    if (amount != null) {
                        amountAdapter.setSelectedPosition(position);
                        setAmountText(amount + "");
                    }
                }
            });

            amountPopup = new PopupWindow(getActivity());
            amountPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            amountPopup.setContentView(amountListView);
            amountPopup.setBackgroundDrawable(new BitmapDrawable());
            amountPopup.setOutsideTouchable(true);
            amountPopup.setFocusable(true);
            amountPopup.setWidth(ScreenUtils.dpToPx(getActivity(), 140.0f));
            amountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            amountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        // A null rect means the anchor's screen position could not be read, and then no popup is
        // shown.
        Rect rect = getViewRect(anchorView);
        if (rect == null) {
            return;
        }

        // rect.height() equals the anchor height, so yOffset is the anchor height; for a 120 px
        // anchor, y = 120 + 10 dp. With BOTTOM gravity, y is measured up from the bottom edge, and
        // x is the anchor's left screen coordinate.
        int yOffset = (anchorView.getHeight() + rect.height()) / 2;
        amountPopup.showAtLocation(anchorView, Gravity.LEFT | Gravity.BOTTOM, rect.left,
                yOffset + ScreenUtils.dpToPx(getActivity(), 10.0f));
    }

    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when reading its
     * location throws a NullPointerException.
     */
    protected static Rect getViewRect(View view) {
        int[] location = new int[2];
        if (view == null) {
            return null;
        }
        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException nullPointer) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity; each action except the all-seat toggle also
        // reports a stats event.
        if (v == chargeView) {
            openRecharge();
            HiidoReporter2.INSTANCE.reportEvent("11601", "0020");
        } else if (v == amountView) {
            showAmountPopup(amountView);
            HiidoReporter2.INSTANCE.reportEvent("11601", "0018");
        } else if (v == sendView) {
            sendGift(sendAmount);
            HiidoReporter2.INSTANCE.reportEvent("11601", "0019");
        } else if (v == sendAllView) {
            if (presenter != null) {
                presenter.toggleAllSeat();
            }
        }
    }

    @Override
    public void setSelectUsers(List<GiftSeatUser> users) {

    }

    @Override
    public void setAllSeatView(boolean choice) {
        if (choice) {
            sendAllView.setBackgroundResource(R.drawable.gift_gradient_all_seat_bg);
        } else {
            sendAllView.setBackgroundResource(R.drawable.gift_gradient_all_seat_normal_bg);
        }
    }

    /**
     * Steps, each ending with a toast when it fails: a gift is selected, the seats are occupied,
     * some users are selected, and the targets resolved against the current seats are not empty.
     * The targets are then cached and sent to. For a single target the login user is refused and
     * the panel stays open; in every successful path the panel closes without waiting for the send
     * result.
     */
    public void sendGift(int amount) {
        if (pagerAdapter == null || presenter == null) {
            KLog.error("GiftComponent", "sendGift  mGiftItemPagerAdapter or presenter == null return");
            return;
        }
        GiftInfo gift = pagerAdapter.getSelectedGift();

        if (gift == null) {
            ToastUtil.show("请选择要赠送的礼物");
            return;
        }

        List<GiftSeatUser> userList = presenter.getSeatUsers();
        if (userList == null || userList.size() == 0) {
            ToastUtil.show("当前麦序无人，送礼失败");
        } else {
            if (!presenter.getSelectedUsers().isEmpty()) {
                // The presenter resolves the selected users against the current seat users and
                // keeps the result as its targets.
                List<GiftSeatUser> targetUsers = presenter.getTargetUsers(presenter.getSelectedUsers(), presenter.getSeatUsers());
                presenter.setTargetUsers(targetUsers);
                if (targetUsers != null && targetUsers.size() > 0) {
                    KLog.info("GiftComponent", "sendMultiGift targetUsers size = " + targetUsers.size());
                    GiftCoreApi.Provider.getInstance().setSendTargetCache(targetUsers);
                    // Two or more targets go out as a multi-send, and that path has no self-check.
                    if (targetUsers.size() > 1) {
                        presenter.sendMultiGift(gift, amount, targetUsers);
                    } else {
                        GiftSeatUser giftSeatUser = targetUsers.get(0);
                        if (giftSeatUser.uid == AuthService.getLoginUid()) {
                            ToastUtil.show("不能给自己送礼");
                            return;
                        }
                        presenter.sendGift(gift, amount, giftSeatUser);
                    }
                    hideDialog();
                } else {
                    ToastUtil.show("当前麦序无人，送礼失败");
                }
            } else {
                ToastUtil.show("请选择想送礼的用户");
            }
        }
    }

    @Override
    public void hideDialog() {
        // Dismissing this way still works after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public void setLifecycle(RoomLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending scroll from touching the pager after the fragment is destroyed.
        cancelScheduledSelect();
    }

    /**
     * Only the confirm button opens the recharge route; cancelling does nothing.
     */
    public void showRechargeDialog() {
        new DialogManager(getActivity())
                .showConfirmDialog("余额不足", "是否立即充值",
                        "取消", "充值",
                        true, null, new OkDialogListener() {
                    public void onOk() {
                        openRecharge();
                    }
                });
    }

    private void openRecharge() {
        Axis.getService(LiveRoomApi.class).navigate(RouteKeys.RECHARGE, 1);
    }

}

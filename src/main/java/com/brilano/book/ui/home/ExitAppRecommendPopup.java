/*
 * Shows a dialog that recommends one book as the user leaves the app, with a tappable book row
 * plus Cancel and OK buttons. The link type and book come from the newInstance arguments or saved
 * state, are read in onCreate, and are drawn in onViewCreated once the views exist. Tapping the
 * row or OK passes linkType and bookId to the presenter's openPage. Cancel, OK and the back key
 * notify an optional OnActionCallBack before the dialog dismisses itself.
 */
package com.brilano.book.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.home.ExitAppBook;
import com.brilano.book.core.home.HomeApi;
import com.brilano.book.mvp.presenter.MvpPresenter;
import com.brilano.book.mvp.view.MvpDialogFragment;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.ui.common.BookTemplateUtils;
import com.brilano.book.ui.home.tab.ExitAppRecommendPresenter;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.widget.BottomShadowView;

import tv.athena.klog.api.KLog;

public class ExitAppRecommendPopup extends MvpDialogFragment implements View.OnClickListener {
    private static final String TAG = "ExitAppRecommendPopup";
    private static final String KEY_EXIT_APP_BOOK_LINK_TYPE = "EXIT_APP_BOOK_LINK_TYPE";
    private static final String KEY_EXIT_APP_BOOK_DATA = "EXIT_APP_BOOK_DATA";

    private RelativeLayout recommendLayout;
    private BottomShadowView bookCover;
    private TextView bookNameView;
    private TextView bookIntroView;
    private TextView bookAuthorView;
    private TextView bookPopularityView;
    private TextView cancelButton;
    private TextView sureButton;

    /**
     * A value of 0 or below means no book is shown.
     */
    private int linkType;
    private ExitAppBook book;
    /**
     * Only setBookData sets this. While it is null or empty, row and OK taps skip openPage.
     */
    private String bookId;

    private OnActionCallBack callBack;

    @Override
    protected MvpPresenter createPresenter() {
        // onClick casts the presenter to ExitAppRecommendPresenter, so an override of newPresenter
        // must return that type or a subclass of it.
        return newPresenter();
    }

    /**
     * The book is stored as a Serializable, so ExitAppBook must be serializable for the arguments
     * to survive recreation.
     */
    public static ExitAppRecommendPopup newInstance(int linkType, ExitAppBook book) {
        Bundle args = new Bundle();
        args.putInt(KEY_EXIT_APP_BOOK_LINK_TYPE, linkType);
        args.putSerializable(KEY_EXIT_APP_BOOK_DATA, book);
        ExitAppRecommendPopup fragment = new ExitAppRecommendPopup();
        fragment.setArguments(args);
        return fragment;
    }

    protected ExitAppRecommendPresenter newPresenter() {
        return new ExitAppRecommendPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the arguments when it holds the link type. A missing link
        // type defaults to 0, which showBookIfReady treats as "no book".
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_EXIT_APP_BOOK_LINK_TYPE)) {
            linkType = savedInstanceState.getInt(KEY_EXIT_APP_BOOK_LINK_TYPE, 0);
            book = (ExitAppBook) savedInstanceState.getSerializable(KEY_EXIT_APP_BOOK_DATA);
        } else {
            if (getArguments() != null) {
                linkType = getArguments().getInt(KEY_EXIT_APP_BOOK_LINK_TYPE, 0);
                book = (ExitAppBook) getArguments().getSerializable(KEY_EXIT_APP_BOOK_DATA);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exit_app_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bindClickListeners and showBookIfReady both dereference
        // the view fields it fills.
        initViews(view);
        bindClickListeners();
        showBookIfReady();

        // The listener goes on the dialog itself because back-key presses reach the dialog window,
        // not the fragment.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (callBack != null) {
                        callBack.onBackPress();
                    }
                    // Returning true below consumes the back key, so the dialog's default cancel
                    // does not also run. Dismissing with state loss allowed keeps this from
                    // failing after the host has saved its state.
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        // These two calls run on every view creation, including after recreation.
        HomeApi.HomeApiProvider.getInstance().markExitRecommend();
        HiidoReporter2.INSTANCE.reportEvent("10003", "0001");
    }

    private void initViews(View view) {
        recommendLayout = view.findViewById(R.id.rl_recommend_item);
        bookCover = view.findViewById(R.id.book_cover);
        bookNameView = view.findViewById(R.id.book_name);
        bookIntroView = view.findViewById(R.id.book_intro);
        bookAuthorView = view.findViewById(R.id.book_author);
        bookPopularityView = view.findViewById(R.id.book_popularity);

        cancelButton = view.findViewById(tv.belreria.auth.R.id.btn_cancel);
        sureButton = view.findViewById(tv.belreria.auth.R.id.btn_sure);
    }

    private void showBookIfReady() {
        // For example, linkType 3 with a non-null book fills the views. With linkType 0 or a null
        // book, the layout's defaults stay and bookId remains null.
        if (linkType > 0 && book != null) {
            setBookData(linkType, book);
        }
    }

    private void bindClickListeners() {
        recommendLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_recommend_item) {
            // The row tap dismisses the dialog even when no book was bound, but it never calls the
            // callback.
            if (!TextUtils.isEmpty(bookId)) {
                ((ExitAppRecommendPresenter) presenter).openPage(linkType, bookId);
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == tv.belreria.auth.R.id.btn_cancel) {
            if (callBack != null) {
                callBack.onCancel();
            }
            HiidoReporter2.INSTANCE.reportEvent("10003", "0003");
            dismissAllowingStateLoss();
        } else if (v.getId() == tv.belreria.auth.R.id.btn_sure) {
            // OK opens the page first and then calls onOk. Each button reports its own event code
            // pair.
            if (!TextUtils.isEmpty(bookId)) {
                ((ExitAppRecommendPresenter) presenter).openPage(linkType, bookId);
            }
            if (callBack != null) {
                callBack.onOk();
            }
            HiidoReporter2.INSTANCE.reportEvent("10003", "0002");
            dismissAllowingStateLoss();
        }
    }

    /**
     * The callback is not kept in the arguments or saved state. After the fragment is recreated it
     * is null until it is set again.
     */
    public void setActionCallBack(OnActionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The view fields must already exist, so this is callable only after onViewCreated, and book
     * must be non-null. The name and author are passed to BookTemplateUtils.truncate with limits
     * of 9 and 8. The popularity count is formatted by FormatUtil and followed by the suffix "人气".
     */
    public void setBookData(int linkType, ExitAppBook book) {
        KLog.info(TAG, "setBookData: " + book);
        this.linkType = linkType;
        this.bookId = book.szBookId;
        bookCover.setImageUrl(book.szCover);
        bookNameView.setText(BookTemplateUtils.truncate(book.szBookName, 9));
        bookIntroView.setText(book.getTrimedSzDesc());
        bookAuthorView.setText(BookTemplateUtils.truncate(book.szAuthor, 8));
        bookPopularityView.setText(FormatUtil.formatCountWithUnit(book.nPopularity) + "人气");
    }

    /**
     * Every method is optional to act on, because each call site checks for a null callback first.
     */
    public interface OnActionCallBack {
        /**
         * 点击取消按钮回调
         */
        void onCancel();

        /**
         * 点击确认按钮回调
         */
        void onOk();

        /**
         * 点击返回键回调
         */
        void onBackPress();
    }

    @Override
    public void onDestroy() {
        // Does nothing beyond the superclass. The fields hold no resources that need releasing
        // here.
        super.onDestroy();
    }
}

/*
 * A concrete reader layout that keeps the drawer and the settings panels from overlapping. Its
 * drawer listener fires the chapter list notification once per opening and hides the brightness,
 * font and TTS panels when the drawer opens. The public methods either open one panel and hide the
 * ones that would overlap it, or close everything; resetReader closes all panels, shows the bars
 * and reports a statistics event.
 */
package com.brilano.book.ui.reader.widget.readerLayout;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

import com.brilano.book.statis.HiidoReporter2;

public class ReaderLayout extends BaseReaderLayout {
    private static final String TAG = "ReaderLayout";

    public ReaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderLayout(Context context) {
        super(context);
    }

    /**
     * Makes sure the chapter list notification fires once per drawer opening; it is cleared by the
     * first slide event and set again when the drawer closes.
     */
    boolean shouldNotifyChapterList = true;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // onDrawerSlide fires repeatedly during a drag, so only the first call after the
                // drawer was closed passes this check.
                if (shouldNotifyChapterList) {
                    shouldNotifyChapterList = false;
                    if (chapterListShowNotify != null) {
                        chapterListShowNotify.showNotify();
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (brightnessView != null && brightnessView.isShowing()) {
                    brightnessView.hide();
                }
                if (fontView != null && fontView.isShowing()) {
                    fontView.animateHide();
                }
                if (ttsView != null && ttsView.isTtsVisible()) {
                    ttsView.hide();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Re-arms the notification for the next time the drawer is opened.
                shouldNotifyChapterList = true;
            }
        });
    }

    public void resetReader() {
        closeAllPanels();
        readerActionFrame.showBars();
        // Reports a statistics event with fixed event codes.
        HiidoReporter2.INSTANCE.reportEvent("10805", "0001");
    }

    public void closeAllPanels() {
        if (isDrawerOpen(leftChapterList)) {
            closeDrawer(leftChapterList);
        }
        if (brightnessView != null && brightnessView.isShowing()) {
            brightnessView.hide();
        }
        if (fontView != null && fontView.isShowing()) {
            fontView.animateHide();
        }
        if (ttsView != null && ttsView.isTtsVisible()) {
            ttsView.hide();
        }
        if (readerActionFrame != null && readerActionFrame.isActionBarVisible()) {
            readerActionFrame.hideBars();

        }
    }

    public void openChapterList() {
        // 避免重复显示
        if (isDrawerOpen(leftChapterList)) {
            return;
        }
        openDrawer(leftChapterList);
    }

    public void openBrightnessPanel() {
        if (brightnessView != null && brightnessView.isShowing()) {
            return;
        }
        // Showing brightness hides the font panel; the TTS panel is left as it is.
        brightnessView.show();
        if (fontView != null && fontView.isShowing()) {
            fontView.animateHide();

        }
    }

    public void openFontPanel() {
        if (fontView != null && fontView.isShowing()) {
            return;
        }
        // Showing the font panel hides the brightness panel; the TTS panel is left as it is.
        fontView.animateShow();
        if (brightnessView != null && brightnessView.isShowing()) {
            brightnessView.hide();
        }
    }

    public void openTtsPanel() {
        //如果朗读面板已经显示
        if (ttsView != null && ttsView.isTtsVisible()) {
            return;
        }
        // Leaves the bars hidden without animation, whatever their previous state, before the TTS
        // panel appears.
        readerActionFrame.showBars();
        readerActionFrame.hideBarsImmediately();
        ttsView.show();
        if (brightnessView != null && brightnessView.isShowing()) {
            brightnessView.hide();
        }
        if (fontView != null && fontView.isShowing()) {
            fontView.animateHide();
        }
    }
}

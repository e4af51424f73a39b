package com.brilano.book.ui.reader.widget.readerLayout;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brilano.book.R;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.readerengine.layout.PaintManager;
import com.brilano.book.ui.reader.widget.ReaderActionFrame;
import com.brilano.book.ui.reader.widget.RecyclerPageContainer;
import com.brilano.book.ui.reader.widget.chapterlist.LeftChapterList;
import com.brilano.book.ui.reader.widget.gesture.ReaderGestureHandler;
import com.brilano.book.ui.reader.widget.setbrightness.SetBrightnessView;
import com.brilano.book.ui.reader.widget.setfont.SetFontView;
import com.brilano.book.ui.reader.widget.tts.SetTtsView;
import com.brilano.book.utils.BrightnessController;
import com.brilano.book.utils.ContextUtils;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Hosts the page container, the action frame with its panels, and the chapter-list drawer. The
 * child references are looked up in onFinishInflate, so the getters return null before that.
 */
public abstract class BaseReaderLayout extends DrawerLayout implements SkinCompatSupportable {
    protected RecyclerPageContainer pageContainer;
    protected ReaderActionFrame readerActionFrame;
    protected LeftChapterList leftChapterList;
    protected SetBrightnessView brightnessView;
    protected SetFontView fontView;
    protected SetTtsView ttsView;
    protected ArrayList<TopBarAndFootBarShowNotify> topBarAndFootBarNotifies;
    protected ChapterListShowNotify chapterListShowNotify;
    protected ClickCenterListener clickCenterListener;
    private BrightnessController brightnessHelper;
    private MenuData menuData;
    private PublishSubject<MenuData> menuDataSubject;

    public interface TopBarAndFootBarShowNotify {
        void showNotify();
    }

    public interface ChapterListShowNotify {
        void showNotify();
    }

    public interface ClickCenterListener {
        void onClickCenter();
    }

    public BaseReaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public BaseReaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BaseReaderLayout(Context context) {
        super(context);
        initLayout();
    }

    protected void initLayout() {
        setChildrenDrawingOrderEnabled(true);
        // Created in the constructor so the list exists before onFinishInflate walks it.
        topBarAndFootBarNotifies = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pageContainer = findViewById(R.id.reader_book_container);
        readerActionFrame = findViewById(R.id.read_action_frame);
        fontView = readerActionFrame.findViewById(R.id.setFontView);
        ttsView = readerActionFrame.findViewById(R.id.setTtsView);
        brightnessView = readerActionFrame.findViewById(R.id.setBrightnessView);
        leftChapterList = findViewById(R.id.leftChapterList);

        // Every registered listener is notified once, when inflation finishes.
        for (int i = 0; i < topBarAndFootBarNotifies.size(); i++) {
            topBarAndFootBarNotifies.get(i).showNotify();
        }
        pageContainer.setReaderGesture(new ReaderGestureHandler.GestureCallback() {
            @Override
            public boolean onCenterTap(MotionEvent event) {
                if (clickCenterListener != null) {
                    clickCenterListener.onClickCenter();
                }
                return false;
            }

            @Override
            public boolean onVerticalScroll(float x, float y) {
                // The controller is created on the first vertical scroll. It starts from the saved
                // 0–255 level scaled to 0–1, so 128 gives about 0.5. It starts at 0 when there is
                // no menu data.
                if (brightnessHelper == null && ContextUtils.getActivity(BaseReaderLayout.this) != null) {
                    brightnessHelper = new BrightnessController(ContextUtils.getActivity(BaseReaderLayout.this), menuData != null
                            ? menuData.arySetting.nLighteness / 255f : 0);
                }
                float brightness = brightnessHelper.adjustBrightness(x, normalizeSwipe(y));
                if (menuData != null) {
                    // 滑动亮度条，自动关闭跟随手机亮度
                    menuData.arySetting.nIsLikeSystem = 0;
                    // Scaled back to 0–255 and truncated, so 0.5 gives 127.
                    menuData.arySetting.nLighteness = (int)(brightness * 255);
                    // setMenuData sets the subject together with menuData, so it is non-null here.
                    menuDataSubject.onNext(menuData);
                }
                return super.onVerticalScroll(x, y);
            }
        });
        setEnabled(true);
    }

    public RecyclerPageContainer getPageContainer() {
        return pageContainer;
    }

    public int getPageCount() {
        return pageContainer.getAdapter().getItemCount();
    }

    public boolean isActionFrameShowing() {
        return readerActionFrame != null && readerActionFrame.isActionBarVisible();
    }

    public ReaderActionFrame getReaderActionFrame() {
        return readerActionFrame;
    }

    public SetFontView getSetFontView() {
        return fontView;
    }

    public SetTtsView getSetTtsView() {
        return ttsView;
    }

    public SetBrightnessView getSetBrightnessView() {
        return brightnessView;
    }

    public LeftChapterList getLeftChapterList() {
        return leftChapterList;
    }

    /**
     * menuData must be non-null, and the brightness view must exist, so call this after inflation.
     */
    public void setMenuData(MenuData menuData, PublishSubject<MenuData> menuDataSubject) {
        this.menuData = menuData;
        this.menuDataSubject = menuDataSubject;
        applyDayMode(menuData.arySetting.nDayMode);
    }

    /**
     * Mode 0 passes true with index -1. Any mode n above 0 passes false with index n - 1.
     */
    private void applyDayMode(int dayMode) {
        // 更新亮度面板
        brightnessView.updateColorSelection(dayMode == 0, dayMode - 1);
    }

    public void setChapterListShowNotify(ChapterListShowNotify chapterListShowNotify) {
        this.chapterListShowNotify = chapterListShowNotify;
    }

    public void setClickCenterListener(ClickCenterListener clickCenterListener) {
        this.clickCenterListener = clickCenterListener;
    }

    // 皮肤修改
    @Override
    public void applySkin() {
        setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.read_layout_bg));
        PaintManager.getInstance().setColors(SkinCompatResources.getInstance().getColor(R.color.read_page_text), SkinCompatResources.getInstance().getColor(R.color.read_page_text_other));
    }
    //----------------------------辅助私有属性----------------------------

    private float swipeRange = 0;

    /**
     * Maps a vertical swipe to the range -1 to 1, with upward (negative y) giving positive values.
     * Example: a height of 1000 gives a range of 1500, so y = -300 gives 0.2 and y = -3000 is
     * clamped to 1.
     */
    private float normalizeSwipe(float y) {
        if (swipeRange == 0f) {
            swipeRange = getHeight() * 1.5f;
        }
        float deltaY = -y / swipeRange;
        if (deltaY > 1f) {
            deltaY = 1f;
        } else if (deltaY < -1f) {
            deltaY = -1f;
        }
        return deltaY;
    }
}

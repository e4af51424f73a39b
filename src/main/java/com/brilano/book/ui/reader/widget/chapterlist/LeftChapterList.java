/*
 * A drawer panel that shows book info, reading progress and a windowed chapter list that can be
 * shown in ascending or descending order. It owns a ChapterListView: a click on a chapter or on
 * the book info closes the parent DrawerLayout and is forwarded to OnClick. Data loading goes
 * through MoreData: toggling the order checkbox asks for the start or end of the book, and
 * scrolling to either edge of the list asks for 20 chapters beyond the edge chapter. Results come
 * back through setReadChapterList, setStartOrEndList and setPreAndNextList, which merge them into
 * chapterList in display order. The checkbox state decides both which way requests point and
 * whether incoming lists are reversed.
 */
package com.brilano.book.ui.reader.widget.chapterlist;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.brilano.book.R;
import com.brilano.book.ui.util.UIUtil;
import com.brilano.book.ui.widget.BottomShadowView;
import com.brilano.book.utils.AnimationEndListener;
import com.brilano.book.utils.ContextUtils;
import com.brilano.book.utils.FP;

import java.util.AbstractMap;
import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import tv.athena.klog.api.KLog;

/**
 * 阅读器侧边栏目录
 */
public class LeftChapterList extends RelativeLayout implements SkinCompatSupportable {
    private static final String TAG = "LeftChapterList";

    private LinearLayout listLayout;
    private RelativeLayout bookInfoLayout;
    private BottomShadowView bookImage;
    private TextView bookName;
    private TextView bookAuthor;
    private TextView bookState;
    private CheckBox sequenceCheckBox;
    private TextView hasRead;
    private ChapterListView chapterListView;
    /**
     * Chapters in the order shown, ascending while the checkbox is checked and reversed otherwise;
     * keys are compared against chapter ids to find the current chapter and to match overlapping
     * edges of newly loaded lists.
     */
    private ArrayList<AbstractMap.SimpleEntry<String, String>> chapterList;

    /**
     * Id of the current chapter, used to locate it in lists from setReadChapterList; while it is
     * empty, setStartOrEndList makes the first chapter current.
     */
    private String readChapterId;
    private OnClick clickListener;
    private MoreData moreDataListener;
    /**
     * Both counts start at 1, so progress text built before setBookInfo or setReadChapter reads
     * one chapter read out of one.
     */
    private int totalChapters = 1;
    private int numberOfRead = 1;

    private Context context;

    /**
     * Kept so applySkin can re-tint the order icon whenever the skin changes.
     */
    private VectorDrawableCompat sequenceIcon;

    public interface OnClick {
        void jumpToChapter(String chapterId);

        void toIntroducePage();
    }

    /**
     * Callbacks that fetch chapters; the answers are expected back through setStartOrEndList and
     * setPreAndNextList.
     */
    public interface MoreData {
        /**
         * @param isInOrder true:顺序，false：逆序
         */
        void getStartOrEndList(boolean isInOrder);

        /**
         * previous and later are chapter counts before and after chapterId; this class always
         * passes 20 for one and 0 for the other.
         */
        void getPreAndNextList(String chapterId, int previous, int later);
    }
    public LeftChapterList(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LeftChapterList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LeftChapterList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Grows both the title bar height and its top padding by the status bar height, so the title
     * content moves below the status bar without losing height; nothing changes when no Activity
     * can be found for this view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View titleLayout = findViewById(R.id.title_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        int topPadding = titleLayout.getPaddingTop();
        if (ContextUtils.getActivity(this) != null) {
            layoutParams.height += ImmersionBar.getStatusBarHeight(ContextUtils.getActivity(this));
            topPadding += ImmersionBar.getStatusBarHeight(ContextUtils.getActivity(this));
        }
        titleLayout.setPadding(titleLayout.getPaddingLeft(), topPadding, titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
        titleLayout.setLayoutParams(layoutParams);
    }

    private void initView() {
        listLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_left_chapter_list, this).findViewById(R.id.list_linear_layout);
        bookInfoLayout = listLayout.findViewById(R.id.book_info_rly);
        bookImage = listLayout.findViewById(R.id.book_img);
        bookName = listLayout.findViewById(R.id.book_name);
        bookAuthor = listLayout.findViewById(R.id.book_author);
        bookState = listLayout.findViewById(R.id.book_state);
        sequenceCheckBox = listLayout.findViewById(R.id.sequence);
        hasRead = listLayout.findViewById(R.id.has_read);
        // 去掉指示器
        sequenceCheckBox.setButtonDrawable(null);
        // Checked means ascending order; it is set before the change listener is attached, so the
        // default causes no animation and no data request.
        sequenceCheckBox.setChecked(true);
        sequenceCheckBox.setClickable(true);
        chapterListView = new ChapterListView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(UIUtil.dpToPx(17), UIUtil.dpToPx(10), UIUtil.dpToPx(10), UIUtil.dpToPx(10));
        // The list fills the rest of the LinearLayout below the book info, inset by 17 dp on the
        // left and 10 dp on the other sides.
        listLayout.addView(chapterListView.getRootView(), layoutParams);
        //书籍信息点击跳转到书籍详情页
        bookInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KLog.info(TAG, "onClick:");
                if (null != clickListener) {
                    ((DrawerLayout) getParent()).closeDrawer(LeftChapterList.this);
                    clickListener.toIntroducePage();
                }
            }
        });

        //顺序和逆序排列的选择
        sequenceCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            onSequenceChecked(button, isChecked);
        });

        // The vector icon replaces the removed default indicator and is kept in a field because
        // applySkin tints it; it must exist before applySkin runs at the end of initView.
        sequenceIcon = VectorDrawableCompat.create(getResources(), R.drawable.toolbar_ic_sequence, context.getTheme());
        sequenceCheckBox.setButtonDrawable(sequenceIcon);
        //点击章节跳转到章节位置
        chapterListView.setItemClickListener(chapterId -> {
            onChapterClick(chapterId);
        });

        //滚动到上下边界时加载更多的监听
        bindListeners();
        applySkin();
    }

    /**
     * Rotates the icon to 0 degrees for ascending and to 180 for descending, asks for the start or
     * end of the list in the new order, and rebinds the edge loaders because setPreAndNextList may
     * have removed them after reaching an end of the old order.
     */
    private void onSequenceChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            animateRotation(button, 180, 0);
        } else {
            animateRotation(button, 0, 180);
        }
        if (moreDataListener != null) {
            moreDataListener.getStartOrEndList(isChecked);
        }
        bindListeners();
    }

    private void onChapterClick(String chapterId) {
        KLog.info(TAG, "onclick: chapterId=" + chapterId);
        if (null != clickListener) {
            ((DrawerLayout) getParent()).closeDrawer(LeftChapterList.this);
            clickListener.jumpToChapter(chapterId);
        }
    }

    /**
     * Installs both edge-loading listeners; setPreAndNextList clears one with null when an end of
     * the book is reached, and each fresh list or order change calls this to turn loading back on.
     */
    private void bindListeners() {
        chapterListView.setPreDataListener(chapterId -> loadPreData(chapterId));
        chapterListView.setNextDataListener(chapterId -> loadNextData(chapterId));
    }

    /**
     * Top edge of the list: in ascending order it asks for 20 earlier chapters (20, 0); in
     * descending order the top holds later chapters, so it asks for 20 later ones (0, 20).
     */
    private void loadPreData(String chapterId) {
        if (moreDataListener != null) {
            if (sequenceCheckBox.isChecked()) {
                moreDataListener.getPreAndNextList(chapterId, 20, 0);
            } else {
                moreDataListener.getPreAndNextList(chapterId, 0, 20);
            }
        }
    }

    /**
     * Bottom edge, the mirror of loadPreData: ascending asks for 20 later chapters (0, 20),
     * descending for 20 earlier ones (20, 0).
     */
    private void loadNextData(String chapterId) {
        if (moreDataListener != null) {
            if (sequenceCheckBox.isChecked()) {
                moreDataListener.getPreAndNextList(chapterId, 0, 20);
            } else {
                moreDataListener.getPreAndNextList(chapterId, 20, 0);
            }
        }
    }

    /**
     * Runs one 300 ms rotation of the view's rotation property, cancelling the animator once it
     * ends.
     */
    private void animateRotation(View animView, int fromDegree, int toDegree) {
        final ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(animView, "rotation", fromDegree, toDegree);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.setDuration(300);
        rotationAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotationAnimator.cancel();
            }
        });
        rotationAnimator.start();
    }

    private void setChapterColor(int color) {
        if (chapterListView != null) {
            chapterListView.setTextColor(color);
        }
    }

    /**
     * 设置书籍信息和进度
     *
     * @param imageUrl      书籍封面图片链接
     * @param bookNameStr   书名
     * @param author        作者
     * @param state         状态（连载、完结）
     * @param total         总章节数
     */
    public void setBookInfo(String imageUrl, String bookNameStr, String author, String state, int total) {
        // Returns early when the layout was never inflated; otherwise it stores the total so later
        // setReadChapter calls reuse it.
        if (listLayout == null) {
            return;
        }
        if (null != bookImage) {
            KLog.debug(TAG, "setTitle:" + bookImage.getContext());
            bookImage.setImageUrl(imageUrl);
        }
        bookName.setText(bookNameStr);
        bookAuthor.setText(author);
        bookState.setText(state);

        // 设置章节进度
        this.totalChapters = total;
        // For example, 5 chapters read out of 120 gives "已读5章/共120章".
        hasRead.setText("已读" + numberOfRead + "章/共" + total + "章");
        if (chapterListView != null) {
            chapterListView.setReadProgress(numberOfRead, total);
        }
    }

    /**
     * 设置当前章节，只设置了已读章节
     *
     * @param numberOfRead 已读章节数，小于 1 时按 1 处理
     * @param readChapterId   当前章节 ID，用于选中目录中的章节
     */
    public void setReadChapter(int numberOfRead, String readChapterId) {
        KLog.debug(TAG, "setReadChapter: numberOfRead=%s, readChapterId=%s", numberOfRead, readChapterId);
        // Values below 1 become 1, so setStartOrEndList passing 0 still shows one chapter read.
        if (numberOfRead < 1) {
            numberOfRead = 1;
        }
        this.numberOfRead = numberOfRead;
        hasRead.setText("已读" + numberOfRead + "章/共" + totalChapters + "章");
        chapterListView.setReadProgress(numberOfRead, totalChapters);
        chapterListView.setSelectedChapter(readChapterId);
        this.readChapterId = readChapterId;
    }

    /**
     * Takes a list in ascending order around the current chapter. indexLater counts the chapters
     * after the current one, so its position is size - indexLater - 1: 41 entries with indexLater
     * 20 give position 20, which replaces indexPrevious when that entry really is readChapterId.
     * In descending order the list is copied in reverse, where ascending index i becomes size - 1
     * - i: indexPrevious 15 in 41 entries checks position 25, and if that entry is not the current
     * chapter the scroll falls back to indexLater. Edge loaders are rebound afterwards.
     */
    public void setReadChapterList(ArrayList<AbstractMap.SimpleEntry<String, String>> chapterList, int indexPrevious, int indexLater) {
        KLog.debug(TAG, "setReadChapterPreAndNext: size=" + chapterList.size());
        if (this.sequenceCheckBox.isChecked()) {//顺序
            this.chapterList = chapterList;
            if (this.chapterList.size() > indexLater && this.chapterList.size() - indexLater - 1 >= 0 && this.chapterList.size() - indexLater - 1 < this.chapterList.size() && this.chapterList.get(this.chapterList.size() - indexLater - 1).getKey().equals(readChapterId)) {
                indexPrevious = this.chapterList.size() - indexLater - 1;
            }
        } else {
            this.chapterList = new ArrayList<>();
            for (int i = chapterList.size() - 1; i >= 0; i--) {
                this.chapterList.add(chapterList.get(i));
            }
            if (this.chapterList.size() > indexPrevious && this.chapterList.size() - indexPrevious - 1 >= 0 && this.chapterList.size() - indexPrevious - 1 < this.chapterList.size() && this.chapterList.get(this.chapterList.size() - indexPrevious - 1).getKey().equals(readChapterId)) {
                indexPrevious = this.chapterList.size() - indexPrevious - 1;
            } else {
                indexPrevious = indexLater;
            }
        }
        chapterListView.setChapters(this.chapterList).scrollToChapter(indexPrevious).notifyDataChanged();
        bindListeners();
    }

    public void setStartOrEndList(ArrayList<AbstractMap.SimpleEntry<String, String>> chapterList, boolean isStart) {
        // Drops a response that was requested for the other order, for example one that arrives
        // after the user toggled the checkbox again.
        if (isStart != sequenceCheckBox.isChecked()) {
            return;
        }
        KLog.debug(TAG, "setStartOrEndList: size=" + chapterList.size());
        // The list is kept by reference and not reversed, so it must already be in display order;
        // setPreAndNextList later extends it in place.
        this.chapterList = chapterList;
        // In ascending order with no current chapter yet, the first entry becomes current and the
        // read count becomes 1.
        if (sequenceCheckBox.isChecked() && FP.isEmpty(readChapterId)) {
            setReadChapter(0, chapterList.get(0).getKey());
        }
        chapterListView.setChapters(chapterList).scrollToChapter(0).notifyDataChanged();
    }

    /**
     * Merges an ascending list that overlaps the shown list by one chapter at either edge. A
     * one-entry list means no chapters remain beyond that edge, so the matching edge loader is
     * removed. If neither edge matches, nothing changes.
     */
    public void setPreAndNextList(ArrayList<AbstractMap.SimpleEntry<String, String>> chapterList) {
        KLog.debug(TAG, "setPreAndNextList: size=" + chapterList.size());
        if (chapterList.size() == 1 && this.chapterList != null) {//说明到头尾了
            if (this.chapterList.get(0).getKey().equals(chapterList.get(0).getKey())) {
                chapterListView.setPreDataListener(null);
            } else if (this.chapterList.get(this.chapterList.size() - 1).getKey().equals(chapterList.get(0).getKey())) {
                chapterListView.setNextDataListener(null);
            }
            return;
        }
        if (this.sequenceCheckBox.isChecked()) {//当前是顺序排列的
            // Bottom of an ascending list: shown c10..c30 plus incoming c30..c50 appends c31..c50,
            // skipping the shared c30.
            if (this.chapterList.get(this.chapterList.size() - 1).getKey().equals(chapterList.get(0).getKey())) {//向下拉
                for (int i = 1; i < chapterList.size(); i++) {
                    this.chapterList.add(chapterList.get(i));
                }
                chapterListView.setChapters(this.chapterList).scrollToDraggedChapter().notifyDataChanged();
            } else if (this.chapterList.get(0).getKey().equals(chapterList.get(chapterList.size() - 1).getKey())) {//向上拉取更多
                int indexLater = chapterList.size() - 1;
                for (int i = 1; i < this.chapterList.size(); i++) {
                    chapterList.add(this.chapterList.get(i));
                }
                this.chapterList = chapterList;
                chapterListView.setChapters(this.chapterList).scrollToDraggedChapter().onItemsInserted(0, indexLater);
            }
        } else if (!this.sequenceCheckBox.isChecked()) {//逆向排序
            // Bottom of a descending list: shown c50..c30 plus incoming c10..c30 appends c29 down
            // to c10, skipping the shared last entry.
            if (this.chapterList.get(this.chapterList.size() - 1).getKey().equals(chapterList.get(chapterList.size() - 1).getKey())) {//拉取更多
                for (int i = chapterList.size() - 2; i >= 0; i--) {
                    this.chapterList.add(chapterList.get(i));
                }
                chapterListView.setChapters(this.chapterList).scrollToDraggedChapter().notifyDataChanged();
            } else if (this.chapterList.get(0).getKey().equals(chapterList.get(0).getKey())) {//拉取后面的
                ArrayList<AbstractMap.SimpleEntry<String, String>> temp = new ArrayList<>();
                int indexLater = chapterList.size() - 1;
                for (int i = chapterList.size() - 1; i > 0; i--) {
                    temp.add(chapterList.get(i));
                }
                temp.addAll(this.chapterList);
                this.chapterList = temp;
                chapterListView.setChapters(this.chapterList).scrollToDraggedChapter().onItemsInserted(0, indexLater);
            }
        }
    }


    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public void setMoreData(MoreData onclick) {
        this.moreDataListener = onclick;
    }

    /**
     * Reads the current skin's chapter text color and icon tint; it runs once from initView and
     * again whenever the skin changes.
     */
    @Override
    public void applySkin() {
        setChapterColor(SkinCompatResources.getInstance().getColor(R.color.read_bar_content_color));
        sequenceIcon.setTint(SkinCompatResources.getInstance().getColor(R.color.read_bar_icon));
    }
}

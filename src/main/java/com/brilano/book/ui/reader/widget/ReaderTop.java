/*
 * A header shown while pulling to add or remove a bookmark. Its text and icon follow two flags:
 * whether the page already has a bookmark, and whether the pull has passed the release point. Each
 * setter redraws only when its flag changes, so until the first change the views keep their
 * inflated content.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.book.R;

public class ReaderTop extends RelativeLayout {

    private TextView descriptionText;

    private View arrowView;

    private ImageView bookmarkIcon;

    private boolean hasBookmark = false;

    /**
     * Index 0 holds the released text and index 1 the still-pulling text; updateDescription
     * depends on this order.
     */
    private final int[] addBookmarkStrings = new int[]{R.string.releass_to_add_bookmark,R.string.pull_to_add_bookmark};

    private final int[] removeBookmarkStrings = new int[]{R.string.releass_to_remove_bookmark,R.string.pull_to_remove_bookmark};

    private boolean isReleased;

    private final int bookmarkIconRes = R.drawable.icon_reader_bookmark;

    private final int unmarkIconRes = R.drawable.icon_reader_bookmark_unmark;

    public ReaderTop(Context context) {
        super(context);
    }

    public ReaderTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        descriptionText = findViewById(R.id.pull_description);
        arrowView = findViewById(R.id.pull_arrow);
        bookmarkIcon = findViewById(R.id.pull_bookmark);
    }

    public void setHasBookmark(boolean hasMark) {
        if (hasBookmark != hasMark) {
            hasBookmark = hasMark;
            updateDescription();
            updateBookmarkIcon();
        }
    }

    public void setReleased(boolean released) {
        if (isReleased != released) {
            isReleased = released;
            updateDescription();
            updateBookmarkIcon();
        }
    }

    private void updateDescription() {
        int[] idRes = hasBookmark ? removeBookmarkStrings : addBookmarkStrings;
        descriptionText.setText(isReleased ? idRes[0] : idRes[1]);
    }


    /**
     * Before release the icon shows the current state; once released it shows the state after the
     * change. The bookmark icon appears exactly when hasBookmark and isReleased differ, e.g. no
     * bookmark and released gives bookmarkIconRes.
     */
    private void updateBookmarkIcon(){
        if (hasBookmark){
            if (isReleased){
                bookmarkIcon.setImageResource(unmarkIconRes);
            }else {
                bookmarkIcon.setImageResource(bookmarkIconRes);
            }
        }else {
            if (isReleased){
                bookmarkIcon.setImageResource(bookmarkIconRes);
            }else {
                bookmarkIcon.setImageResource(unmarkIconRes);
            }
        }
    }
}

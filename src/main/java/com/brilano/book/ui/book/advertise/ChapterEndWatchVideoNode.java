/*
 * Places an inflated Android view holding a watch-video button into the reader's page layout, as a
 * node at chapter end. The constructor inflates one view into a static field that every instance
 * shares, then refreshes its button text from the ad config. layoutInRect measures that view and
 * accepts it only when it fits the remaining height and overlaps no box already placed; it then
 * lays the view out, and drawContent paints it onto the page canvas. The node has no text
 * positions, answers hits inside its bounds with a WATCH_VIDEO result, and consumes touch events.
 */
package com.brilano.book.ui.book.advertise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brilano.book.R;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.readerengine.domain.Box;
import com.brilano.book.readerengine.domain.HitResult;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.PositionType;
import com.brilano.book.readerengine.setting.ReaderStyle;

import java.util.ArrayList;
import java.util.List;

public class ChapterEndWatchVideoNode extends Node {

    /**
     * Inflated once, with the first constructor's context, and reused by every node; each new node
     * overwrites the button text, so all nodes show the latest entry text.
     */
    public static View watchVideoView;

    //buttonText有最大数量限制
    public ChapterEndWatchVideoNode(Context context) {
        if (watchVideoView == null) {
            watchVideoView = LayoutInflater.from(context).inflate(R.layout.layout_chapter_end_watchvideo, null);
        }
        Button btn = watchVideoView.findViewById(R.id.chapter_end_watch_video_button);
        String buttonText = AdUnionConfigRepository.INSTANCE.getEntryText();
        // Keeps the first 15 UTF-16 chars, so a 20-char entry text loses its last 5.
        if (buttonText.length() > 15) {
            buttonText = buttonText.substring(0, 15);
        }
        btn.setText(buttonText);
    }

    @Override
    public void onMeasure(ReaderStyle style) {

    }

    @Override
    public int nextUiPosInChar(int position) {
        return -1;
    }

    @Override
    public int previousUiPosInChar(int position) {
        return -1;
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (watchVideoView != null) {
            watchVideoView.draw(canvas);
        }
    }

    @Override
    public void onLayout(Rect parentContentRect, List<Box> buffer) {
        // When called from layoutInRect the rect starts at 0,0 with the measured size, so the node
        // takes the view's measured size and the view is laid out at its own origin, not at the
        // offsets.
        setWidth(parentContentRect.width());
        setHeight(parentContentRect.height());

        watchVideoView.layout(parentContentRect.left, parentContentRect.top, parentContentRect.right, parentContentRect.bottom);
    }

    @Override
    public void getLineRect(int startPos, int endPos, ArrayList<Rect> buffers) {

    }

    @Override
    public boolean layoutInRect(int leftOffset, int topOffset, int contentWidth, int contentHeight, List<Box> buffer) {
        super.layoutInRect(leftOffset, topOffset, contentWidth, contentHeight, buffer);
        // Width is forced to the content width while height is left free, so the measured height
        // is the view's natural height; with 300 px left and a 420 px view the method returns
        // false.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.UNSPECIFIED);
        if (watchVideoView != null) {
            watchVideoView.measure(widthSpec, heightSpec);
            if (watchVideoView.getMeasuredHeight() <= contentHeight) {
                // The view's measured box is placed at leftOffset/topOffset and tested against
                // every box already in the buffer.
                if (!hasCollision(buffer, leftOffset, topOffset, watchVideoView.getMeasuredWidth(), watchVideoView.getMeasuredHeight())) {
                    onLayout(new Rect(0, 0, watchVideoView.getMeasuredWidth(), watchVideoView.getMeasuredHeight()), buffer);
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }
        // Reached only when there is no view; the node is then accepted after the base layout.
        return true;
    }

    /**
     * Returns true at the first box that reports a collision with the given rectangle; an empty
     * list gives false.
     */
    private boolean hasCollision(List<Box> boxes, int left, int top, int width, int height) {
        int bound = boxes.size();
        for (int i = 0; i < bound; i++) {
            if (boxes.get(i).isCollsion(left, top, width, height)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public char getCharacter(int offset) {
        return 'a';
    }

    @Override
    public String getText(int startOffset, int endOffset) {
        // The same label is returned for any offset range.
        return "[watch video]";
    }

    @Override
    public HitResult getHitResult(int x, int y) {
        // contain tests the point against the node's own bounds; outside them the result is null.
        if (contain(x, y)) {
            return new HitResult(HitResult.HitType.WATCH_VIDEO, this, getLineIndex());
        }
        return null;
    }

    @Override
    public PositionType coordinate2Position(int x, int y, PositionInfo info) {
        return PositionType.NONE;
    }

    @Override
    public boolean position2Coordinate(int position, Rect buffer) {
        return false;
    }

    @Override
    public void dispatchAttachToWindow(ViewGroup parent, int x, int y) {

    }

    @Override
    public void dispatchDetachFromWindow(ViewGroup parent) {

    }

    @Override
    public void dispatchPageViewBindInfo(ViewGroup bookView) {

    }

    @Override
    public void dispatchPageViewUnBindInfo(ViewGroup bookView) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         /*消费点击事件*/
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
          /*消费点击事件*/
        return true;
    }
}

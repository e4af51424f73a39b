/*
 * Declares what every layout node provides. It covers mapping between internal text positions and
 * screen coordinates and moving the cursor between positions. It covers reading characters and
 * line rectangles for selection and handling touch events. It also covers drawing in separate
 * background, content, foreground and selection passes, and reacting to attachment to, detachment
 * from, or binding with a page view group.
 */
package com.brilano.book.readerengine.domain;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;

public interface NodeInterface {
    /**
     * Inner coordinate => Screen Coordinate
     */
    boolean position2Coordinate(int position, Rect bounds);

    /**
     * Screen Coordinate => Inner coordinate
     */
    PositionType coordinate2Position(int x, int y, Node.PositionInfo hit);

    /**
     * Map x,y Coordinate to Node
     */
    HitResult getHitResult(int x, int y);

    int previousUiPosInChar(int position);

    int nextUiPosInChar(int position);

    char getCharacter(int position);

    void getLineRect(int start, int end, ArrayList<Rect> result);

    boolean onTouchEvent(MotionEvent event);

    boolean dispatchTouchEvent(MotionEvent event);

    void drawForeground(Canvas canvas);

    void drawBackground(Canvas canvas);

    void drawContent(Canvas canvas);

    void drawSelectionBackground(Canvas canvas, int start, int end);

    void dispatchAttachToWindow(ViewGroup page, int col, int row);

    void dispatchDetachFromWindow(ViewGroup containerView);

    void dispatchPageViewBindInfo(ViewGroup containerView);

    void dispatchPageViewUnBindInfo(ViewGroup containerView);


}

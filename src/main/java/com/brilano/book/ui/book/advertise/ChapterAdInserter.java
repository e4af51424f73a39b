/*
 * A page-layout line callback that adds at most one content ad per instance, after the first laid
 * line whose bottom edge reaches a randomly chosen depth. The ad node is laid out against the
 * callback's boxes and appended to both its nodes and its boxes lists, so lines placed later are
 * checked against it.
 */
package com.brilano.book.ui.book.advertise;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.google.common.base.Optional;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.layout.PageLayout;
import com.brilano.book.stroage.Dimension;

public class ChapterAdInserter extends PageLayout.LineCallback {
    private Context context;
    private String bookId;
    private Optional<ChapterInfo> chapterOptional;

    private int adHeightThreshold;
    private boolean adInserted;

    public ChapterAdInserter(Dimension dimension, Context context, String bookId, Optional<ChapterInfo> chapterOptional) {
        this.context = context;
        this.bookId = bookId;
        this.chapterOptional = chapterOptional;
        // tmp is 0, 1 or 2, so the threshold is one, two or three sixths of the height; for
        // example, a height of 1800 gives 300, 600 or 900.
        int tmp = (int) (Math.random() * 3);
        this.adHeightThreshold = dimension.getHeight() / 6 * (tmp + 1);
    }

    @Override
    public void onLineLaid(Node node, Rect bound, int lineIndex) {
        if (bound.bottom >= adHeightThreshold && !adInserted) {
            // The chapter must be present here, because get() throws on an absent Optional.
            Log.i("wuziyi", "add ad in chapter:" + chapterOptional.get().getChapterId() + " height:" + adHeightThreshold);
            adInserted = true;
            final Node nodeToAdd = new AdvertiseNode(context, bookId, chapterOptional, true);
            nodeToAdd.setY(bound.bottom);
            nodeToAdd.setWrapped(true);
            int borderLeft = node.getBorderLeft();
            int borderTop = node.getBorderTop();
            int borderRight = node.getBorderRight();
            int borderBottom = node.getBorderBottom();
            int marginLeft = node.getMarginLeft();
            int marginRight = node.getMarginRight();
            int marginTop = node.getMarginTop();
            node.getMarginBottom();

            int startX = borderLeft + marginLeft;
            int startY = node.getY() + marginTop;
            // Width and height come from the callback's startIndex and endIndex fields, less the
            // line node's margins and borders.
            int width = this.startIndex - marginLeft - marginRight - borderLeft - borderRight;
            int height = this.endIndex - borderTop - borderBottom;

            nodeToAdd.layoutInRect(startX, startY, width, height, this.boxes);
            this.nodes.add(nodeToAdd);
            this.boxes.add(nodeToAdd);
        }
    }
}

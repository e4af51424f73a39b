/*
 * Fills one page at a time by pulling nodes from a cursor and laying each one out in the space
 * left below the previous one, collapsing adjacent vertical margins. Running totals of text
 * positions and line counts persist across calls, so pages must be laid out in order, and each
 * page records the span it covered. An optional LineCallback receives the page's node and box
 * lists and numbers the lines that nodes report, restarting at zero for every page.
 */
package com.brilano.book.readerengine.layout;

import android.graphics.Rect;

import com.brilano.book.readerengine.cursor.NodeCursor;
import com.brilano.book.readerengine.domain.Box;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.page.CompositePage;
import com.brilano.book.readerengine.setting.ReaderStyle;

import java.util.ArrayList;

public class PageLayout {

    protected static final String TAG = "a";
    /**
     * 回调：每布局完一行时调用
     */
    private LineCallback callback;
    private ReaderStyle settings;
    /**
     * Running sums carried between layoutPage calls; each page's range starts where the previous
     * call left off.
     */
    private int boxCount;
    private int textHeight;

    public PageLayout(ReaderStyle settings) {
        this.settings = settings;
    }

    public void setCallback(LineCallback callback) {
        this.callback = callback;
    }

    /**
     * 布局一页内容
     *
     * @param cursor NodeCursor
     * @param layoutWidth 页面宽度
     * @param layoutHeight 页面高度
     * @return CompositePage 保存了本页布局好的 nodes
     */
    public CompositePage layoutPage(NodeCursor<? extends Node> cursor, int layoutWidth, int layoutHeight) {
        final ArrayList<Node> nodes = new ArrayList<Node>();

        // Snapshot taken before the loop; with an empty cursor, both range ends stay 0.
        final int startIndex = this.boxCount;
        final int startHeight = textHeight;
        int endAll = 0;
        int heightAll = 0;

        if (cursor.hasNext()) {
            ArrayList<Box> boxes = new ArrayList<>();

            int lineIndex = 0;

            // Bottom margin of the last node that took height, collapsed with the next node's top
            // margin.
            int marginBottomLastTime = 0;

            int layoutY = 0;
            // 剩余可用高度
            int layoutHeightUsed = layoutHeight;
            // Ends after a node does not fit, unless the cursor reports a pending remainder, which
            // sets hasSpace again and pulls another node.
            for (boolean hasSpace = true; hasSpace && cursor.hasNext(); ) {
                final Node node = cursor.pollNode();
                if (callback != null) {
                    // The callback receives the width as startIndex and the remaining height as
                    // endIndex.
                    callback.setPage(nodes, layoutWidth, layoutHeightUsed);
                    callback.setBoxes(boxes);
                    node.setLayoutCallBack(callback);
                } else {
                    node.setLayoutCallBack((Node.LayoutPerLineCallBack) null);
                }
                node.setLineIndex(lineIndex);
                node.setX(0);

                node.setLayoutHeight(layoutHeight);
                node.setLayoutWidth(layoutWidth);
                node.setStyle(settings);
                //Node 的边界
                int borderLeft = node.getBorderLeft();
                int borderTop = node.getBorderTop();
                int borderRight = node.getBorderRight();
                int borderBottom = node.getBorderBottom();

                //Node 的margin
                int marginLeft = node.getMarginLeft();
                int marginRight = node.getMarginRight();
                int marginTop = node.getMarginTop();
                int marginBottom = node.getMarginBottom();

                // 与上一个 node 的下边距折叠后的上边距
                int marginLayoutModifier = Math.max(0, marginTop - marginBottomLastTime);

                // Wrapped nodes keep their own Y and use no vertical space; those reporting space
                // join boxes, which later nodes receive in layoutInRect.
                if (node.isWrapped()) {
                    hasSpace = node.layoutInRect(marginLeft + borderLeft, node.getY(),
                            layoutWidth - marginLeft - marginRight - borderLeft - borderRight,
                            layoutHeightUsed - marginLayoutModifier - borderTop - borderBottom, boxes);
                    if (node.hasSpace()) {
                        boxes.add(node);
                    }
                } else {
                    // y轴上的起始位置
                    int layoutYChanger = layoutY + marginLayoutModifier + borderTop;
                    node.setY(layoutYChanger);
                    hasSpace = node.layoutInRect(marginLeft + borderLeft, layoutYChanger,
                            layoutWidth - marginLeft - marginRight - borderLeft - borderRight,
                            layoutHeightUsed - marginLayoutModifier - borderTop - borderBottom, boxes);
                    // 布局的高度
                    int textPartialHeight = node.getHeight();
                    // Example: layoutHeight 800, first node with top margin 20, height 100, bottom
                    // margin 10, no borders: remaining 670 and layoutY 130; a next top margin of
                    // 15 adds only 15 - 10 = 5. Zero height changes nothing.
                    if (textPartialHeight != 0) {
                        layoutHeightUsed -= textPartialHeight + marginLayoutModifier + marginBottom + borderTop + borderBottom;
                        marginBottomLastTime = marginBottom;
                    }
                    layoutY = layoutHeight - layoutHeightUsed;
                }
                // Totals grow only while the cursor has more nodes, so the final node of the
                // content adds nothing to boxCount or textHeight.
                if (hasSpace) {
                    nodes.add(node);
                    if (cursor.hasNext()) {
                        this.boxCount += node.getTextPosition();
                        textHeight += node.getLineCount();
                        lineIndex += node.getTextPosition();
                    }
                } else {
                    // A node that did not fit still stays on this page, with its counts added,
                    // when the cursor advances to its remainder.
                    if (cursor.advanceRemainder()) {
                        nodes.add(node);
                        this.boxCount += node.getTextPosition();
                        textHeight += node.getLineCount();
                        lineIndex += node.getTextPosition();
                    } else if (cursor.isRemainderPending()) {
                        hasSpace = true;
                    }

                }
            }
            endAll = this.boxCount;
            heightAll = textHeight;
        }
        // Restarts line numbering so the next page's first reported line is 0.
        if (callback != null) {
            callback.lineNumber = 0;
        }
        final CompositePage page = new CompositePage(nodes, cursor.getTitle());
        page.setRanges(startIndex, endAll, startHeight, heightAll);
        return page;
    }

    /**
     * Forwards per-line layout reports to onLineLaid with a line number counted from 0 within a
     * page.
     */
    public static abstract class LineCallback implements Node.LayoutPerLineCallBack {
        protected ArrayList<Node> nodes;
        protected ArrayList<Box> boxes;
        protected int startIndex;
        protected int endIndex;
        private int lineNumber;

        private void setPage(final ArrayList<Node> nodes, final int start, final int end) {
            this.nodes = nodes;
            endIndex = end;
            startIndex = start;
        }

        private void setBoxes(final ArrayList<Box> boxes) {
            this.boxes = boxes;
        }

        /**
         * @param node Node 当前布局的node
         * @param bounds Rect 当前行的位置
         */
        @Override
        public void onLayoutPerLine(final Node node, final Rect bounds) {
            onLineLaid(node, bounds, lineNumber);
            lineNumber++;
        }

        public abstract void onLineLaid(Node node, Rect bounds, int line);
    }
}

/*
 * Lays out one page as an ordered list of Nodes, each drawn at its own x and y, and answers hit
 * tests, caret moves, selection rectangles and text extraction for that page. The constructor
 * makes the page the owner of every node. A page-level character offset becomes node-local by
 * subtracting the node's line index, and node coordinates become page coordinates by adding the
 * node's x and y. A node spans [line index, line index + text position), and findNodeIndex picks
 * the first node whose span holds an offset. setRanges must run before anything that reads
 * pageRange, because that field starts null.
 */
package com.brilano.book.readerengine.domain.page;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.common.collect.Range;
import com.brilano.book.readerengine.domain.HitResult;
import com.brilano.book.readerengine.domain.IPageInfo;
import com.brilano.book.readerengine.domain.Node;
import com.brilano.book.readerengine.domain.NodeInterface;
import com.brilano.book.readerengine.domain.PositionType;
import com.brilano.book.utils.NoopCallbacks;

import java.util.ArrayList;

public class CompositePage implements IPageInfo, NodeInterface {
    private ArrayList<Node> nodes;
    private String chapterTitle;

    private String progressText;
    private float progress;

    /**
     * Filled lazily by isReady: -1 means not yet computed, 1 means ready and 0 means not ready.
     * Nothing shown resets it, so the first answer sticks.
     */
    private int cachedState = -1;
    private Range<Integer> pageRange;
    private Range<Integer> pageRangeInFile;
    private String chapterName;
    private String caption;
    private Range<Integer> visibleRange;
    private int startChar = 0;
    private String chapterId;
    private int chapterIdx;
    private boolean endOfBook;
    private boolean focused;

    public CompositePage(ArrayList<Node> nodes, String chapterName) {
        this.nodes = nodes;
        this.chapterName = chapterName;
        this.chapterIdx = 0;
        for (Node n : this.nodes) {
            n.setPage(this);
        }
    }

    /**
     * Both ranges are half-open: setRanges(120, 180, 0, 60) gives a page covering offsets 120 to
     * 179, and getPageEnd returns the exclusive 180.
     */
    public void setRanges(int pageStart, int pageEnd, int fileStart, int fileEnd) {
        pageRange = Range.closedOpen(pageStart, pageEnd);
        pageRangeInFile = Range.closedOpen(fileStart, fileEnd);
    }

    public ArrayList<Node> getNodes() {
        return nodes;
    }

    public int getPageStart() {
        return pageRange.lowerEndpoint();
    }

    public int getPageEnd() {
        return pageRange.upperEndpoint();
    }

    /**
     * Only nodes that contain the point are asked, each in node-local coordinates. An INNER answer
     * returns at once. Otherwise the first non-NONE answer is copied aside, because later node
     * calls write into the same position object, and it is restored at the end. The row is then
     * shifted to a page offset: a node row of 5 on a page starting at 120 becomes 125. This shift
     * also happens when the result is NONE.
     */
    @Override
    public PositionType coordinate2Position(int x, int y, Node.PositionInfo position) {
        PositionType type = PositionType.NONE;
        PositionType minType = PositionType.NONE;
        Node.PositionInfo minPosition = null;

        for (Node node : nodes) {
            if (node.contain(x, y)) {
                type = node.coordinate2Position(x - node.getX(), y - node.getY(), position);
                if (type == PositionType.INNER) {
                    position.row += getPageStart();
                    return type;
                } else {
                    if (null == minPosition && type != PositionType.NONE) {
                        minPosition = new Node.PositionInfo();
                        minType = type;
                        minPosition.copyFrom(position);
                    }
                }
            }
        }

        if (null != minPosition) {
            position.copyFrom(minPosition);
            type = minType;
        }

        position.row += getPageStart();

        return type;
    }

    @Override
    public boolean position2Coordinate(int offset, Rect rect) {
        for (Node n : nodes) {
            // The offset is made node-local by subtracting the node's line index. The first node
            // that accepts it wins. The node itself moves the rect by its x and y.
            if (n.position2Coordinate(offset - n.getLineIndex(), rect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Formats and stores both forms of progress, so (3, 12) gives "3 / 12" and 0.25. The division
     * is done in float, so a totalPage of zero yields infinity or NaN rather than an exception.
     */
    public void setProgress(int currentPage, int totalPage) {
        StringBuilder sb = new StringBuilder();
        sb.append(currentPage)
                .append(" / ")
                .append(totalPage);
        progressText = sb.toString();
        progress = (float) currentPage / (float) totalPage;
    }

    public String getProgressText() {
        return progressText;
    }

    @Override
    public String getChapterName() {
        return this.chapterName;
    }

    public boolean isFocused() {
        return focused;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        for (Node n : getNodes()) {
            // Stops at the first node anchored at or past the page end, so only nodes before it
            // get a background. This relies on the nodes being ordered by anchor.
            if (n.getAnchor() >= getPageEnd()) {
                break;
            }
            // Saving, then restoring to the saved count, undoes each node's translation, so
            // offsets never build up from one node to the next.
            int id = canvas.save();
            canvas.translate(n.getX(), n.getY());
            n.drawBackground(canvas);
            canvas.restoreToCount(id);
        }
    }

    @Override
    public void drawSelectionBackground(Canvas canvas, int pageStart, int pageOffset) {
        for (Node n : getNodes()) {
            // Uses the same cutoff as drawBackground: selection highlights stop at the first node
            // anchored at or past the page end.
            if (n.getAnchor() >= getPageEnd()) {
                break;
            }

            int id = canvas.save();
            canvas.translate(n.getX(), n.getY());
            n.drawSelectionBackground(canvas, pageStart, pageOffset);
            canvas.restoreToCount(id);
        }
    }

    @Override
    public void drawForeground(Canvas canvas) {
    }

    /**
     * Unlike the background passes, content is drawn for every node, with no anchor cutoff.
     */
    @Override
    public void drawContent(Canvas canvas) {
        for (Node n : getNodes()) {
            int id = canvas.save();
            canvas.translate(n.getX(), n.getY());
            n.drawContent(canvas);
            canvas.restoreToCount(id);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Computes readiness once through checkReady and answers from cachedState after that.
     */
    public boolean isReady() {
        if (-1 == cachedState) {
            cachedState = checkReady() ? 1 : 0;
        }

        return cachedState == 1;
    }

    /**
     * Returns the first non-null hit in node order. Unlike coordinate2Position, the screen
     * coordinates go to each node unchanged.
     */
    @Override
    public HitResult getHitResult(int screenX, int screenY) {
        for (Node n : nodes) {
            HitResult result = n.getHitResult(screenX, screenY);
            if (null != result) {
                return result;
            }
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * A node with line index 100 and text position 40 covers offsets 100 to 139, so 139 finds it
     * and 140 does not. A result of -1 means no node on this page holds the offset.
     */
    private int findNodeIndex(int offsetFromChapterStart) {
        prepareIndex(offsetFromChapterStart);
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            if (n.getLineIndex() <= offsetFromChapterStart && (n.getLineIndex() + n.getTextPosition()) > offsetFromChapterStart) {
                return i;
            }
        }

        return -1;
    }

    private void prepareIndex(int offset) {
    }

    private boolean checkReady() {
        return false;
    }


    public void setVisibleRange(Range<Integer> visibleRange) {
        this.visibleRange = visibleRange;
    }

    public Range<Integer> getVisibleRange() {
        return visibleRange;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public int getChapterIdx() {
        return chapterIdx;
    }

    @Override
    public Range<Integer> getPageRange() {
        return pageRange;
    }

    @Override
    public Range<Integer> getPageRangeInFile() {
        return pageRangeInFile;
    }

    @Override
    public float progressOfChapter() {
        return progress;
    }

    @Override
    public boolean isEndOfBook() {
        return endOfBook;
    }

    public void setEndOfBook(boolean b) {
        endOfBook = b;
    }

    /**
     * The node holding charOffset is asked first. If its answer is not before charOffset, earlier
     * nodes are tried from the nearest backwards, each with nextUiPosInChar(Integer.MAX_VALUE -
     * 1). The first non-negative answer, shifted by that node's line index, is returned. If no
     * earlier node answers, the holding node's result is returned. An offset that is not on this
     * page comes back unchanged.
     */
    @Override
    public int previousUiPosInChar(int charOffset) {
        int nodeOffset = findNodeIndex(charOffset);
        if (nodeOffset < 0) {
            return charOffset;
        }

        Node n = nodes.get(nodeOffset);
        int offsetInNode = n.previousUiPosInChar(charOffset - n.getLineIndex());
        int result = n.getLineIndex() + offsetInNode;
        if (result >= charOffset) {
            for (int i = nodeOffset - 1; i >= 0; i--) {
                n = nodes.get(i);
                offsetInNode = n.nextUiPosInChar(Integer.MAX_VALUE - 1);
                if (offsetInNode >= 0) {
                    return n.getLineIndex() + offsetInNode;
                }
            }
        }

        return result;
    }

    /**
     * Mirrors previousUiPosInChar. When the holding node yields nothing past charOffset, later
     * nodes are asked previousUiPosInChar(0) in order, and the first non-negative answer wins,
     * shifted by that node's line index.
     */
    @Override
    public int nextUiPosInChar(int charOffset) {
        int nodeIndex = findNodeIndex(charOffset);
        if (nodeIndex < 0) {
            return charOffset;
        }

        Node n = nodes.get(nodeIndex);
        int offsetInNode = n.nextUiPosInChar(charOffset - n.getLineIndex());
        int result = n.getLineIndex() + offsetInNode;
        if (result <= charOffset) {
            for (int i = nodeIndex + 1; i < nodes.size(); i++) {
                n = nodes.get(i);
                offsetInNode = n.previousUiPosInChar(0);
                if (offsetInNode >= 0) {
                    return n.getLineIndex() + offsetInNode;
                }
            }
        }

        return result;
    }

    /**
     * Returns '#' when no node on this page holds the offset. Otherwise it returns the node's
     * character at the node-local offset.
     */
    @Override
    public char getCharacter(int charOffset) {
        int nodeIndex = findNodeIndex(charOffset);
        if (nodeIndex < 0) {
            return "#".charAt(0);
        }

        Node n = nodes.get(nodeIndex);
        return n.getCharacter(charOffset - n.getLineIndex());
    }

    public boolean isSelectedAt(int position) {
        return false;
    }

    /**
     * Page bounds here are inclusive and come from the nodes, not from pageRange: from the first
     * node's line index to the last node's end minus one, so at least one node is required. For
     * example, paragraph [50, 200] against page [100, 179] writes 100 and 179 into interSection
     * and returns true. A paragraph ending at 99 returns false and leaves the array untouched.
     */
    public boolean intersect(int charOffset, int paragraphEnd, int[] interSection) {
        Node start = nodes.get(0);
        int pageStart = start.getLineIndex();
        Node end = nodes.get(nodes.size() - 1);
        int pageEnd = end.getLineIndex() + end.getTextPosition() - 1;
        NoopCallbacks.check(String.format("intersection [%d,%d], page[%d,%d]",
                charOffset, paragraphEnd, pageStart, pageEnd),
                charOffset <= paragraphEnd && pageStart <= pageEnd);

        if (charOffset <= pageEnd && paragraphEnd >= pageStart) {
            interSection[0] = Math.max(charOffset, pageStart);
            interSection[1] = Math.min(paragraphEnd, pageEnd);
            return true;
        }

        return false;
    }

    /**
     * Both indexes are inclusive page offsets, and if either is off this page nothing is added.
     * For each node between them, the selection is clamped to the node's span and made node-local.
     * The node's rects are then shifted by its x and y into page coordinates and appended to
     * resultRects, which is never cleared here.
     */
    @Override
    public void getLineRect(int inParagraphIndexStart, int inParagraphIndexEnd, ArrayList<Rect> resultRects) {
        int start = findNodeIndex(inParagraphIndexStart);
        int end = findNodeIndex(inParagraphIndexEnd);
        if ((start < 0) || (end < 0)) {
            return;
        }

        ArrayList<Rect> rectList = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            Node n = nodes.get(i);
            int nodeStart = n.getLineIndex();
            int selectionStart = Math.max(inParagraphIndexStart, nodeStart) - nodeStart;
            int selectionEnd = Math.min(inParagraphIndexEnd, n.getLineIndex() + n.getTextPosition() - 1) - nodeStart;
            if (selectionStart > selectionEnd) {
                continue;
            }

            // The scratch list is reused for each node, so it is cleared before the node fills it.
            // The Rect objects themselves are handed on to resultRects.
            rectList.clear();
            n.getLineRect(selectionStart, selectionEnd, rectList);
            for (Rect r : rectList) {
                r.offset(n.getX(), n.getY());
                resultRects.add(r);
            }
        }
    }

    /**
     * Returns a fresh array on each call; the second value is the exclusive page end.
     */
    public int[] getPageBounds() {
        return new int[]{pageRange.lowerEndpoint(), pageRange.upperEndpoint()};
    }

    public int getStartChar() {
        return startChar;
    }

    /**
     * This method and the three dispatch methods after it forward the call to every node in list
     * order.
     */
    @Override
    public void dispatchAttachToWindow(ViewGroup owner, int x, int y) {
        for (Node n : nodes) {
            n.dispatchAttachToWindow(owner, x, y);
        }
    }

    @Override
    public void dispatchDetachFromWindow(ViewGroup owner) {
        for (Node n : nodes) {
            n.dispatchDetachFromWindow(owner);
        }

    }

    @Override
    public void dispatchPageViewBindInfo(ViewGroup pageview) {
        for (Node n : nodes) {
            n.dispatchPageViewBindInfo(pageview);
        }
    }

    @Override
    public void dispatchPageViewUnBindInfo(ViewGroup pageview) {
        for (Node n : nodes) {
            n.dispatchPageViewUnBindInfo(pageview);
        }
    }

    public String getCaption() {
        return caption;
    }

    /**
     * True only for a page whose range starts at offset zero; the Integer endpoint is unboxed for
     * the comparison.
     */
    public boolean isAtStart() {
        return pageRange.lowerEndpoint() == 0;
    }

    /**
     * selectionEnd is inclusive, and each node's text is requested up to one past its last
     * selected index, hence the + 1. For example, selection 130 to 150 over nodes spanning 100 to
     * 139 and 140 to 179 requests 30 to 40 from the first node and 0 to 11 from the second. An
     * endpoint that is not on this page yields an empty string.
     */
    public String getText(int selectionStart, int selectionEnd) {
        int start = findNodeIndex(selectionStart);
        int end = findNodeIndex(selectionEnd);
        if ((start < 0) || (end < 0)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = start; i <= end; i++) {
            Node n = nodes.get(i);
            int nodeSelectionStart = Math.max(selectionStart, n.getLineIndex()) - n.getLineIndex();
            int nodeSelectionEnd = Math.min(selectionEnd, n.getLineIndex() + n.getTextPosition() - 1) - n.getLineIndex();
            String nodeText = n.getText(nodeSelectionStart, nodeSelectionEnd + 1);
            sb.append(nodeText);
        }

        return sb.toString();
    }
}

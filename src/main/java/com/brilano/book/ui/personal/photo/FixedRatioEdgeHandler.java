package com.brilano.book.ui.personal.photo;

import android.graphics.Rect;

/**
 * Edge Handler to handle resizing of Edge while preserving aspect ratio
 */
public class FixedRatioEdgeHandler extends EdgeHandler {

    private Edge edge;

    FixedRatioEdgeHandler(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    @Override
    void adjustEdges(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        // Adjust the active edge
        edge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);

        // Calculate the complement edges
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        float newHeight = ChapterListAdapter.interpolate(left, right, targetAspectRatio) - (bottom - top);

        // Adjust the top or bottom
        Edge.TOP.setCoordinate(top - newHeight / 2);
        Edge.BOTTOM.setCoordinate(bottom + newHeight / 2);

        // If we have moved out of bounds, fix it
        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius) &&
                !edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, targetAspectRatio)) {
            float offset = Edge.TOP.snapToRect(imageRect);
            // Move bottom by same amount that top was moved
            Edge.BOTTOM.offset(-offset);
            edge.adjustCoordinate(targetAspectRatio);
        }

        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius) &&
                !edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, targetAspectRatio)) {
            float offset = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(-offset);
            edge.adjustCoordinate(targetAspectRatio);
        }
    }
}

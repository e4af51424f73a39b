package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.widget.Scroller;

public class ReaderLayoutScroller extends Scroller {



    /**
     * Protected, so only subclasses and this package create it. The Scroller receives the given
     * Context.
     */
    protected ReaderLayoutScroller(Context context) {
        super(context);
    }


    public interface ReaderLayoutScrollListener{
        void onScrollStart();

        void onScrollEnd(int originX,int originY);

        void onOverEdgeTouchUp(int edge);

        void scrollTo(int destX, int destY);

        void scrollBy(int dx,int dy);

        void onTouchMoveAtEdge(int dx,int edge);

        void invalidate();
    }
}

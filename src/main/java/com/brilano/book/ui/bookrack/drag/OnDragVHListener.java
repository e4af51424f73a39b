/*
 * Callbacks for view holders marking the start and end of a drag.
 */
package com.brilano.book.ui.bookrack.drag;

public interface OnDragVHListener {

    /**
     * Item被选中时触发
     */
    void onItemSelected();

    /**
     * 完成拖拽时触发
     */
    void onItemFinish();
}

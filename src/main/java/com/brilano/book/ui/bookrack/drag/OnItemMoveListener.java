/*
 * Receives adapter positions of one drag step to reorder backing data.
 */
package com.brilano.book.ui.bookrack.drag;

public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);

}

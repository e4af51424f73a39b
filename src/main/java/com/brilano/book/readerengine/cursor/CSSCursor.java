/*
 * Keeps one static table, shared by all code in the package, that maps int keys to lists of parsed
 * CSS rules. It also defines a position type that sorts by row, then column, then offset, then
 * order. A delegate interface returns an int array and a font level for a page number.
 */
package com.brilano.book.readerengine.cursor;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.osbcp.cssparser.Rule;

import java.util.LinkedList;

public class CSSCursor {
    public interface CSSCursorDelegate {
        int[] getStyleIds(int pageNo);

        int getFontLevel(int pageNo);
    }

    static final SparseArray<LinkedList<Rule>> cssRules = new SparseArray<>();

    static String TAG = " CSSCursor";

    static class CursorPosition implements Comparable {
        int row;
        int column;
        int offset;
        int order;

        @Override
        public int compareTo(@NonNull Object o) {
            // Casts without checking, so comparing with anything but a CursorPosition throws
            // ClassCastException.
            return compareFields((CursorPosition) o);
        }

        /**
         * Row sorts ascending, column descending, then offset and order ascending. Example: (row
         * 1, col 5) against (row 1, col 3) gives 3 - 5 = -2, so column 5 sorts first.
         */
        public int compareFields(@NonNull CursorPosition other) {
            int ret = 0;
            ret = row - other.row;
            if (ret == 0) {
                // column is compared in descending order
                ret = other.column - column;
            }
            if (ret == 0) {
                ret = offset - other.offset;
            }
            if (ret == 0) {
                ret = order - other.order;
            }
            return ret;
        }

        @Override
        public String toString() {
            // Offset and order are left out, so two different positions can print the same text.
            return row + "-" + column;
        }
    }

}

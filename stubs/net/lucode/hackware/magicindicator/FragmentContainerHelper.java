/*
 * Replacement for MagicIndicator's FragmentContainerHelper (net.lucode.hackware, not served): only
 * the position lookup indicators use.
 */
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {

    /**
     * The title position at index; before the first or after the last, a position continued from
     * the end one by whole title widths, so an indicator can slide past the ends.
     */
    public static PositionData getImitativePositionData(List<PositionData> positions, int index) {
        if (index >= 0 && index < positions.size()) {
            return positions.get(index);
        }
        PositionData reference = index < 0 ? positions.get(0) : positions.get(positions.size() - 1);
        int shift = (index < 0 ? index : index - positions.size() + 1) * reference.width();
        PositionData result = new PositionData();
        result.mLeft = reference.mLeft + shift;
        result.mRight = reference.mRight + shift;
        result.mTop = reference.mTop;
        result.mBottom = reference.mBottom;
        result.mContentLeft = reference.mContentLeft + shift;
        result.mContentRight = reference.mContentRight + shift;
        result.mContentTop = reference.mContentTop;
        result.mContentBottom = reference.mContentBottom;
        return result;
    }
}

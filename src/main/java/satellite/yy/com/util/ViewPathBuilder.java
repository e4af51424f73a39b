/*
 * Turns a view into a text path by walking up its parents. Each level adds the view's simple class
 * name and its position within its parent, and the top ancestor adds its name without an index.
 */
package satellite.yy.com.util;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * FileName: ViewPathBuilder
 * Function: View路径构造工具类
 */
public class ViewPathBuilder {

    public static String getViewPath(View currentView) {
        // The path is built right to left by inserting at position 0.
        StringBuilder fullText = new StringBuilder();
        String viewClassName = currentView.getClass().getSimpleName();
        do {
            int index = 0;
            currentView.getId();
            // Adapter-backed parents are tested before the plain ViewGroup case because they are
            // ViewGroups too; for them the index is the adapter position or the pager's current
            // item, not the child slot.
            if (currentView.getParent() instanceof RecyclerView) {
                // RecyclerView returns -1 when the view has no adapter position, which then shows
                // in the path as [-1].
                index = ((RecyclerView) currentView.getParent()).getChildAdapterPosition(currentView);
            } else if (currentView.getParent() instanceof AdapterView) {
                index = ((AdapterView) currentView.getParent()).getPositionForView(currentView);
            } else if (currentView.getParent() instanceof ViewPager) {
                // Uses the page the pager currently shows, not the position of this child.
                index = ((ViewPager) currentView.getParent()).getCurrentItem();
            } else if (currentView.getParent() instanceof ViewGroup) {
                index = ((ViewGroup) currentView.getParent()).indexOfChild(currentView);
            }

            fullText.insert(0, "]");
            fullText.insert(0, index);
            fullText.insert(0, "[");
            fullText.insert(0, viewClassName);

            // 继续向上处理父布局
            currentView = currentView.getParent() instanceof ViewGroup ? (ViewGroup) currentView.getParent() : null;
            if (currentView != null) {
                viewClassName = currentView.getClass().getSimpleName();
            }

            // The separator is added after the parent's name is read. The loop stops once the
            // parent's own parent is not a View, which leaves that top ancestor for the final
            // insert with no index.
            fullText.insert(0, "/");
        } while (currentView != null && currentView.getParent() instanceof View);

        fullText.insert(0, viewClassName);

        return fullText.toString();
    }
}

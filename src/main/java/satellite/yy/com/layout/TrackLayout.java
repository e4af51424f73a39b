package satellite.yy.com.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import satellite.yy.com.Satellite;

/**
 * Laid over an activity's content (SatelliteLifecycleCallbacks adds it to the decor view): each
 * touch that lands on a clickable view is tracked as a click on that view, and the touch goes on
 * to the content untouched.
 */
public class TrackLayout extends FrameLayout {

    /** Told of each tracked view; set through Satellite.registerTrackListener. */
    public static TrackListener trackListener;

    public interface TrackListener {
        void onViewTracked(View view);
    }

    public TrackLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View target = findClickable(parent.getChildAt(i), (int) ev.getRawX(), (int) ev.getRawY());
                if (target != null) {
                    Satellite.INSTANCE.trackView(target, null);
                    if (trackListener != null) {
                        trackListener.onViewTracked(target);
                    }
                    break;
                }
            }
        }
        return false;
    }

    /** The innermost visible clickable view under the screen point, or null. */
    private View findClickable(View view, int x, int y) {
        if (view == this || view.getVisibility() != VISIBLE) {
            return null;
        }
        Rect bounds = new Rect();
        if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = findClickable(group.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}

package tv.athena.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.athena.util.AppContext;

/** Stand-in for the maker's utilities (tv.athena.util.toast.ToastUtil): shows a toast on the main thread. */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(CharSequence text) {
        showWithGravity(text, 0, 0, 0, Toast.LENGTH_SHORT);
    }

    public static void show(int textRes) {
        show(AppContext.getContext().getText(textRes));
    }

    public static void show(int textRes, int duration) {
        showWithGravity(AppContext.getContext().getText(textRes), 0, 0, 0, duration);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    /** gravity 0 keeps the toast where the system puts it. */
    public static void showWithGravity(final CharSequence text, final int gravity, final int xOffset,
                                       final int yOffset, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = () -> {
            Toast toast = Toast.makeText(AppContext.getContext(), text, duration);
            if (gravity != 0) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}

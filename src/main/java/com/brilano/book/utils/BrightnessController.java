package com.brilano.book.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The reader's screen brightness, set on the activity's window: a 0-255 level, the system's own
 * brightness again, or a swipe that moves the current brightness.
 */
public class BrightnessController {

    private final Activity activity;
    private float brightness;

    /** brightness: the starting value, 0..1. */
    public BrightnessController(Activity activity, float brightness) {
        this.activity = activity;
        this.brightness = brightness;
    }

    /**
     * Moves the brightness by delta (a swipe's share of the screen, -1..1), applies it and returns
     * it (0..1). The swipe's x position does not matter.
     */
    public float adjustBrightness(float x, float delta) {
        brightness = Math.max(0f, Math.min(1f, brightness + delta));
        apply(activity, brightness);
        return brightness;
    }

    /** level: 0..255. */
    public static void setBrightnessLevel(Activity activity, int level) {
        apply(activity, Math.max(0, Math.min(255, level)) / 255f);
    }

    /** Back to the system's brightness. */
    public static void resetBrightness(Activity activity) {
        apply(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void apply(Activity activity, float screenBrightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = screenBrightness;
        activity.getWindow().setAttributes(params);
    }
}

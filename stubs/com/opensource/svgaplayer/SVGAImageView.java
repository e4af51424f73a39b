// Stand-in for SVGAPlayer-Android's SVGAImageView (not served): the SVGA renderer is not rebuilt. It
// plays the set animation's frames in time, `loops` times (0: until stopped), and tells its callback
// each step, repeat and the end of the last loop.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private SVGACallback callback;
    private int frame;
    private int loop;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        SVGAVideoEntity video = ((SVGADrawable) drawable).videoItem;
        handler.removeCallbacksAndMessages(null);
        frame = 0;
        loop = 0;
        step(video);
    }

    private void step(SVGAVideoEntity video) {
        handler.postDelayed(() -> {
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) video.frames);
            }
            frame++;
            if (frame < video.frames) {
                step(video);
                return;
            }
            loop++;
            if (loops > 0 && loop >= loops) {
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
            step(video);
        }, 1000L / video.fps);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacksAndMessages(null);
        if (clear) {
            // SVGAPlayer only marks its drawable cleared, but this stub drops the drawable, so a
            // later startAnimation does nothing until a new SVGADrawable is set.
            setImageDrawable(null);
        }
    }
}

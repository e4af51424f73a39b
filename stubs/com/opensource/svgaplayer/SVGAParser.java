// Stand-in for SVGAPlayer-Android's SVGAParser (not served): nothing is fetched or decoded. A named
// source answers, on the main thread, with an animation of one second; an empty one is an error.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(String source, ParseCompletion completion) {
        mainHandler.post(() -> {
            if (source == null || source.isEmpty()) {
                completion.onError();
            } else {
                completion.onComplete(new SVGAVideoEntity(source, 20, 20));
            }
        });
    }
}

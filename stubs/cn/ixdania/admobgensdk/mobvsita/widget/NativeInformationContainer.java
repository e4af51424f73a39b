/*
 * Stand-in for the AdMobGen ad SDK's Mintegral glue: the view of a Mintegral information ad, its
 * media, title and text in a column, under a layer that takes the taps.
 */
package cn.ixdania.admobgensdk.mobvsita.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class NativeInformationContainer extends RelativeLayout {
    private final NativeView nativeView;
    private final FrameLayout interceptView;

    public NativeInformationContainer(Context context) {
        super(context);
        nativeView = new NativeView(context);
        addView(nativeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        interceptView = new FrameLayout(context);
        addView(interceptView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NativeView getNativeView() {
        return nativeView;
    }

    public View getRegisterView() {
        return nativeView;
    }

    public View getInterceptView() {
        return interceptView;
    }

    public void release() {
        nativeView.removeAllViews();
        removeAllViews();
    }

    public static class NativeView extends LinearLayout {
        NativeView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public void initNativeView(int type, View mediaView, String iconUrl, String sdkName, String title,
                                   String desc, InformationAdStyle style) {
            removeAllViews();
            if (mediaView != null) {
                addView(mediaView);
            }
            for (String text : new String[]{title, desc}) {
                TextView textView = new TextView(getContext());
                textView.setText(text);
                addView(textView);
            }
        }
    }
}

/*
 * Wraps ad content in a RelativeLayout and adds one close image at the right edge, hidden until
 * showButton is called. addCloseButton picks size, padding and image from the position code, and
 * layoutCloseButton replaces any earlier button and derives its margins from the style.
 */
package cn.ixdania.admobgensdk.biz.information;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class CloseButtonLayout extends RelativeLayout {

    private ImageView closeButton;

    public CloseButtonLayout(Context context) {
        super(context);
    }

    public void addCloseButton(int closeButtonPosi, View closeTargert, InformationAdStyle style, View.OnClickListener listener) {
        float density = getResources().getDisplayMetrics().density;
        // Codes 4 to 6 give a 20dp button without padding; 12 and any other code give 16dp with
        // 2dp padding, and only the default case anchors the button to the target's bottom. At
        // density 2.0, 20dp becomes 40 pixels.
        switch (closeButtonPosi) {
            case 4:
            case 5:
            case 6:
                layoutCloseButton(null, style, (int) (20 * density), 0, R.drawable.admobgensdk_admob_close, listener);
                break;
            case 12:
                layoutCloseButton(null, style, (int) (16 * density), (int) (2 * density), R.drawable.admobgensdk_admob_close2, listener);
                break;
            default:
                layoutCloseButton(closeTargert, style, (int) (16 * density), (int) (2 * density), R.drawable.admobgensdk_admob_close2, listener);
                break;
        }
    }

    private void layoutCloseButton(View target, InformationAdStyle style, int size, int padding, int imgResid, View.OnClickListener listener) {
        try {
            // Removing the old button keeps repeated calls from stacking buttons.
            if (closeButton != null) {
                removeView(closeButton);
            }
            closeButton = new ImageView(getContext());
            closeButton.setVisibility(GONE);
            closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            closeButton.setImageResource(imgResid);
            closeButton.setPadding(padding, padding, padding, padding);

            closeButton.setOnClickListener(listener);
            float density = getResources().getDisplayMetrics().density;
            LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.topMargin = computeMargin(style == null ? 0 : style.getPaddingTop(), density);
            layoutParams.rightMargin = computeMargin(style == null ? 0 : style.getPaddingRight(), density);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Bottom alignment needs an id on the target; without one the button stays at the top.
            if (target != null && target.getId() != View.NO_ID) {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, target.getId());
                layoutParams.bottomMargin = computeMargin(style == null ? 0 : style.getTitleMarginBottom(), density);
            }
            addView(closeButton, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Margins never fall below 10dp: at density 3.0 a style value of 2 gives max(30, 6) = 30
     * pixels, while 15 gives 45.
     */
    private int computeMargin(int left, float density) {
        return Math.max((int) (10 * density), (int) (left * density));
    }

    public void showButton() {
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);
        }
    }
}

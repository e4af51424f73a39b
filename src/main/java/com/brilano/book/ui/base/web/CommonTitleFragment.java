/*
 * Title bar fragment that shows either a text title or an image title, plus back and close
 * buttons, a divider and a right-hand container that the caller can replace. A title or image id
 * set before the view exists is kept in fields and applied in onCreateView. The other setters do
 * nothing until onCreateView has bound the views. Clicks on back and close go to listeners the
 * owner supplies. A host activity that implements ICommonTitleListener is told once the view is
 * built.
 */
package com.brilano.book.ui.base.web;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.read.base.R;

public class CommonTitleFragment extends Fragment {

    private TextView titleText;

    private ImageView backView;

    private TextView rightTextTitle;

    private ImageView closeView;

    private ImageView rightImage;

    private ImageView imageTitle;

    private View divider;

    private ViewGroup rightContainer;

    private RelativeLayout titleBar;

    private String title;
    /**
     * -1 means no image title. Only positive ids are shown as images.
     */
    private int titleResId = -1;
    private int titleResIdFallback = -1;

    private ICommonTitleListener listener = null;
    private View rootView;
    public static class EmptyHolder {
    }

    public static CommonTitleFragment newInstance() {
        CommonTitleFragment fragment = new CommonTitleFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is captured only when the host implements the interface; otherwise it stays
        // null and no callback is made.
        if (context instanceof ICommonTitleListener) {
            listener = (ICommonTitleListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_common_title, container, false);

        titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar_rl);
        divider = rootView.findViewById(R.id.divider);
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        rightImage = (ImageView) rootView.findViewById(R.id.right_iv);
        rightTextTitle = (TextView) rootView.findViewById(R.id.right_text_title);
        imageTitle = (ImageView) rootView.findViewById(R.id.image_title);
        backView = (ImageView) rootView.findViewById(R.id.back);
        closeView = (ImageView) rootView.findViewById(R.id.close);
        rightContainer = (ViewGroup) rootView.findViewById(R.id.right_container);

        // The click handlers read the listener fields when a click happens, so
        // setLeftClickListener and setRightClickListener still take effect after the view exists.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });

        // setTitle resets titleResId to -1, and setTitleImageResource clears title. So whichever
        // was called last before view creation is the one restored here.
        if(titleResId > 0) {
            setTitleImageResource(titleResId);
        } else if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        if(listener != null) {
            listener.onCommonTitleCreateViewed();
        }

        return rootView;
    }

    /**
     * Swaps out whatever the container held. A null view, or a call made before onCreateView,
     * changes nothing.
     */
    public void setRightView(ViewGroup view) {
        if (rightContainer != null && view != null) {
            rightContainer.removeAllViews();
            rightContainer.addView(view);
        }
    }

    public void setTitleAlpha(float percent) {
        setRightContainerAlpha(percent);
        setDividerAlpha(percent);
    }

    public void setRightContainerAlpha(float percent) {
        // An empty container keeps its alpha, so fading only affects a right view that was
        // actually added.
        if (rightContainer != null && rightContainer.getChildCount() > 0) {
            rightContainer.setAlpha(percent);
        }
    }

    public void setDividerAlpha(float alpha) {
        if (divider != null) {
            divider.setAlpha(alpha);
        }
    }

    public void setDividerVisible(boolean isShow) {
        if (divider != null) {
            if (!isShow) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        titleResId = -1;
        // Before the view exists only the fields change, and onCreateView applies them later.
        if (titleText != null && imageTitle != null) {
            titleText.setText(this.title);
            imageTitle.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    public void setTitleBarColor(int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    /**
     * An id of 0 or less stores the id and hides both the image and the text, leaving the title
     * area blank.
     */
    public void setTitleImageResource(int titleResId) {
        this.title = "";
        this.titleResId = titleResId;
        if (titleText != null && imageTitle != null) {
            imageTitle.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            if (this.titleResId>0) {
                imageTitle.setImageResource(this.titleResId);
            } else {
                imageTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setCloseVisible(boolean visible) {
        if (closeView != null) {
            // Close uses GONE and so frees its space in the layout, while a hidden divider uses
            // INVISIBLE and keeps its space.
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackImageResource(int backResId) {
        if (backView != null) {
            backView.setImageResource(backResId);
        }
    }

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }
}

/*
 * A bottom bar of three icons (chapter list, brightness and font) that behave as tabs. Each click
 * first marks its own icon as selected and the other two as normal, then reports the choice to an
 * optional listener. The listener is read when the click happens, so it can be set before or after
 * inflation.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brilano.book.R;

import skin.support.widget.SkinCompatLinearLayout;

public class ReaderFootActionBar extends SkinCompatLinearLayout {

    private Context context;

    public ReaderFootActionBar(Context context){
        super(context);
        this.context = context;
    }

    public ReaderFootActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ReaderFootActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private ImageView chapterListIcon;

    private ImageView brightnessIcon;

    private ImageView fontIcon;


    /**
     * May be null; a click then only changes the icons.
     */
    private FootActionBarOnClickListener clickListener;

    public void setFootActionBarOnClickListener(FootActionBarOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups run once inflation ends, and every id must be present because click handlers
        // are attached to the results directly.
        chapterListIcon = findViewById(R.id.show_chapter_list);
        brightnessIcon = findViewById(R.id.show_light_set);
        fontIcon = findViewById(R.id.show_font_set);

        chapterListIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                if (clickListener != null) {
                    clickListener.showChapterList();
                }
            }
        });

        brightnessIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                if (clickListener != null) {
                    clickListener.setBrightness();
                }
            }
        });

        fontIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                if (clickListener != null) {
                    clickListener.setFont();
                }
            }
        });

    }

    /**
     * Sets one icon to its selected drawable and the other two to normal; e.g. selectTab(1) leaves
     * the menu and font icons normal and selects the light icon. Values outside 0 to 2 leave all
     * icons as they are.
     */
    private void selectTab(int position) {
        if (position == 0) {
            chapterListIcon.setImageResource(R.drawable.toolbar_ic_menu_selected);
            brightnessIcon.setImageResource(R.drawable.toolbar_ic_light_normal);
            fontIcon.setImageResource(R.drawable.toolbar_ic_font_normal);
        } else if (position == 1) {
            chapterListIcon.setImageResource(R.drawable.toolbar_ic_menu_normal);
            brightnessIcon.setImageResource(R.drawable.toolbar_ic_light_selected);
            fontIcon.setImageResource(R.drawable.toolbar_ic_font_normal);
        } else if (position == 2) {
            chapterListIcon.setImageResource(R.drawable.toolbar_ic_menu_normal);
            brightnessIcon.setImageResource(R.drawable.toolbar_ic_light_normal);
            fontIcon.setImageResource(R.drawable.toolbar_ic_font_selected);
        }
    }

    /**
     * Each method matches one icon and runs on the UI thread right after that icon's drawables are
     * swapped.
     */
    public interface FootActionBarOnClickListener {
        void showChapterList();

        void setBrightness();

        void setFont();
    }
}

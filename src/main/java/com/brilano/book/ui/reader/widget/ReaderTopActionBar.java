/*
 * The reader's top bar, with back, title, error/home, share, VIP and TTS controls. Each control
 * only forwards its click to one method of an optional listener, so the actual behaviour lives in
 * whatever registers that listener. ReaderActionFrame uses the setters here to swap the error icon
 * for a home icon and to hide TTS according to the page mode.
 */
package com.brilano.book.ui.reader.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.readerengine.tts.ReaderTTSManager;

import skin.support.widget.SkinCompatSupportable;

public class ReaderTopActionBar extends RelativeLayout implements SkinCompatSupportable {

    private Context context;

    private ImageView backButton;

    private TextView titleView;

    private ImageView errorButton;

    private ImageView shareButton;

    private ImageView vipButton;

    private ImageView ttsButton;

    /**
     * The one- and two-argument constructors chain to the three-argument one with null attrs and
     * style 0, so every path ends in the same super call.
     */
    public ReaderTopActionBar(Context context){
        this(context,null);
        this.context = context;
    }

    public ReaderTopActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ReaderTopActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a new pass of window insets once the bar is attached, so insets reach it even
        // if it joins the hierarchy after the first pass.
        ViewCompat.requestApplyInsets(this);

    }

    private ReaderTopActionBarOnClickListener clickListener;

    public void setReaderTopActionBarOnClickListener(ReaderTopActionBarOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backButton = findViewById(R.id.reader_top_back);
        titleView = findViewById(R.id.reader_top_title);
        errorButton  = findViewById(R.id.reader_top_error);
        shareButton = findViewById(R.id.reader_top_share);
        vipButton = findViewById(R.id.reader_top_vip);
        ttsButton = findViewById(R.id.reader_top_tts);

        // The TTS icon reflects the AI-read mode only at inflation; later changes need a call to
        // setTtsImageRes.
        setTtsImageRes(ReaderTTSManager.Companion.isInAiReadMode());

        //消费空白处的点击事件，不向下层传递
        setOnClickListener(v -> {

        });

        backButton.setOnClickListener(v -> {
            onBackClicked(v);
        });

        errorButton.setOnClickListener(v -> {
            onErrorClicked(v);
        });

        shareButton.setOnClickListener(v -> {
            onShareClicked(v);
        });

        titleView.setOnClickListener(v -> {
            onIntroduceClicked(v);
        });

        vipButton.setOnClickListener(v -> {
            onVipClicked(v);
        });

        ttsButton.setOnClickListener(v -> {
            onTtsClicked(v);
        });
    }

    /**
     * Each click handler ignores the click when no listener is set.
     */
    private void onBackClicked(View v) {
        if(clickListener != null){
            clickListener.topBack();
        }
    }

    private void onErrorClicked(View v){
        if(clickListener != null){
            clickListener.topError();
        }
    }

    private void onShareClicked(View v){
        if(clickListener != null){
            clickListener.topShare();
        }
    }

    private void onIntroduceClicked(View v){
        if(clickListener != null){
            clickListener.toIntroducePage();
        }
    }

    private void onVipClicked(View v){
        if(clickListener != null){
            clickListener.toVipPage();
        }
    }

    private void onTtsClicked(View v){
        if(clickListener != null){
            clickListener.startTtsMode();
        }
    }
    /**
     * These setters ignore calls made before inflation, while the views are still null.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTtsVisiable(int visiable){
        if(ttsButton != null){
            ttsButton.setVisibility(visiable);
        }
    }

    public void setTtsImageRes(boolean isTts){
        if(ttsButton != null){
            ttsButton.setImageResource(isTts?R.drawable.icon_ai_read:R.drawable.icon_tts_normal);
        }
    }

    @Override
    public void applySkin() {

    }

    /**
     * This has no null check, so it must be called after inflation. The drawable comes from this
     * view's own resources, not through the skin library.
     */
    public void setErrorOrHomeDrawable(int drawableResId){
        errorButton.setImageDrawable(getResources().getDrawable(drawableResId));
    }

    public interface ReaderTopActionBarOnClickListener {
        void topBack();
        void topError();
        void topShare();
        void toIntroducePage();
        void toVipPage();
        void startTtsMode();
    }
}

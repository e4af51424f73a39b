/*
 * Combines a banner gallery with a row of radio-button dots: it inflates its layout once, feeds
 * each new banner list to the gallery, rebuilds one dot per banner and checks the dot that matches
 * the gallery's current selection. Taps resolve the banner by position and pass its link type and
 * address to LinkCmdNavManager. setData fills both the local banners list and the gallery's
 * adapter from the same input; the selection listener reads the gallery's copy while the click
 * handler reads the local one.
 */
package com.brilano.book.ui.common.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brilano.book.R;
import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.ui.common.LinkCmdNavManager;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.ScreenUtils;

import tv.athena.klog.api.KLog;

import java.util.ArrayList;
import java.util.List;

public class BookTopBannerView extends RelativeLayout {
    private BookTopBannerGallery gallery;
    private RadioGroup radioGroup;
    /**
     * Holds the last list accepted by setData; it is compared with new input to skip repeats and
     * read by the built-in click handler.
     */
    private List<Banner> banners = new ArrayList<Banner>();

    private AdapterView.OnItemSelectedListener itemSelectedListener=new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if(!FP.isEmpty(gallery.getData())){
                // The modulo maps a looping gallery position onto a dot; for example, with 3
                // banners, position 7 checks the dot at index 1.
                View viewRadio=radioGroup.getChildAt(position%gallery.getData().size());
                if(viewRadio!=null){
                    radioGroup.check(viewRadio.getId());
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public BookTopBannerView(Context context) {
        super(context);
        initViews();
    }

    public BookTopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BookTopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_top_normal_banner, this, true);
        gallery = findViewById(R.id.banner_gallery);
        radioGroup = findViewById(R.id.banner_radiogroup);
        gallery.setFlipInterval(3 * 1000);
        gallery.setOnItemSelectedListener(itemSelectedListener);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KLog.debug("BookTopBannerView", "onItemClick: ");
                // The position is wrapped onto the banner count, as the gallery loops.
                if (!FP.isEmpty(banners)) {
                    Banner banner = banners.get(position % banners.size());
                    LinkCmdNavManager.getInstance().navToPage(view.getContext(), banner.nLinkType, banner.szLinkAddr);
                }
            }
        });
    }

    public void setData(List<Banner> datas) {
        //防刷 setData频繁走
        if (!banners.equals(datas) && datas != null) {
            banners.clear();
            banners.addAll(datas);
            //按banner个数设置indicator的显示与否
            if (radioGroup != null) {
                // With zero or one banner there is nothing to page through, so the dot row is
                // hidden.
                if (banners.size() <= 1) {
                    radioGroup.setVisibility(View.GONE);
                } else {
                    radioGroup.setVisibility(View.VISIBLE);
                }
            }

            gallery.setData(datas);
            addIndicators(datas);
            // Once the dots are rebuilt, the first one is checked; with an empty list there is no
            // child and nothing is checked.
            if (radioGroup.getChildAt(0) != null) {
                radioGroup.check(radioGroup.getChildAt(0).getId());
            }
        }
    }

    private void addIndicators(List<Banner> datas) {
        radioGroup.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            RadioButton button = new RadioButton(getContext());

            button.setPadding(6, 6, 6, 6);
            // Dot ids are 0x1234 plus the index, so the selection listener can check a dot through
            // the id of the child at that index.
            button.setId(0x1234 + i);
            button.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.book_top_normal_banner_selector));
            radioGroup.addView(button, createIndicatorParams());
        }
    }

    private RadioGroup.LayoutParams createIndicatorParams() {

        Context context = getContext();
        //宽高

        int w = ScreenUtils.dpToPx(context, 6.0F);
        int h = ScreenUtils.dpToPx(context, 6.0F);

        // Each dot is a 6 dp by 6 dp square with a 6 dp right margin, all converted to pixels.
        RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(w, h);
        //右边距
        param.rightMargin = ScreenUtils.dpToPx(context, 6.0F);
        return param;
    }

    /**
     * This replaces the click listener set in initViews, so the built-in navigation to the banner
     * link no longer runs.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }

    public List<Banner> getData() {
        // Returns the internal list itself, not a copy; changing it also changes what the
        // duplicate check in setData compares against.
        return banners;
    }

}

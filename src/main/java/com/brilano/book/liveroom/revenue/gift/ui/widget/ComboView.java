/*
 * Renders a combo count as a multiplier sign followed by up to five digit images, with one
 * ImageView per place value in a fixed inflated layout. showNumber splits the number into place
 * digits and fills only as many slots as the number has digits, and each filled digit also sets
 * the multiplier image. Numbers outside 1 to 99999 clear every slot instead.
 */
package com.brilano.book.liveroom.revenue.gift.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.union.yy.com.liveroom.R;

/**
 * 礼物连击个数叠加的View
 */
public class ComboView extends RelativeLayout {

    private Context context;
    private View contentView;
    /** 各个位数的imageview */
    private ImageView xView, myriabitView, thousandView, hundredsView, decadeView, unitView;
    private int numType = 0;

    public ComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    public ComboView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Indexed by digit value, so digitResIds[d] is the drawable for digit d; showNumber only ever
     * passes values 0 to 9.
     */
    private static final int[] digitResIds = new int[]{R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};

    private void initViews() {
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_combo, null);
        contentView.setLayoutParams(contentLayoutParams);
        addView(contentView);

        xView = (ImageView) contentView.findViewById(R.id.combo_x_iv);
        myriabitView = (ImageView) contentView.findViewById(R.id.iv_myriabit);
        thousandView = (ImageView) contentView.findViewById(R.id.iv_thousand);
        hundredsView = (ImageView) contentView.findViewById(R.id.iv_hundreds);
        decadeView = (ImageView) contentView.findViewById(R.id.iv_decade);
        unitView = (ImageView) contentView.findViewById(R.id.iv_unit);
    }

    public void setNumType(int numType) {
        this.numType = numType;
    }

    /**
     * Resource id 0 removes each ImageView's drawable, including the multiplier sign.
     */
    public void clearDigits() {
        xView.setImageResource(0);
        myriabitView.setImageResource(0);
        thousandView.setImageResource(0);
        hundredsView.setImageResource(0);
        decadeView.setImageResource(0);
        unitView.setImageResource(0);
    }

    public void showNumber(int number) {
        //---break down the digit---//
        int Myriabit = number / 10000;
        int Thousand = number / 1000 % 10;
        int Hundreds = number / 100 % 10;
        int Decade = number / 10 % 10;
        int Unit = number % 10;


        // The branch is chosen by digit count, so leading zero places are never drawn.
        if (number >= 1 && number < 10) {
            showDigit(Unit, unitView);
        } else if (number >= 10 && number < 100) {
            showDigit(Unit, unitView);
            showDigit(Decade, decadeView);
        } else if (number >= 100 && number < 1000) {
            showDigit(Unit, unitView);
            showDigit(Decade, decadeView);
            showDigit(Hundreds, hundredsView);
        } else if (number >= 1000 && number < 10000) {
            showDigit(Unit, unitView);
            showDigit(Decade, decadeView);
            showDigit(Hundreds, hundredsView);
            showDigit(Thousand, thousandView);
        } else if (number >= 10000 && number < 100000) {
            showDigit(Unit, unitView);
            showDigit(Decade, decadeView);
            showDigit(Hundreds, hundredsView);
            showDigit(Thousand, thousandView);
            showDigit(Myriabit, myriabitView);
        } else {
            // Reached for 0, negative numbers and anything from 100000 up, where a sixth digit
            // would have no slot.
            clearDigits();
        }
    }


    /**
     * Sets the multiplier sign on every call, so it appears whenever at least one digit is shown.
     */
    private void showDigit(int digit, ImageView view) {
        xView.setImageResource(R.drawable.num_x);
        view.setImageResource(digitResIds[digit]);
    }
}

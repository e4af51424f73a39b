/*
 * SmartRefreshLayout that installs its own header and footer when constructed. The header is a
 * ReadRefreshHeader with its status texts and arrow hidden. The footer is an anonymous
 * ClassicsFooter that shows noMoreDataStr once it is told there is no more data. initView runs
 * from the three-argument constructor, which the other two chain into, so every instance gets
 * both. noMoreDataStr is read when setNoMoreData(true) fires, so setNoMoreDataStr still takes
 * effect after construction.
 */
package com.brilano.book.ui.widget.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.read.base.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class ReadRefreshLayout extends SmartRefreshLayout {

    public ReadRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ReadRefreshLayout(Context context) {
        this(context, null);
    }

    public ReadRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private String noMoreDataStr = "到底了_(:з」∠)_，还没找您想看的小说，试试直接搜索~！";

    public void setNoMoreDataStr(String noMoreStr) {
        // Null or empty text is ignored, and the previous message is kept.
        if (!TextUtils.isEmpty(noMoreStr)) {
            noMoreDataStr = noMoreStr;
        }
    }

    public void initView(Context context) {
        setPrimaryColorsId(new int[]{R.color.white});
        //头部
        ClassicsHeader mHeader = new ReadRefreshHeader(context);
        mHeader.setAccentColor(getResources().getColor(R.color.color_acadb7));
        mHeader.setTextSizeTitle(12f);
        mHeader.setProgressResource(R.drawable.loading_anim);
        mHeader.setDrawableMarginRight(-10f);
        mHeader.setEnableLastTime(false);
        setRefreshHeader(mHeader);

        //底部
        ClassicsFooter mFooter = new ClassicsFooter(context){
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                // super runs first so that this title replaces its no-more-data text. The method
                // returns true whatever super returned.
                super.setNoMoreData(noMoreData);
                if (noMoreData) {
                    mTitleText.setText(noMoreDataStr);
                }
                return true;
            }
        };
        mFooter.setPrimaryColor(getResources().getColor(R.color.color_acadb7));
        mFooter.setProgressResource(R.drawable.loading_anim);
        mFooter.setDrawableMarginRight(10f);
        mFooter.setTextSizeTitle(12f);
        mFooter.setSpinnerStyle(SpinnerStyle.FixedBehind);
        mFooter.setPrimaryColorId(R.color.white);
        mFooter.setPrimaryColor(getResources().getColor(R.color.color_acadb7));
        // This static field is shared by every ClassicsFooter instance, not only this one.
        ClassicsFooter.REFRESH_FOOTER_LOADING = "精彩内容加载中";
        setRefreshFooter(mFooter);
    }


    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // Passes 0 as the delay argument of the two-argument overload.
        return super.finishRefresh(0, success);
    }

}

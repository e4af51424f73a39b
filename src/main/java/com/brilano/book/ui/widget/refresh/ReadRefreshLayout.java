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

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // Same path as r: both end in super.a(0, success).
        return r(success);
    }

    public ReadRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run between super() and this call, so noMoreDataStr is set before
        // initView.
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
        // Null or empty input keeps the previous text. The footer reads the field on each
        // setNoMoreData(true).
        if (!TextUtils.isEmpty(noMoreStr)) {
            noMoreDataStr = noMoreStr;
        }
    }

    public void initView(Context context) {
        b(new int[]{R.color.white});
        //头部
        ClassicsHeader mHeader = new ReadRefreshHeader(context);
        // Declared as ClassicsHeader, but these calls dispatch to the ReadRefreshHeader overrides.
        mHeader.a(getResources().getColor(R.color.color_acadb7));
        mHeader.a(12f);
        mHeader.c(R.drawable.loading_anim);
        mHeader.b(-10f);
        mHeader.a(false);
        a(mHeader);

        //底部
        ClassicsFooter mFooter = new ClassicsFooter(context){
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                // Always returns true, whatever the superclass returned.
                super.setNoMoreData(noMoreData);
                if (noMoreData) {
                    o.setText(noMoreDataStr);
                }
                return true;
            }
        };
        mFooter.b(getResources().getColor(R.color.color_acadb7));
        mFooter.c(R.drawable.loading_anim);
        mFooter.b(10f);
        mFooter.a(12f);
        mFooter.a(SpinnerStyle.FixedBehind);
        mFooter.e(R.color.white);
        mFooter.b(getResources().getColor(R.color.color_acadb7));
        // This is a static field, so the assignment changes every ClassicsFooter in the process.
        ClassicsFooter.c = "精彩内容加载中";
        a(mFooter);
    }


    @Override
    public SmartRefreshLayout r (boolean success) {
        return super.a(0, success);
    }

}

/*
 * Holds a click listener that opens the book intro page through ARouter's "/Home/BookIntro" route,
 * passing the given book id under the extra_book_id key.
 */
package com.brilano.book.ui.adunion

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object AdUnionHelper {

    /**
     *  跳转到小说介绍页面的点击事件
     */
    class BookIntroClickListener(private val bookId: String, val context: Context) : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance()
                .build("/Home/BookIntro")
                .withString("extra_book_id", bookId)
                .navigation(context);
        }
    }

}

package com.brilano.book.ui.personal.component

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.R
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.personal.presenter.FeedBackPresenter
import com.brilano.book.ui.widget.ToastUtils

/**
 * description: 意见反馈 (the text and a contact phone, handed to FeedBackPresenter)
 */
@Route(path = "/AppPersonal/Feed_Back")
class FeedBackActivity : BaseFragmentActivity() {

    override fun createPresenter(): MvpPresenter<*> = FeedBackPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_feed_back

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_feedback_submit).setOnClickListener {
            val msg = findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
            if (msg.isEmpty()) {
                ToastUtils.showBottom(getString(R.string.feedback_empty))
            } else {
                val phone = findViewById<EditText>(R.id.et_feedback_phone).text.toString().trim()
                (presenter as FeedBackPresenter).submitFeedback(msg, phone, emptyList())
            }
        }
    }
}

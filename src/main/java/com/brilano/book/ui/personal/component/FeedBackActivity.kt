/*
 * Collects a feedback text, a contact phone and chosen pictures, and passes them to
 * FeedBackPresenter on submit. Each picked picture comes back through onActivityResult and is kept
 * as a path in images. The add-picture label shows how many paths images holds.
 */
package com.brilano.book.ui.personal.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.R
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.photo.TakePhotoLauncher
import com.brilano.book.ui.personal.presenter.FeedBackPresenter
import com.brilano.book.ui.widget.ToastUtils

/**
 * description: 意见反馈 (the text, a contact phone and pictures picked from the album, handed to FeedBackPresenter)
 */
@Route(path = "/AppPersonal/Feed_Back")
class FeedBackActivity : BaseFragmentActivity() {

    /**
     * Picked picture paths in pick order, passed to the presenter as they stand at submit time.
     */
    private val images = ArrayList<String>()

    override fun createPresenter(): MvpPresenter<*> = FeedBackPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_feed_back

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_feedback_submit).setOnClickListener {
            val msg = findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
            // The text is trimmed first, so whitespace alone counts as empty and nothing is sent.
            if (msg.isEmpty()) {
                ToastUtils.showBottom(getString(R.string.feedback_empty))
            } else {
                // The phone is optional; an empty one is passed on as it is.
                val phone = findViewById<EditText>(R.id.et_feedback_phone).text.toString().trim()
                (presenter as FeedBackPresenter).submitFeedback(msg, phone, images)
            }
        }
        // pictures come from the album (method 2), uncropped
        findViewById<TextView>(R.id.tv_feedback_add_image).setOnClickListener {
            TakePhotoLauncher.start(this, REQUEST_IMAGE, 2, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // path is null when no data came back.
        val path = data?.getStringExtra("portrait_clip_key")
        // A result for another request, a cancel or a missing path adds nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && !path.isNullOrEmpty()) {
            images.add(path)
            findViewById<TextView>(R.id.tv_feedback_add_image).text = getString(R.string.feedback_images, images.size)
        }
    }

    companion object {
        /**
         * Request code matched in onActivityResult.
         */
        private const val REQUEST_IMAGE = 2012
    }
}

/*
 * Lets the user pick reading classes and saves the choice. onCreate asks GetReadTasteUseCase for
 * the classes and builds one checkbox per class, boys' classes first, then girls'. save sends the
 * checked classes' ids through ChangeReadTasteUseCase and closes the page when that call
 * completes. Both use cases are disposed in onDestroy.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.R
import com.brilano.book.core.readtaste.ReadTasteInfo
import com.brilano.book.core.readtaste.ReadTasteRecommendInfo
import com.brilano.book.core.readtaste.usecase.ChangeReadTasteUseCase
import com.brilano.book.core.readtaste.usecase.GetReadTasteUseCase
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.personal.presenter.MyReadStylePresenter
import com.brilano.book.ui.widget.ToastUtils
import io.reactivex.observers.DisposableObserver

/**
 * description: 阅读口味 (the classes for boys and girls, the chosen ones checked; saving keeps
 * the checked ones)
 */
@Route(path = "/AppPersonal/My_Read_Style")
class MyReadStyleActivity : BaseFragmentActivity() {

    private val getTaste = GetReadTasteUseCase()
    private val changeTaste = ChangeReadTasteUseCase()
    /**
     * Each checkbox maps to the class it shows, and save reads the classes back from here.
     */
    private val boxes = mutableMapOf<CheckBox, ReadTasteInfo.Data>()

    override fun createPresenter(): MvpPresenter<*> = MyReadStylePresenter()

    override fun getLayoutResId(): Int = R.layout.activity_my_read_style

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_taste_save).setOnClickListener { save() }
        getTaste.execute(object : DisposableObserver<ReadTasteInfo>() {
            override fun onNext(info: ReadTasteInfo) = showTaste(info)

            override fun onError(e: Throwable) = ToastUtils.showBottom(R.string.read_taste_load_fail)

            override fun onComplete() {}
        }, null)
    }

    private fun showTaste(info: ReadTasteInfo) {
        val container = findViewById<LinearLayout>(R.id.ll_taste_classes)
        // Views and map are cleared together, so they stay in step if the taste arrives again.
        container.removeAllViews()
        boxes.clear()
        for (data in info.aryBoy.orEmpty() + info.aryGirl.orEmpty()) {
            val box = CheckBox(this)
            box.text = data.szClassName
            // A class counts as already chosen only when bIsChoose is 1.
            box.isChecked = data.bIsChoose == 1
            container.addView(box)
            boxes[box] = data
        }
    }

    private fun save() {
        // For example, checked classes with ids 3 and 7 give "3,7", in the order the boxes were
        // added. With nothing checked the string is empty and is still sent.
        val chosen = boxes.filterKeys { it.isChecked }.values.joinToString(",") { it.nClass3Id.toString() }
        changeTaste.execute(object : DisposableObserver<ReadTasteRecommendInfo>() {
            override fun onNext(info: ReadTasteRecommendInfo) {}

            override fun onError(e: Throwable) = ToastUtils.showBottom(R.string.read_taste_save_fail)

            // The page closes only on completion; a failure shows a toast and leaves the page
            // open.
            override fun onComplete() = finish()
        }, ChangeReadTasteUseCase.Params(chosen))
    }

    override fun onDestroy() {
        getTaste.dispose()
        changeTaste.dispose()
        super.onDestroy()
    }
}

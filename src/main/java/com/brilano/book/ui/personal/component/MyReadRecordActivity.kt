/*
 * Hosts the read-history list in a fragment container.
 */
package com.brilano.book.ui.personal.component

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.brilano.book.R
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.personal.presenter.MyReadRecordPresenter
import com.brilano.book.ui.readhistory.ReadHistoryFragment

/**
 * description: 阅读记录 (hosts the read-history list)
 */
@Route(path = "/AppPersonal/My_Read_Record")
class MyReadRecordActivity : BaseFragmentActivity() {

    override fun createPresenter(): MvpPresenter<*> = MyReadRecordPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_my_read_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // brings back the earlier fragment, and adding another would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_read_record, ReadHistoryFragment()).commit()
        }
    }
}

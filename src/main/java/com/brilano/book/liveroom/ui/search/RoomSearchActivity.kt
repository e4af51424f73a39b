/*
 * Hosts a room search screen that puts a search history fragment and a result fragment into one
 * container and switches between them with hide and show. Typing, the IME search key and the clear
 * button drive that switching: submitting a search hides the keyboard and shows results, and
 * emptying the text brings the history back. An empty input falls back to the field's hint, which
 * callers can set from a list of default entries. A delayed focus request is kept on the
 * activity's handler, and that handler is cleared in onDestroy.
 */
package com.brilano.book.liveroom.ui.search

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.ImmersionBar
import com.brilano.book.liveroom.ui.search.entity.RoomDefaultEntity
import com.brilano.book.liveroom.ui.search.presenter.RoomSearchPresenter
import com.brilano.book.ui.base.BaseFragmentActivity
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.KeyboardUtils
import kotlinx.android.synthetic.main.activity_room_search.*
import tv.athena.klog.api.KLog

@Route(path = "/Voice/Search")
class RoomSearchActivity : BaseFragmentActivity() {

    /**
     * Holds the delayed focus request so that onDestroy can remove it before the activity goes
     * away.
     */
    private val handler = Handler()
    private var historyFragment: RoomSearchHistoryFragment? = null
    private var resultFragment: RoomSearchResultFragment? = null

    override fun createPresenter() = createSearchPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSearch()
        initData()
        initListeners()
    }

    override fun getLayoutResId() = R.layout.activity_room_search

    override fun initImmersionBar() {
        super.initImmersionBar()
        // keyboardEnable lets the layout adjust when the soft keyboard opens, and the status bar
        // gets dark font at alpha 0.2.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init()
    }

    protected open fun createSearchPresenter(): RoomSearchPresenter {
        return RoomSearchPresenter()
    }

    private fun initSearch() {
        // History is shown first and then the field is focused, so the keyboard opens over the
        // history list.
        showHistoryFragment()
        focusSearchInput()
    }

    fun focusSearchInput() {
        // The 500 ms delay gives the window time to settle before focus and the keyboard are
        // requested; onDestroy removes this callback.
        handler?.postDelayed({
            search_et?.setFocusable(true)
            search_et?.requestFocus()
            KeyboardUtils.showSoftInput(this@RoomSearchActivity, search_et)
        }, 500)
    }

    fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(this, search_et)
    }

    /**
     * Returns the typed text, or the current hint when nothing is typed, so a search for the hint
     * uses the hint's wording.
     */
    fun getSearchText(): String {
        val str: String
        if (!TextUtils.isEmpty(search_et?.text.toString())) {
            str = search_et?.text.toString()
        } else {
            str = getSearchHint()
        }
        return str
    }

    fun setSearchContent(content: String, isNeedAssoication: Boolean) {
        KLog.info("RoomSearchActivity", "setSearchContent content=${content}" + "isNeedAssoication=false")
        search_et?.setText(content)
        if (!TextUtils.isEmpty(content)) {
            // Moves the cursor to the end of the new text; with empty content there is nothing to
            // select past.
            search_et?.setSelection(content.length)
        }
    }

    fun setSearchHint(content: String) {
        // An empty string leaves the current hint unchanged.
        if (!TextUtils.isEmpty(content)) {
            search_et?.hint = content
        }
    }

    fun getSearchHint(): String {
        return search_et?.hint.toString()
    }

    fun getDefaultHint(): String {
        return resources.getString(R.string.room_search_hint)
    }

    fun showHistoryFragment() {
        val manager = getSupportFragmentManager()
        val transaction = manager.beginTransaction()

        if (resultFragment != null) {
            transaction.hide(resultFragment!!)
        }

        // The history fragment is created only on the first call, and later calls refresh the
        // existing one and show it again.
        if (historyFragment == null) {
            historyFragment = RoomSearchHistoryFragment.Companion.newInstance()
            val fragment = historyFragment!!

            if (!fragment.isAdded) {
                val tag = "room_search_history_tag"
                // A fragment with this tag can already exist after the activity is recreated, and
                // adopting it avoids adding a second copy.
                val oldFragment = manager.findFragmentByTag(tag)
                if (oldFragment == null) {
                    transaction.add(R.id.search_container_fragmelayout, fragment, tag).commitAllowingStateLoss()
                } else {
                    // Restored with the activity: both fragments are taken over as they were shown.
                    historyFragment = oldFragment as RoomSearchHistoryFragment
                    resultFragment = manager.findFragmentByTag("room_search_result_tag") as RoomSearchResultFragment?
                }
            }
        } else {
            historyFragment?.let {
                it.refresh()
                transaction.show(it).commitAllowingStateLoss()
            }
        }
    }

    fun showResultFragment() {
        KeyboardUtils.hideSoftInput(this, search_et)

        val manager = getSupportFragmentManager()
        val transaction = manager.beginTransaction()

        if (historyFragment != null) {
            transaction.hide(historyFragment!!)
        }

        // Only the first call adds a new result fragment; later calls show the existing one and
        // ask it to load results for the current text.
        if (resultFragment == null) {
            resultFragment = RoomSearchResultFragment.Companion.newInstance()
            val fragment = resultFragment!!

            if (!fragment.isAdded) {
                val tag = "room_search_result_tag"
                val oldFragment = manager.findFragmentByTag(tag)
                if (oldFragment == null) {
                    transaction.add(R.id.search_container_fragmelayout, fragment, tag).commitAllowingStateLoss()
                }
            }

        } else {
            transaction.show(resultFragment!!).commitAllowingStateLoss()
            resultFragment?.run { loadSearchResults() }
        }
    }

    private fun initData() {

    }

    private fun initListeners() {
        findViewById<View>(R.id.cancel_tv).setOnClickListener {
            if (KeyboardUtils.isSoftInputShown(this)) {
                KeyboardUtils.hideCurrentSoftInput(this)
            }
            finish()
        }

        // Returning true consumes the action; the final false leaves the IME free to run its own
        // handling after a search.
        search_et?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = search_et?.text.toString().trim()
                // With an empty field and the default hint there is nothing to search for, so a
                // toast is shown and no result page opens.
                if (TextUtils.isEmpty(text) && getSearchHint().contentEquals(getDefaultHint())) {
                    ToastUtils.showCenter("请输入搜索内容")
                    return@setOnEditorActionListener true
                }

                // An empty input falls back to searching for the current hint
                if (TextUtils.isEmpty(text) && !getSearchHint().contentEquals(getDefaultHint())) {
                    // For example, with hint "abc" and an empty field, the field becomes "abc",
                    // and getSearchText then returns it for the result page.
                    setSearchContent(getSearchHint(), false)
                }

                KeyboardUtils.hideSoftInput(this, search_et)
                showResultFragment()
            }
            false
        }

        search_et?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Any text shows the clear button; an empty field goes back to history, which also
                // runs after the clear button empties the field.
                if (charSequence.length > 0) {
                    clear_iv?.visibility = View.VISIBLE
                } else {
                    showHistoryFragment()
                    clear_iv?.visibility = View.GONE
                }

            }

            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

        })

        clear_iv?.setOnClickListener {
            search_et?.setText("")
        }
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun setHintFromList(list: List<RoomDefaultEntity>) {
        // Uses only the first entry's word, so the list must not be empty or indexing throws.
        setSearchHint(list[0].szWord)
    }

    companion object
}

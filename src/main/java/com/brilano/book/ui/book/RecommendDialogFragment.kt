/*
 * Shows a book recommendation dialog built from a serialized BaseBook. newInstance stores the book
 * in the arguments, onCreate reads it back, and onViewCreated fills in the cover, title,
 * description, author, popularity and button handlers. Callers open it through showWithListeners,
 * which sets the confirm and cancel listeners before showing it synchronously. The listeners are
 * cleared on detach, and the cover image request is cleared on dismiss.
 */
package com.brilano.book.ui.book

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import com.brilano.book.R
import com.brilano.book.core.book.BaseBook
import com.brilano.book.ui.util.FormatUtil
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class RecommendDialogFragment : RxAppCompatDialogFragment() {

    /**
     * Requires the bookInfo argument that newInstance sets; it is read in onCreate, before
     * bindBook uses it.
     */
    private lateinit var book: BaseBook
    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    companion object {

        @JvmStatic
        fun newInstance(bookInfo: BaseBook) =
            RecommendDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("bookInfo", bookInfo)
                }
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            book = it.getSerializable("bookInfo") as BaseBook
        }
        // Removes the title bar, and a theme of 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_dialog, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBook(book)


    }


    // the support library's Fragment has no requireView()
    private fun requireView(): View = view!!

    private fun bindBook(book: BaseBook) {
        //封面
        val coverView = requireView().findViewById<ImageView>(R.id.iv_cover)
        loadCover(coverView, book.szCover)

        //书名
        requireView().findViewById<TextView>(R.id.tv_book_title).setText(book.szBookName)
        requireView().findViewById<TextView>(R.id.tv_book_desc).setText(book.szDesc)
        // Names longer than 9 characters are cut. A 12-character name shows its first 9 characters
        // plus "...".
        requireView().findViewById<TextView>(R.id.tv_author).setText(if (book.szAuthor.length > 9) {
            "${book.szAuthor.substring(0, 9)}..."
        } else {
            book.szAuthor
        })
        // FormatUtil formats the popularity count with a unit, and a suffix is then appended.
        requireView().findViewById<TextView>(R.id.tv_viewer_count).setText("${FormatUtil.formatCountWithUnit(book.nPopularity)}人气")
        // Each click forwards its button to whichever listener showWithListeners set; until then,
        // clicks do nothing.
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            cancelListener?.onClick(requireView().findViewById<TextView>(R.id.btn_cancel))
        }
        requireView().findViewById<TextView>(R.id.btn_sure).setOnClickListener {
            confirmListener?.onClick(requireView().findViewById<TextView>(R.id.btn_sure))
        }
    }

    private fun loadCover(view: ImageView, cover: String) {
        // The cover is not loaded while the fragment is not attached to an activity.
        activity?.let {
            Axis.getService(IImageloaderService::class.java)!!.with(it as Activity).asDrawable().load(cover).into(view)
        }
    }


    fun showWithListeners(manager: FragmentManager?, tag: String?, onConfirmClick: View.OnClickListener, onCancelClick: View.OnClickListener) {
        confirmListener = onConfirmClick
        cancelListener = onCancelClick
        // showNow adds the fragment synchronously, and the listeners are assigned first so that no
        // click finds them unset.
        super.showNow(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        activity?.let {
            // Releases the image request held for the cover view; the fragment's view must still
            // exist at dismiss.
            Axis.getService(IImageloaderService::class.java)!!.clear(it as Context, requireView().findViewById<ImageView>(R.id.iv_cover))
        }
        super.onDismiss(dialog)
    }
    override fun onDetach() {
        // Clearing the listeners on detach releases references to the caller's handlers.
        confirmListener = null
        cancelListener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

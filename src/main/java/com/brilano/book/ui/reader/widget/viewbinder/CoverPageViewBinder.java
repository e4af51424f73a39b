package com.brilano.book.ui.reader.widget.viewbinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilano.book.R;
import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.usecase.BookListUseCase;
import com.brilano.book.readerengine.domain.page.CoverPage;
import com.brilano.book.repository.observer.CompleteIgnoringObserver;
import com.brilano.book.ui.reader.widget.viewbinder.pageview.CoverPageView;
import com.brilano.book.ui.widget.viewholder.CommonViewHolder;
import com.brilano.book.ui.widget.viewholder.ViewHolderHelper;
import com.brilano.book.utils.CopyrightUtils;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.axis.Axis;
import tv.athena.imageloader.api.IImageloaderService;
import tv.athena.klog.api.KLog;

public class CoverPageViewBinder extends me.drakeet.multitype.ItemViewBinder<CoverPage, CommonViewHolder> {
    @NonNull
    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        Context context = layoutInflater.getContext();
        return new CommonViewHolder(ViewHolderHelper.get(context, viewGroup, R.layout.reader_book_cover_page));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, @NonNull CoverPage page) {
        // The holder's root view must be a CoverPageView, or this cast throws ClassCastException.
        CoverPageView view = (CoverPageView) commonViewHolder.getHelper().getConvertView();
        view.setPage(page);

        //封面信息
        TextView bookName = (TextView) commonViewHolder.getHelper().getView(R.id.book_name);
        TextView author = (TextView) commonViewHolder.getHelper().getView(R.id.book_author);
        ImageView bookImg = (ImageView) commonViewHolder.getHelper().getView(R.id.book_img);
        TextView bookInfo = (TextView) commonViewHolder.getHelper().getView(R.id.book_copyright);

        //封面书名
        bookName.setText(page.getBookTitle());
        //封面作者
        author.setText(page.getAuthor());
        //封面书的图片
        IImageloaderService it = Axis.INSTANCE.getService(IImageloaderService.class);
        // Loads into the ImageView using the cover view's context, from the page's cover path.
        it.with(view.getContext()).asDrawable().load(page.getCoverPath()).into(bookImg);
        //从书籍接口获取书籍信息
        CoverPageViewBinder.this.loadBookInfo(page.getBookId(),bookInfo);
    }

    /**
     * Issues a one-item book list query with the book id as keyword; the observer keeps the
     * TextView passed in and writes to it whenever the result arrives.
     */
    private void loadBookInfo(String bookId,TextView bookInfo) {
        BookListUseCase useCase = new BookListUseCase();
        BookListUseCase.BookListParams params = new BookListUseCase.BookListParams();
        params.keyword = bookId;
        params.pageSize = 1;
        List<String> fields = new ArrayList<>();
        fields.add("szCopyright");
        // The query-field string is built from a single-field list and stored in sortOrder.
        params.sortOrder = CopyrightUtils.getInstance().buildQueryField(fields);
        useCase.execute(new CompleteIgnoringObserver<List<Book>>(){
            @Override
            public void onNext(List<Book> o) {
                onBooksLoaded(o);
            }

            public void onBooksLoaded(List<Book> books) {
                if (books == null || books.size() <= 0) {
                    return;
                }
                KLog.info("CoverPageViewBinder", "loadBookInfo onNext : " + books.toString());
                // With pageSize 1, only the first book is read.
                Book book = books.get(0);
                bookInfo.setText(book.objBookExtData.szCopyright + "");
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("CoverPageViewBinder", "loadBookInfo error", e);
            }
        }, params);

    }
}

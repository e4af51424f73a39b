package com.brilano.book.core.report.bookreport;

import com.brilano.book.core.report.ReportApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.utils.CopyrightUtils;

import io.reactivex.Observable;

/**
 * 上报用例
 */
public class BookReport extends UseCase<String, BookReport.Args> {
    ReportApi reportApi;

    protected BookReport(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        reportApi = ReportApi.Provider.getInstance();
    }

    /**
     * Defaults to the IO executor and the UI post thread, both passed on to UseCase.
     */
    public BookReport() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(Args args) {
        // A new object per call, so parameters never carry over between reports.
        CopyrightUtils param = new CopyrightUtils();
        param.put("bookId", args.bookId);
        param.put("type", args.type);
        return reportApi.report(param);
    }

    /**
     * 接口参数
     */
    public static class Args {
        public String type;
        // 书ID
        public String bookId;
    }
}

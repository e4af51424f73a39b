/*
 * Retrofit declarations of the book HTTP endpoints: book info, bookshelf read and add, module book
 * changes, module lists for a book, and recommendations at chapter end and on leaving the reader.
 * Each call returns an RxJava Observable of an ApiResponse wrapping the body, which needs an
 * RxJava call adapter registered with Retrofit.
 */
package com.brilano.book.core.book;

import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.base.ExitRecommend;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ModuleBookNetApi {
    /**
     * Each argument becomes a URL query parameter; Retrofit leaves out any query parameter whose
     * value is null.
     */
    @GET("/bookinfo/book")
    Observable<ApiResponse<List<Book>>> getBookInfo(@Query("nType") int nType,
                                                     @Query("aryBookID") String aryBookID,
                                                     @Query("nNeedThrdTypeData") int nNeedThrdTypeData,
                                                     @Query("szField") String szField);

    @GET("/bookshelf")
    Observable<ApiResponse<BookTraceRsp>> getBookTraceRsp(@Query("nFirstLogin") int nFirstLogin);

    /**
     * FormUrlEncoded is required for the Field parameter; the whole request is sent in a single
     * form field, reqdata.
     */
    @FormUrlEncoded
    @POST("/bookshelf")
    Observable<ApiResponse<String>> addToBookRack(@Field("reqdata") String str);

    /**
     * A PUT with a form body of three fields: module id, action and book ids.
     */
    @FormUrlEncoded
    @PUT("/module")
    Observable<ApiResponse<ModuleInfo>> reqChangeModuleBookData(@Field("nModuleId") String moduleId,
                                                        @Field("szAction") String szAction,
                                                        @Field("aryBookId") String bookIds);

    /**
     * The response is a list of ModuleInfo for the given book and module ids.
     */
    @GET("/module")
    Observable<ApiResponse<List<ModuleInfo>>> getIntroBookList(@Query("szBookId") String bookId,
                                                              @Query("nModuleId") String moduleId);

    @GET("/bookinfo/reader/chapter/seg/recom")
    Observable<ApiResponse<ChapterEndRecommend>> reqChapterEndRecommendData(@Query("szBookId") String bookId);

    @GET("/chapter/end/recommend")
    Observable<ApiResponse<ExitRecommend>> reqExitReaderRecommendBookInfo(@Query("szBookId") String bookId);
}

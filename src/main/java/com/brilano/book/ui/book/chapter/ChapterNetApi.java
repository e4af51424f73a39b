/*
 * Retrofit declarations for the chapter endpoints: a range of chapters around one chapter, list
 * lookups by chapter or by book with offset, limit and sort, and an authorization read and an
 * unlock post. Each reply comes wrapped in ApiResponse as an RxJava stream.
 */
package com.brilano.book.ui.book.chapter;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.Maybe;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChapterNetApi {
    @GET("bookinfo/chapter/adjacent")
    Observable<ApiResponse<ChapterListResponse>> getChapterRange(
            @Query("nType") int getType,
            @Query("szBookID") String bookId,
            @Query("szChapterID") String chapterId,
            @Query("nPreSize") int preSize,
            @Query("nNextSize") int nextSize);

    /**
     * The leading slash makes Retrofit resolve these paths from the host root, while the adjacent
     * and chapter_auth paths resolve under the base URL's path.
     */
    @GET("/bookinfo/chapter")
    Observable<ApiResponse<ChapterListResponse>> getChapterList(
            @Query("nType") int getType,
            @Query("szChapterID") String chapterId);

    @GET("/bookinfo/chapter")
    Observable<ApiResponse<ChapterListResponse>> getChapterList(
            @Query("nType") int getType,
            @Query("szBookID") String bookId,
            @Query("nOffset") int offset,
            @Query("nLimit") int limit,
            @Query("nSort") int sort);

    @GET("chapter_auth")
    Observable<ApiResponse<ChapterAuthResult>> chapterAuth(
            @Query("nDevType")int devType
    );

    @POST("chapter_auth")
    Maybe<ApiResponse> unLockChapter();
}

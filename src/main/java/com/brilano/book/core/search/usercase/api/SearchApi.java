/*
 * Declares the Retrofit GET endpoints behind search: suggestions, full results, an author's books,
 * default keywords and recommended words. Each method maps its arguments to the named query
 * parameters and returns an RxJava Observable of ApiResponse wrapping the payload, with offset and
 * limit paging the results. The enum singletons in the resp package obtain this interface from
 * ReaderNetServices and fill in the extra int parameters.
 */
package com.brilano.book.core.search.usercase.api;

import com.brilano.book.core.search.RecommendData;
import com.brilano.book.core.search.SearchAssociationItem;
import com.brilano.book.core.search.SearchAuthorResultItem;
import com.brilano.book.core.search.SearchResultItem;
import com.brilano.book.core.search.WordEntity;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    @GET("/book/search/assocaite")
    Observable<ApiResponse<List<SearchAssociationItem>>> think(
            @Query("szInput") String input,
            @Query("nOffset") int offset,
            @Query("nLimit") int limit,
            @Query("nAuthorNum") int authorNum);

    /**
     * nAuthorNum and szVersion are sent as ints, and SearchResultResp passes 1 for both.
     */
    @GET("/book/search/result")
    Observable<ApiResponse<List<SearchResultItem>>> searchWord(
            @Query("szInput") String input,
            @Query("nOffset") int offset,
            @Query("nLimit") int limit,
            @Query("nAuthorNum") int authorNum,
            @Query("szVersion") int version);

    @GET("/bookinfo/author/books")
    Observable<ApiResponse<List<SearchAuthorResultItem>>> searchAuthor(
            @Query("szAuthor") String author,
            @Query("nOffset") int offset,
            @Query("nLimit") int limit);

    @GET("/book/search/default")
    Observable<ApiResponse<List<WordEntity>>> queryDefaultKeyWord(
            @Query("nOffset") int offset,
            @Query("nLimit") int limit);

    @GET("/book/search/recommend")
    Observable<ApiResponse<RecommendData>> queryRecommendWord(
            @Query("nOffset") int offset,
            @Query("nLimit") int limit,
            @Query("szAppData") String appData);
}

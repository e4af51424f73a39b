/*
 * Declares a paged fetch that emits a BookRackRecommendEntity, and a provider whose getInstance
 * always returns the single enum repository instance.
 */
package com.brilano.book.core.book;

import com.brilano.book.core.book.base.BookRackRecommendEntity;

import io.reactivex.Observable;

public interface ModuleBookRackRecommendApi {

    public static class ModuleBookRackRecommendApiProvider {
        public static ModuleBookRackRecommendApi getInstance() {
            return ModuleBookRackRecommendRepository.INSTANCE;
        }
    }

    Observable<BookRackRecommendEntity> getRecommendData(int pageIndex, int pageSize);
}

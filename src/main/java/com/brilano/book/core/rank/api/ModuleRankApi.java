/*
 * Declares the rank module's two reactive queries, for one page of a ranking's books and for the
 * list of ranking categories, and has the nested provider hand out the repository as the
 * implementation.
 */
package com.brilano.book.core.rank.api;

import com.brilano.book.core.rank.ModuleRankRepository;
import com.brilano.book.core.rank.RankBookRes;
import com.brilano.book.core.rank.RankCategoryEntity;

import io.reactivex.Observable;

import java.util.List;

public interface ModuleRankApi {
    Observable<RankBookRes> getRankBookRes(int rankId, int page);

    Observable<List<RankCategoryEntity>> getRankCategoryList();

    class Provider {
        /**
         * Returns the INSTANCE field of ModuleRankRepository rather than building a new object, so
         * all callers receive that same object.
         */
        public static ModuleRankApi get() {
            return ModuleRankRepository.INSTANCE;
        }
    }
}

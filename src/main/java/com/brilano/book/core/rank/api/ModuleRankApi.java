package com.brilano.book.core.rank.api;

import com.brilano.book.core.rank.ModuleRankRepository;
import com.brilano.book.core.rank.RankBookRes;
import com.brilano.book.core.rank.RankCategoryEntity;

import io.reactivex.e_2;

import java.util.List;

public interface ModuleRankApi {
    e_2<RankBookRes> getRankBookRes(int rankId, int page);

    e_2<List<RankCategoryEntity>> getRankCategoryList();

    /**
     * Every caller gets the same ModuleRankRepository enum singleton, so state is shared.
     */
    class Provider {
        public static ModuleRankApi get() {
            return ModuleRankRepository.INSTANCE;
        }
    }
}

/*
 * Title-banner display module that gathers the banners of every source of a TitleBannerModule into
 * one flat list. parseModule builds it through the TitleBannerModule constructor. setBanners and
 * getNormalBanners let callers replace or read that list.
 */
package com.brilano.book.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.liveroom.core.module.model.BannerSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.TitleBannerModule;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * banner module of parent Title (BANNER)
 */
@Keep
public class ModuleTitleBanner extends Module {

    /**
     * Banners of all sources
     *
     */
    @SerializedName("aryBanner")
    private List<Banner> aryBanner;

    public ModuleTitleBanner() {
        this.moduleType = ModuleType.TITLE_BANNER;
    }

    public ModuleTitleBanner(TitleBannerModule titleBannerModule) {
        this();
        parseCommonBannerModule(titleBannerModule);
    }

    /**
     * @param titleBannerModule parse CommonBannerModule
     */
    public void parseCommonBannerModule(TitleBannerModule titleBannerModule) {
        // The list is created once and cleared before refilling, so parsing again replaces the
        // banners instead of appending. A null module or null sources leave it empty.
        if (aryBanner == null) {
            aryBanner = new ArrayList<>();
        }
        aryBanner.clear();
        if (titleBannerModule != null && titleBannerModule.arySource != null) {
            for (BannerSource bannerSource : titleBannerModule.arySource) {
                if (FP.size(bannerSource.aryBanner) > 0) {
                    aryBanner.addAll(bannerSource.aryBanner);
                }
            }
        }
    }


    /**
     * @param aryBanner aryBanner
     */
    public void setBanners(List<Banner> aryBanner) {
        this.aryBanner = aryBanner;
    }

    /**
     * @return aryBanner
     */
    public List<Banner> getNormalBanners() {
        // When FP.size reports no banners, a new empty list is returned, so changes to it do not
        // reach the module. Otherwise the field itself is returned, and edits to it do.
        if (FP.size(aryBanner) == 0) {
            return new ArrayList<Banner>();
        }
        return aryBanner;
    }

    @Override
    public String toString() {
        return "ModuleTitleBanner{" +
                "aryBanner=" + aryBanner +
                ", moduleType=" + moduleType +
                ", baseModuleInfo=" + baseModuleInfo +
                '}';
    }

}

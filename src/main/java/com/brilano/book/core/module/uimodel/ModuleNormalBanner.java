/*
 * Banner-slot UI module. The constructor that takes a CommonBannerModule tags the module
 * COMMON_BANNER and flattens the banners of its sources, in source order, into the single
 * aryBanner list. getNormalBanners exposes that list, and Gson serializes it under aryBanner.
 */
package com.brilano.book.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.base.ModuleType;
import com.brilano.book.core.module.model.Banner;
import com.brilano.book.core.module.model.BannerSource;
import com.brilano.book.core.module.model.CommonBannerModule;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description：推荐位模块</p>
 */
@Keep
public class ModuleNormalBanner extends Module{

    public ModuleNormalBanner() {
        moduleType = ModuleType.COMMON_BANNER;
    }

    public ModuleNormalBanner(CommonBannerModule module) {
        this();
        parseCommonBannerModule(module);
    }


    public void parseCommonBannerModule(CommonBannerModule module) {
        // The list is created lazily and then cleared, so parsing again replaces earlier banners
        // rather than appending. A list stored by setBanners is the one emptied here.
        if (aryBanner == null) {
            aryBanner = new ArrayList<>();
        }
        aryBanner.clear();
        if (module != null && FP.size(module.arySource) > 0) {
            BannerSource bannerSource;
            for (int i = 0; i < module.arySource.size(); i++) {
                bannerSource = module.arySource.get(i);
                // Only null sources and null banner lists are skipped; an empty list adds nothing.
                // For example, [A with 2 banners, null, B with 3] yields 5 banners: A's, then B's.
                if (bannerSource != null && bannerSource.aryBanner != null) {
                    aryBanner.addAll(bannerSource.aryBanner);
                }
            }
        }
    }

    public void setBanners(List<Banner> normalBannerModelList) {
        this.aryBanner = normalBannerModelList;
    }

    public List<Banner> getNormalBanners() {
        // A null or empty list returns a new empty list, not the stored field, so callers cannot
        // fill the module through the result.
        if (FP.size(aryBanner) == 0) {
            return new ArrayList<>();
        }
        return aryBanner;
    }


    /**
     * 普通推荐栏轮播图
     */
    @SerializedName("aryBanner")
    public List<Banner> aryBanner;

    @Override
    public String toString() {
        return "ModuleNormalBanner{" +
                "aryBanner=" + aryBanner +
                ", moduleType=" + moduleType +
                ", baseModuleInfo=" + baseModuleInfo +
                '}';
    }
}

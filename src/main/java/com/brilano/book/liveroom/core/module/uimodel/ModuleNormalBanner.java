/*
 * Builds the common-banner module shown in the live room: it merges the banners of each source of
 * a CommonBannerModule into one list, in source order, under the COMMON_BANNER module type. The
 * model constructor parses at creation, setBanners swaps in a caller's list, and getNormalBanners
 * reads the result.
 */
package com.brilano.book.liveroom.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Banner;
import com.brilano.book.liveroom.core.module.model.BannerSource;
import com.brilano.book.liveroom.core.module.model.CommonBannerModule;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ModuleNormalBanner extends com.brilano.book.liveroom.core.module.model.Module {

    @SerializedName("aryBanner")
    public List<Banner> aryBanner;

    public ModuleNormalBanner() {
        moduleType = ModuleType.COMMON_BANNER;
    }

    public ModuleNormalBanner(CommonBannerModule model) {
        this();
        parseCommonBannerModule(model);
    }

    /**
     * Reuses and clears the held list, so a second parse replaces the first; sources whose banner
     * list has no entries add nothing.
     */
    public void parseCommonBannerModule(CommonBannerModule model) {
        if (aryBanner == null) {
            aryBanner = new ArrayList<>();
        }
        aryBanner.clear();
        if (model != null) {
            if (FP.size(model.arySource) > 0) {
                for (BannerSource source : model.arySource) {
                    if (FP.size(source.aryBanner) > 0) {
                        aryBanner.addAll(source.aryBanner);
                    }
                }
            }
        }
    }

    public void setBanners(List<Banner> aryBanner) {
        this.aryBanner = aryBanner;
    }

    /**
     * When the list is empty a new empty list comes back, so adding to it does not touch the
     * module; otherwise the live field is returned.
     */
    public List<Banner> getNormalBanners() {
        if (FP.size(aryBanner) == 0) {
            return new ArrayList<>();
        }
        return aryBanner;
    }

    @Override
    public String toString() {
        return "ModuleNormalBanner{" +
                "aryBanner=" + aryBanner +
                ", moduleType=" + moduleType +
                ", baseModuleInfo=" + baseModuleInfo +
                '}';
    }
}

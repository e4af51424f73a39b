/*
 * Icon-set UI module. The constructor that takes an IconSetModule tags the module ICON_SET and
 * flattens the icons of its sources, in order, into the single aryIcon list. getIconList exposes
 * that list, and Gson serializes it under aryIcon.
 */
package com.brilano.book.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.core.module.base.ModuleType;
import com.brilano.book.core.module.model.Icon;
import com.brilano.book.core.module.model.IconSetModule;
import com.brilano.book.core.module.model.IconSetSource;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description：分类模块</p>
 */
@Keep
public class ModuleIconSet extends Module{

    public ModuleIconSet() {
        moduleType = ModuleType.ICON_SET;
    }

    public ModuleIconSet(IconSetModule module) {
        this();
        parseCommonBannerModule(module);
    }


    public void parseCommonBannerModule(IconSetModule module) {
        // The list is created lazily and then cleared, so a second parse replaces the earlier
        // icons instead of appending. If setModelList stored a caller's list, this clear empties
        // that same list.
        if (aryIcon == null) {
            aryIcon = new ArrayList<>();
        }
        aryIcon.clear();
        if (module != null && FP.size(module.arySource) > 0) {
            IconSetSource iconSetSource;
            for (int i = 0; i < module.arySource.size(); i++) {
                iconSetSource = module.arySource.get(i);
                // Null sources and sources whose icon list is null or empty are skipped. For
                // example, sources [A with 2 icons, null, B with 0, C with 1] give 3 icons: A's
                // two, then C's.
                if (iconSetSource == null || FP.size(iconSetSource.aryIcon) <= 0) continue;
                aryIcon.addAll(iconSetSource.aryIcon);
            }
        }
    }

    public void setModelList(List<Icon> normalBannerModelList) {
        this.aryIcon = normalBannerModelList;
    }

    public List<Icon> getIconList() {
        // A null or empty list returns a new empty list, not the stored one, so adding to the
        // result does not change the module.
        if (FP.size(aryIcon) == 0) {
            return new ArrayList<>();
        }
        return aryIcon;
    }

    /**
     * 分类的数据模型
     */
    @SerializedName("aryIcon")
    public List<Icon> aryIcon;

    @Override
    public String toString() {
        return "ModuleIconSet{" +
                "aryIcon=" + aryIcon +
                ", moduleType=" + moduleType +
                ", baseModuleInfo=" + baseModuleInfo +
                '}';
    }
}

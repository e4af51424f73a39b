/*
 * Builds the icon-set module shown in the live room: it flattens the icons of every non-null
 * source of an IconSetModule into one list, in source order, under the ICON_SET module type. The
 * model constructor fills the list at creation, parseCommonBannerModule can refill it later, and
 * getIconList hands out the result.
 */
package com.brilano.book.liveroom.core.module.uimodel;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.Icon;
import com.brilano.book.liveroom.core.module.model.IconSetModule;
import com.brilano.book.liveroom.core.module.model.IconSetSource;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ModuleIconSet extends com.brilano.book.liveroom.core.module.model.Module {

    @SerializedName("aryIcon")
    public List<Icon> aryIcon;

    public ModuleIconSet() {
        moduleType = ModuleType.ICON_SET;
    }

    /**
     * Chaining to the no-argument constructor sets moduleType before the list is parsed.
     */
    public ModuleIconSet(IconSetModule model) {
        this();
        parseCommonBannerModule(model);
    }

    /**
     * Clears the held list before filling, so repeated calls replace rather than append; that
     * clear also empties a list passed in through setModelList.
     */
    public void parseCommonBannerModule(IconSetModule model) {
        if (aryIcon == null) {
            aryIcon = new ArrayList<>();
        }
        aryIcon.clear();
        if (model != null) {
            if (FP.size(model.arySource) > 0) {
                for (IconSetSource source : model.arySource) {
                    if (source != null && FP.size(source.aryIcon) > 0) {
                        aryIcon.addAll(source.aryIcon);
                    }
                }
            }
        }
    }

    public void setModelList(List<Icon> aryBanner) {
        this.aryIcon = aryBanner;
    }

    public List<Icon> getIconList() {
        if (FP.size(aryIcon) == 0) {
            return new ArrayList<>();
        }
        return aryIcon;
    }

    @Override
    public String toString() {
        return "ModuleIconSet{" +
                "aryIcon=" + aryIcon +
                ", moduleType=" + moduleType +
                ", baseModuleInfo=" + baseModuleInfo +
                '}';
    }

}

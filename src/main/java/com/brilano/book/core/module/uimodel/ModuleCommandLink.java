/*
 * Command-link module that parseModule fills straight from the record's JSON. The constructor tags
 * it with the LINK_CMD type, and toString lists its link and display fields for logging.
 */
package com.brilano.book.core.module.uimodel;

import android.support.annotation.Keep;

import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.LinkModule;

/**
 * Module Command Link
 *
 */
@Keep
public class ModuleCommandLink extends LinkModule {

    public ModuleCommandLink() {
        this.moduleType = ModuleType.LINK_CMD;
    }

    @Override
    public String toString() {
        return "ModuleCommandLink{" +
                "szModuleSubTitle='" + szModuleSubTitle + '\'' +
                ", nLinkType=" + nLinkType +
                ", szLinkAddr='" + szLinkAddr + '\'' +
                ", szIconAddr='" + szIconAddr + '\'' +
                ", nSort=" + nSort +
                ", moduleType=" + moduleType +
                '}';
    }
}

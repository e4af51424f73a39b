package com.brilano.book.liveroom.core.voicehome;

import com.brilano.book.core.module.ModuleDataParser;
import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.model.AudioRoomModule;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.liveroom.core.module.uimodel.RoomTemplate;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

import tv.athena.util.StringListUtil;

/**
 * Turns the server's modules into the voice home's: voice-room modules become RoomTemplates, the
 * others (banners, icon sets, ...) are parsed as the bookstore parses them.
 */
public final class ModuleConverter {

    private ModuleConverter() {
    }

    /** Null when the module has no base info or a type nothing shows. */
    public static Module convert(ModuleInfo moduleInfo) {
        if (moduleInfo != null && moduleInfo.objBaseInfo != null
                && moduleInfo.objBaseInfo.nModuleType == ModuleType.VOICE_ROOM.getType()) {
            Module module = new RoomTemplate(StringListUtil.fromJson(moduleInfo.szModuleInfo, AudioRoomModule.class));
            module.setBaseModuleInfo(moduleInfo.objBaseInfo);
            return module;
        }
        return ModuleDataParser.parseModule(moduleInfo);
    }

    /** The modules of a modular page (each a ModuleInfo in JSON), leaving out those convert drops. */
    public static List<Module> convert(List<String> moduleJsonList) {
        List<Module> modules = new ArrayList<>();
        if (FP.size(moduleJsonList) > 0) {
            for (String json : moduleJsonList) {
                Module module = convert(StringListUtil.fromJson(json, ModuleInfo.class));
                if (module != null) {
                    modules.add(module);
                }
            }
        }
        return modules;
    }
}

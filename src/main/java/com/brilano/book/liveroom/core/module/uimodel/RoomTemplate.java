/*
 * Builds a voice-room module for the voice home. The constructor marks the module as VOICE_ROOM
 * and picks the VoiceTplType whose code equals nModuleTemplate. It then appends the rooms of every
 * non-null source to aryRoom, keeping source order.
 */
package com.brilano.book.liveroom.core.module.uimodel;

import android.support.annotation.Keep;

import com.brilano.book.liveroom.core.module.base.ModuleType;
import com.brilano.book.liveroom.core.module.base.VoiceTplType;
import com.brilano.book.liveroom.core.module.model.AudioRoomModule;
import com.brilano.book.liveroom.core.module.model.AudioRoomOfSource;
import com.brilano.book.liveroom.core.module.model.AudioRoomSource;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.utils.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice-room module as the voice home lists it: its template (nModuleTemplate) and the rooms of
 * all its sources, in order.
 */
@Keep
public class RoomTemplate extends Module {

    /**
     * Stays UNKNOWN when the model is null or no constant's code matches nModuleTemplate.
     */
    public VoiceTplType type = VoiceTplType.UNKNOWN;

    public final List<AudioRoomOfSource> aryRoom = new ArrayList<>();

    public RoomTemplate(AudioRoomModule model) {
        // moduleType is set before the null check, so a null model still yields a voice-room
        // module, with no rooms.
        moduleType = ModuleType.VOICE_ROOM;
        if (model == null) {
            return;
        }
        // The loop does not break, so if two constants shared a code, the later one would be kept.
        for (VoiceTplType tplType : VoiceTplType.values()) {
            if (tplType.getType() == model.nModuleTemplate) {
                type = tplType;
            }
        }
        if (FP.size(model.arySource) > 0) {
            for (AudioRoomSource source : model.arySource) {
                // Null or empty sources are skipped. For example, sources [A1, A2], null and [B1]
                // give A1, A2, B1.
                if (source != null && FP.size(source.aryRoom) > 0) {
                    aryRoom.addAll(source.aryRoom);
                }
            }
        }
    }
}

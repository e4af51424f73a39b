package com.brilano.book.readerengine.tts;

import android.content.Context;

import com.brilano.book.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The synthesizer's offline model files for one speaker: the shared text model and the speaker's
 * speech model, copied from the assets into the app's model folder on first use.
 */
class ModelFiles {

    private static final String TEXT_MODEL = "bd_etts_text.dat";

    private final String textModelFile;
    private final String speechModelFile;

    ModelFiles(Context context, BaiduSpeaker speaker) throws IOException {
        String dir = FileUtils.getTtsModelDir();
        if (dir.isEmpty()) {
            throw new IOException("no folder for the speech models");
        }
        String speechModel = "bd_etts_speech_" + speaker.name().toLowerCase(Locale.ROOT) + ".dat";
        textModelFile = dir + File.separator + TEXT_MODEL;
        speechModelFile = dir + File.separator + speechModel;
        FileUtils.copyAsset(context.getAssets(), TEXT_MODEL, textModelFile, false);
        FileUtils.copyAsset(context.getAssets(), speechModel, speechModelFile, false);
    }

    String getTextModelFile() {
        return textModelFile;
    }

    String getSpeechModelFile() {
        return speechModelFile;
    }
}

package com.brilano.book.core.readset;

import android.graphics.Typeface;

import com.brilano.book.core.readset.api.ModuleReadSetApi;
import com.brilano.book.core.readset.api.ReadSetApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.ui.book.controller.FontUtil;
import com.brilano.book.utils.StringUtils;

import io.reactivex.e_2;

import java.io.File;

import org.json.JSONArray;

/**
 * Enum singleton: api is created once, when INSTANCE is first used.
 */
public enum ModuleReadSetRepository implements ModuleReadSetApi {

    INSTANCE;

    ReadSetApi api;

    ModuleReadSetRepository(){
        api = ReaderNetServices.getService(ReadSetApi.class);
    }

    @Override
    public e_2<Typeface> getTextTypeface(String fontName) {
        // An empty name, or a name whose font file does not exist, falls back to Typeface.DEFAULT.
        if(!StringUtils.isEmpty(fontName)){
            File fontFile = FontUtil.getFontFile(fontName);
            if(fontFile.exists()){
                return e_2.a(Typeface.createFromFile(fontFile));
            }
        }

        return e_2.a(Typeface.DEFAULT);
    }

    @Override
    public e_2<String> sendErrorRecovery(String bookId, String chapterId, long offsetStart,
                                                long offsetEnd, String errType, String description, String
                                                        authorBookId) {
        return api.sendErrorRecovery(bookId, chapterId, offsetStart, offsetEnd, errType, description, authorBookId)
                .b(new ResponseToObservableMapper<>());
    }

    @Override
    public e_2<String> sendAIReadFeedback(String bookId, String chapterId, String sectionId,
                                                 String feedbackScene, long atTimeMs, JSONArray feedbackJson,
                                                 String feedbackText, String opKey) {

        // The server always gets a value: an empty text or key is sent as a single space.
        String text = " ";
        String key = " ";

        if(!feedbackText.isEmpty())
            text = feedbackText;

        if(!opKey.isEmpty())
            key = opKey;

        // The time is sent as text with a unit, so 1500 becomes "1500ms".
        return api.sendAIReadFeedback(bookId, chapterId, sectionId, feedbackScene,  atTimeMs + "ms", feedbackJson,  text, key)
                .b(new ResponseToObservableMapper<>());
    }

    /**
     * Every call goes to the server; the answer is not cached here.
     */
    @Override
    public e_2<Boolean> getIsInWhiteList(String roomId){
            return api.getIsInWhiteList(roomId).b(new ResponseToObservableMapper<>());

    }
}

/*
 * Singleton repository behind the read-set module API. Typeface lookup is resolved locally from
 * font files, while the error report, feedback and white-list calls go to the Retrofit ReadSetApi.
 * Each server reply is passed through ResponseToObservableMapper.
 */
package com.brilano.book.core.readset;

import android.graphics.Typeface;

import com.brilano.book.core.readset.api.ModuleReadSetApi;
import com.brilano.book.core.readset.api.ReadSetApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.ui.book.controller.FontUtil;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Observable;

import java.io.File;

import org.json.JSONArray;

public enum ModuleReadSetRepository implements ModuleReadSetApi {

    INSTANCE;

    ReadSetApi api;

    /**
     * Runs once, when the INSTANCE constant is initialised, so every call shares this one Retrofit
     * service.
     */
    ModuleReadSetRepository(){
        api = ReaderNetServices.getService(ReadSetApi.class);
    }

    @Override
    public Observable<Typeface> getTextTypeface(String fontName) {
        // Falls back to Typeface.DEFAULT when the name is empty or when FontUtil's file for that
        // name does not exist. For example, an empty name skips the file check and yields DEFAULT.
        if(!StringUtils.isEmpty(fontName)){
            File fontFile = FontUtil.getFontFile(fontName);
            if(fontFile.exists()){
                // Observable.just takes an already-built value, so the font file is read when this
                // method is called, not when someone subscribes.
                return Observable.just(Typeface.createFromFile(fontFile));
            }
        }

        return Observable.just(Typeface.DEFAULT);
    }

    @Override
    public Observable<String> sendErrorRecovery(String bookId, String chapterId, long offsetStart,
                                                long offsetEnd, String errType, String description, String
                                                        authorBookId) {
        // flatMap hands each ApiResponse to ResponseToObservableMapper, which supplies the emitted
        // String.
        return api.sendErrorRecovery(bookId, chapterId, offsetStart, offsetEnd, errType, description, authorBookId)
                .flatMap(new ResponseToObservableMapper<>());
    }

    @Override
    public Observable<String> sendAIReadFeedback(String bookId, String chapterId, String sectionId,
                                                 String feedbackScene, long atTimeMs, JSONArray feedbackJson,
                                                 String feedbackText, String opKey) {

        // Empty feedback text or op key is sent as a single space instead of an empty string. A
        // null value for either throws at the isEmpty check below.
        String text = " ";
        String key = " ";

        if(!feedbackText.isEmpty())
            text = feedbackText;

        if(!opKey.isEmpty())
            key = opKey;

        // The time goes out as text with an "ms" suffix: atTimeMs 1500 becomes "1500ms".
        return api.sendAIReadFeedback(bookId, chapterId, sectionId, feedbackScene,  atTimeMs + "ms", feedbackJson,  text, key)
                .flatMap(new ResponseToObservableMapper<>());
    }

    @Override
    public Observable<Boolean> getIsInWhiteList(String roomId){
            // Passes the room id to the white-list endpoint and maps the reply to its Boolean
            // through the same mapper.
            return api.getIsInWhiteList(roomId).flatMap(new ResponseToObservableMapper<>());

    }
}

/*
 * Holds the smart-read settings as public fields, with a nested Parcelable option type so each
 * feedback question and its answers can pass through an Android Parcel. FeedbackOption objects
 * come back out of a Parcel only through CREATOR, which calls the protected constructor. That
 * constructor reads the fields in the same order that writeToParcel wrote them.
 */
package com.brilano.book.liveroom.core.config.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能朗读配置解析对象
 */
@Keep
public class AiReadConfigData {
    /**
     * 是否显示反馈弹窗
     */
    public int isShowFeedback;

    /**
     * 需要朗读达到的时长
     */
    public int needReadTime;

    /**
     * 显示间隔时长
     */
    public int showInterval;

    /**
     * 选项数组
     */
    public ArrayList<FeedbackOption> aryOptions;

    @Keep
    public static class FeedbackOption implements Parcelable {
        /**
         * 问题描述
         */
        public String question;

        /**
         * 答案数组
         */
        public List<String> answers;

        /**
         * Reads question first and answers second; this order must match writeToParcel, or the
         * answer list would be read from the question's slot.
         */
        protected FeedbackOption(Parcel in) {
            question = in.readString();
            answers = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(question);
            // 与 createStringArrayList 的读取格式保持一致
            dest.writeStringList(answers);
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written, with no special contents such as file
            // descriptors.
            return 0;
        }

        /**
         * Android calls this creator to rebuild options; newArray only allocates the array, so its
         * slots start as null.
         */
        public static final Creator<FeedbackOption> CREATOR = new Creator<FeedbackOption>() {
            @Override
            public FeedbackOption createFromParcel(Parcel in) {
                return new FeedbackOption(in);
            }

            @Override
            public FeedbackOption[] newArray(int size) {
                return new FeedbackOption[size];
            }
        };
    }

    @Override
    public String toString() {
        return "AiReadConfigData{" +
                "isShowFeedback=" + isShowFeedback +
                ", needReadTime=" + needReadTime +
                ", showInterval=" + showInterval +
                ", aryOptions=" + aryOptions +
                '}';
    }
}

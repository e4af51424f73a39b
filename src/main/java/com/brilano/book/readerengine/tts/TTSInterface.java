package com.brilano.book.readerengine.tts;

import android.content.Context;

/**
 * Engine abstraction. Volume, speed and pitch are plain ints that the engine passes on as strings.
 */
public interface TTSInterface {

    /**
     * Start to Speak
     */
    public void startSpeak(String voiceText);

    /**
     * start  batch speak
     */
    public void startBatchSpeak();

    /**
     * @param voiceText voice text
     * @param id        voice id
     */
    public void startSpeak(String voiceText, String id);


    /**
     * @param num speaker num
     */
    public void setSpeaker(int num);

    /**
     * roleId is resolved through Role. BaiduTtsEngine ignores ids that do not map to a role.
     */
    public void setSpeakerByRoleId(int roleId);

    /**
     * set speak volume.
     *
     * @param num volume
     */
    public void setSpeakVolume(int num);

    /**
     * set speak speed.
     *
     * @param num speed
     */
    void setSpeakSpeed(int num);

    int getSpeakSpeed();

    /**
     * set speak pitch.
     *
     * @param num pitch
     */
    void setSpeakPitch(int num);

    /**
     * stop speak immediately.
     */
    public void stop();

    //暂停播放。
    public void pause();

    //继续播放。
    public void resume();


    //合成SDK使用结束后释放资源。
    public void destory();


    //设置tts回调
    public void setSpeakCallBack(SpeakCallBack callBack);

    //获取当前所有的发音人列表
    String[] getSpeakers();

    //获取当前发音人编号
    int getSelectedSpeakerIndex();

    //获取发音状态
    boolean isSpeaking();

    //获取上下文环境
    Context getContext();

    /**
     * 1.模型文件是否存在
     */
    boolean isModelExist();

    void cancleDownload();

    /**
     * 2. 检查模型文件 & 下载模型文件
     */
    void downloadModels();

    /**
     * 获取下载的模型文件
     */
    void getDownLoadList();

    /**
     * @return 获取jar包的存放位置
     */
    String getJarLocation();

    /**
     * 获取本地所有模型文件
     */
    void getLocalModels();

}

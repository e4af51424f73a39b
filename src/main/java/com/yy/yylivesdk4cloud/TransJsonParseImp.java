/*
 * Parses JSON objects with numeric keys and values into Integer maps on a dedicated HandlerThread,
 * then hands non-empty results to the callback. parseCommonConfig and parseAudioConfig only queue
 * the string as a message tagged common or audio, so they return at once. The handler dispatches
 * by tag to the matching handleParse method, which calls parseIntToIntConfig and, if the map is
 * non-empty, the matching notify method. Callbacks therefore run on the parse thread, not the
 * caller's. mReady is set only at the end of construction, after the thread and handler exist, and
 * both queueing and handling check it.
 */
package com.yy.yylivesdk4cloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.yy.yylivesdk4cloud.helper.YYLiveLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TransJsonParseImp implements ITransJsonParseInterface{
    private static final String TAG = "TransJsonParseImp";

    private static final int MESSAGE_COMMON_CONFIG = 0x01;
    private static final int MESSAGE_AUDIO_CONFIG = 0x02;

    private  HandlerThread mProcessTransJsonParseThread = null;
    private Handler mProcessTransJsonParseHandler = null;
    /**
     * Set last in the constructor; until then the parse methods drop their input.
     */
    private boolean mReady = false;
    private ITransConfigCallbackInterface mCallback = null;

    public TransJsonParseImp(ITransConfigCallbackInterface callback) {
        mCallback = callback;

        this.mProcessTransJsonParseThread = new HandlerThread("TransJsonParseThread");
        this.mProcessTransJsonParseThread.start();

        this.mProcessTransJsonParseHandler = new Handler(this.mProcessTransJsonParseThread.getLooper()) {
            public void handleMessage(Message message) {
                // Messages arriving before construction finishes are logged and dropped.
                if(!mReady){
                    YYLiveLog.warn(TAG, " mProcessTransJsonParseThread not Ready !");
                    return;
                }

                try {
                    String config = (String) message.obj;
                    switch (message.what) {
                        case MESSAGE_COMMON_CONFIG: {
                               handleParseCommonConfig(config);
                            break;
                        }
                        case MESSAGE_AUDIO_CONFIG:{
                            handleParseAudioConfig(config);
                            break;
                        }
                        default:

                    }
                } catch (Exception e) {
                    YYLiveLog.error(TAG, " mProcessTransJsonParseThread deal error :" + e.toString());
                }
            }
        };
        mReady = true;
    }

   private void handleParseCommonConfig(String config){
        HashMap<Integer, Integer> configRet  =  parseIntToIntConfig( "commonCfg", config);
       if(! configRet.isEmpty()){
           mCallback.notifyCommonConfigResult(configRet);
       }
    }

    private void handleParseAudioConfig(String config){
        HashMap<Integer, Integer> configRet  =  parseIntToIntConfig( "audioCfg", config);
        if(! configRet.isEmpty()){
            mCallback.notifyAudioConfigResult(configRet);
        }
    }

    /**
     * Each key and value is parsed as a long and cast to int. For {"3":10,"x":5} the result is
     * {3=10}: "x" fails Long.parseLong, is logged and skipped. A key of 4294967297 is cast to 1,
     * its low 32 bits.
     */
    private HashMap<Integer, Integer> parseIntToIntConfig(String debugName, String config){
        HashMap<Integer, Integer> retHashMap = new HashMap<>();
        // Null or empty input yields an empty map, which the handleParse methods do not forward.
        if (null == config || config.isEmpty()) {
            return retHashMap;
        }

        try {
            // A string that is not a JSON object throws here, and the outer catch returns an empty
            // map.
            JSONObject jsonObj = new JSONObject(config);
            Iterator<String> iterator = jsonObj.keys();
            while(iterator.hasNext()) {
                String key = iterator.next().toString();
                try {
                    int IProcessKey = (int)Long.parseLong(key);
                    // A value that getLong cannot read as a number throws, and only this entry is
                    // skipped.
                    int IProcessVal = (int)jsonObj.getLong(key);
                    retHashMap.put(IProcessKey, IProcessVal);
                    Log.d(TAG, String.format("key:%d, val:%d", IProcessKey, IProcessVal));
                } catch (Exception e) {
                    YYLiveLog.info(TAG, " %s: parse %s config fail :", debugName, key);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "error" + e.toString());
            retHashMap.clear();
        }
        return retHashMap;
    }

    /**
     * The string is stored as the message object and parsed later on the parse thread; when not
     * ready, the call drops it without notice.
     */
    public void parseCommonConfig(String config){
        if (mReady) {
            Message message = Message.obtain();
            message.what = MESSAGE_COMMON_CONFIG;
            message.obj = config;
            mProcessTransJsonParseHandler.sendMessage(message);
        }
    }

    public void parseAudioConfig(String config){
        if (mReady) {
            Message message = Message.obtain();
            message.what = MESSAGE_AUDIO_CONFIG;
            message.obj = config;
            mProcessTransJsonParseHandler.sendMessage(message);
        }
    }
}

/*
 * Receives the integer-to-integer maps parsed from common and audio transport configs.
 */
package com.yy.yylivesdk4cloud;

import java.util.HashMap;

interface ITransConfigCallbackInterface {

    void notifyCommonConfigResult(HashMap<Integer, Integer> configRet);

    void notifyAudioConfigResult(HashMap<Integer, Integer> configRet);
}

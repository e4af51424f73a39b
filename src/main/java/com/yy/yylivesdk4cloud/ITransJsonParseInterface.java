/*
 * Accepts raw common and audio config strings, to be parsed into integer maps.
 */
package com.yy.yylivesdk4cloud;

interface ITransJsonParseInterface {

    void parseCommonConfig(String config);

    void parseAudioConfig(String config);
}

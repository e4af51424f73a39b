package com.duowan.mobile.entlive;

/**
 * Plain stand-in for the entertainment-live module's API object that the room screen hands to its
 * template root; the module itself is not part of this app.
 */
public class EntLiveApi {
}

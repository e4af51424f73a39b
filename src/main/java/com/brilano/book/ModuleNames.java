/*
 * Publishes a fixed list of module name strings as a single public array constant.
 */
package com.brilano.book;

/**
 * waireadandroid$$LeakCanaryReport
 * waireadandroid$$LeakCanaryReportapi
 * waireadandroid$$annotation
 * waireadandroid$$app
 * waireadandroid$$compiler
 * waireadandroid$$featuresannotation
 * waireadandroid$$featurescompiler
 * waireadandroid$$im
 * waireadandroid$$imapi
 * waireadandroid$$liveroom
 * waireadandroid$$liveroomapi
 * waireadandroid$$niuLogin
 * waireadandroid$$niuLoginapi
 * waireadandroid$$niuShare
 * waireadandroid$$niuShareapi
 * waireadandroid$$readerBase
 * waireadandroid$$readerengine
 * waireadandroid$$readerengineapi
 *
 */
public final class ModuleNames {
     /**
      * Eighteen entries, each joining a common prefix and a module suffix with "$$", in the order
      * the class comment lists them.
      */
     public static final String[] MODULE_NAMES = new String[]{
      "waireadandroid$$LeakCanaryReport",
      "waireadandroid$$LeakCanaryReportapi",
      "waireadandroid$$annotation",
      "waireadandroid$$app",
      "waireadandroid$$compiler",
      "waireadandroid$$featuresannotation",
      "waireadandroid$$featurescompiler",
      "waireadandroid$$im",
      "waireadandroid$$imapi",
      "waireadandroid$$liveroom",
      "waireadandroid$$liveroomapi",
      "waireadandroid$$niuLogin",
      "waireadandroid$$niuLoginapi",
      "waireadandroid$$niuShare",
      "waireadandroid$$niuShareapi",
      "waireadandroid$$readerBase",
      "waireadandroid$$readerengine",
      "waireadandroid$$readerengineapi"
};
}

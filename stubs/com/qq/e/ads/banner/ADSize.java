/* Stand-in for the GDT (Tencent ads) SDK: an ad's size. */
package com.qq.e.ads.banner;

public class ADSize {
    public static final ADSize BANNER = new ADSize(640, 100);

    public ADSize(int width, int height) {
    }
}

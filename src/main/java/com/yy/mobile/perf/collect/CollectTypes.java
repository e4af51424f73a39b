/*
 * Groups five empty nested classes named after metric kinds, with no fields or methods.
 */
package com.yy.mobile.perf.collect;

public class CollectTypes {

    public static class CpuType {
    }

    public static class ThreadType {
    }

    public static class FlowType {
    }

    public static class MemoryType {
    }

    public static class FpsType {
    }
}

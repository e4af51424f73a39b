/*
 * Empty nested classes used as markers that tag controller types; FlowType is the only one
 * extending BaseType.
 */
package com.yy.mobile.perf.collect.controllers;

/**
 * 标记不同controller对应的类型
 */
public class ControllerTypes {

    public static class BaseType {

    }

    public static class CpuType {

    }

    public static class MemoryType {

    }

    public static class ThreadType {

    }

    public static class FlowType extends BaseType {

    }
}

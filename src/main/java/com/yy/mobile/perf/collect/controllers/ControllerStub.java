/*
 * Empty public class in the controllers package, with no fields or methods.
 */
package com.yy.mobile.perf.collect.controllers;

public class ControllerStub {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.brilano.book.ui.base.web.bridge;

public class BridgeStub {
}

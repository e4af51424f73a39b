/*
 * Empty class with no fields and no methods beyond the implicit default constructor.
 */
package com.yy.mobile.framework.revenuesdk.gift.stub;

public class GiftStubA {
}

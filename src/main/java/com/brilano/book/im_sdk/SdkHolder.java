/*
 * Declares an empty final class with no members, fields or behavior.
 */
package com.brilano.book.im_sdk;

public final class SdkHolder {
}

/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.brilano.book.legacy;

public class LegacyHolder {
}

/*
 * Declares an empty class that holds no members or behavior.
 */
package com.brilano.book.core.kinds

class PlaceholderKindsB

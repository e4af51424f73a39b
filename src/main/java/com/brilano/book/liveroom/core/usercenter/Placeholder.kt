/*
 * Declares an empty class with no members or behavior.
 */
package com.brilano.book.liveroom.core.usercenter

class Placeholder

/*
 * Declares an empty public class with no members, annotations or behaviour of its own.
 */
package com.brilano.book.core.kinds.ad

class AdReservedSlotF

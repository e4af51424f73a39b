/*
 * Declares an empty class with no members or behaviour.
 */
package com.brilano.book.ui.base

class UiBaseMarker

/*
 * Declares an empty class with no members or state.
 */
package com.brilano.book.im.api.model

class EmptyChatModel

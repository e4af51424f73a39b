/*
 * Declares an empty class with an empty companion object; it holds no codecs itself.
 */
package com.brilano.book.im.hide.chat2

class CodecHolder {
    companion object

}

/*
 * Exception subclass with no message or data of its own.
 */
package tv.im

class KickOff : Exception()

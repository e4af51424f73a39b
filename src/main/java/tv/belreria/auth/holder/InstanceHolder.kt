/*
 * Declares a singleton object with no members or state.
 */
package tv.belreria.auth.holder

object InstanceHolder

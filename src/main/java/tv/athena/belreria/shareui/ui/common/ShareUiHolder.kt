/*
 * Declares an empty singleton object that has no members.
 */
package tv.athena.belreria.shareui.ui.common

object ShareUiHolder

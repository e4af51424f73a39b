/*
 * Declares an empty class that has no members and no superclass.
 */
package com.brilano.book.ui.adunion.tt

class AdHolderB

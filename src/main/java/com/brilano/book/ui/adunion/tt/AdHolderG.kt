/*
 * Subclasses AdViewHolder without adding any fields, methods or constructors.
 */
package com.brilano.book.ui.adunion.tt

class AdHolderG : AdViewHolder()

package com.brilano.book.core.kinds.ad

/**
 * What the first open of a store-channel install does with the channel's books (experiment
 * ShopOperationServerABTest); each value equals the IntKindValue of the variant that returns it.
 */
enum class JumpType(val type: Int) {
    /** Add the books to the shelf only. */
    AddOnly(1),

    /** Add the books and open the first one. */
    AddJump(2),

    /** Add the books and open the first one, without asking the reader's sex first. */
    AddJumpNoSex(3),

    /** Keep what the server says (the default variant answers this one). */
    Orginal(4)
}

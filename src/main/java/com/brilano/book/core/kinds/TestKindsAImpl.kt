/*
 * Variant of TestKinds that supplies only its display name and adds no other behavior.
 */
package com.brilano.book.core.kinds

class TestKindsAImpl : TestKinds() {
    override val name: String
        get() = "TestKindsAImpl"
}

/*
 * Exposes one string through getNamespace and nothing else.
 */
package com.brilano.book.ui.base.web;

public interface Namespace {
    public String getNamespace();
}

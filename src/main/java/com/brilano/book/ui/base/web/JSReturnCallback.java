/*
 * Generic subtype of the bridge library's OnReturnValue that declares no members.
 */
package com.brilano.book.ui.base.web;

import wendu.dsbridge.OnReturnValue;

public interface JSReturnCallback<T> extends OnReturnValue {
}

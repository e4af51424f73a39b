package com.brilano.book.ui.util;

/**
 * Declares no members. The listener class beside it holds all the behaviour.
 */
public class EmptyHolder  {
}

/*
 * Abstract subclass of CountedBase that adds no members of its own.
 */
package com.brilano.book.model.domain;

public abstract class BaseCollection<T> extends CountedBase<T> {
}

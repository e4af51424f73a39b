package com.brilano.book.http.exception;

/**
 * Interface to represent an error bundle. An error bundle will be used
 * by a presenter to take a decision when an error ocurred in the domain layer.
 */
public interface ErrorBundle {
  /**
   * The implementations here return null when they hold no exception.
   */
  Exception getException();

  String getErrorMessage();
}

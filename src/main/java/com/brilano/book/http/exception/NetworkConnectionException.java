package com.brilano.book.http.exception;

/**
 * Exception throw by the application when a there is a network connection exception.
 */
public class NetworkConnectionException extends Exception {

  public NetworkConnectionException() {
    super();
  }

  /**
   * Keeps the underlying failure as the cause, so its stack trace stays available.
   */
  public NetworkConnectionException(final Throwable cause) {
    super(cause);
  }
}

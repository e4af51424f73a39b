package com.brilano.book.http.exception;

/**
 * Package-private ErrorBundle that holds an optional exception; when there is none,
 * getErrorMessage returns an empty string.
 */
class BlankErrorBundle implements ErrorBundle {

  private Exception exception;

  BlankErrorBundle() {
  }

  BlankErrorBundle(Exception exception) {
    this.exception = exception;
  }

  @Override
  public Exception getException() {
    return exception;
  }

  @Override
  public String getErrorMessage() {
    return (this.exception != null) ? this.exception.getMessage() : "";
  }
}

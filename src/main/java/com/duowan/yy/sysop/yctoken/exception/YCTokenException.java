/*
 * Unchecked exception for the token packages. Its four constructors pass message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package com.duowan.yy.sysop.yctoken.exception;

public class YCTokenException extends RuntimeException {
	private static final long serialVersionUID = 427689987731226066L;

	public YCTokenException() {
		super();
	}

	public YCTokenException(String message) {
		super(message);
	}

	public YCTokenException(String message, Throwable cause) {
		super(message, cause);
	}

	public YCTokenException(Throwable cause) {
		super(cause);
	}
}

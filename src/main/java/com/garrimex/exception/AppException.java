/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.garrimex.exception;

public class AppException extends RuntimeException {
	public AppException(String message) {
		super(message);
	}
}

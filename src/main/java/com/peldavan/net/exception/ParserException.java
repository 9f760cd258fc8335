/*
 * A checked exception with no members of its own; the type alone is the signal.
 */
package com.peldavan.net.exception;

/**
 * Raised when a response cannot be turned into the expected data; callers report it with code
 * 607, apart from JSON syntax errors.
 */
public class ParserException extends Exception {
    private static final long serialVersionUID = 1L;
}

/*
 * Checked exception with a message, turned into a 400 reply by LegacyExceptionHandler.
 */
package kr.brarolia.legacy.exception;

public class LegacyException extends Exception{

	private static final long serialVersionUID = 4371162709806746633L;

	public LegacyException(String message) {
        super(message);
    }

}

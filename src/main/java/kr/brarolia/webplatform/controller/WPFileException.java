/*
 * Checked exception for page lookup and read failures, carrying the HTTP status to send, 500
 * unless given.
 */
package kr.brarolia.webplatform.controller;

public class WPFileException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public int statuscode = 500;

	public WPFileException(String message) {
		super(message);
	}

	public WPFileException(String message, int statuscode) {
		super(message);
		this.statuscode = statuscode;
	}
	
}

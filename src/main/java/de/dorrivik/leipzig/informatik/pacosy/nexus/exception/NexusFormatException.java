package de.dorrivik.leipzig.informatik.pacosy.nexus.exception;

/**
 * Thrown when a NEXUS file or one of its blocks or commands does not have the expected form.
 */
public class NexusFormatException extends Exception {

	public NexusFormatException() {
	}

	public NexusFormatException(String message) {
		super(message);
	}

	public NexusFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}

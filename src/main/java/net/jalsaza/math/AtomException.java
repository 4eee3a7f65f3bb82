/*
 * Unchecked exception for the math code; the varargs constructor builds its message with
 * String.format.
 */
package net.jalsaza.math;

public class AtomException extends RuntimeException {
	
	public AtomException() {
	}
	
	public AtomException(String detailMessage) {
		super(detailMessage);
	}
	
	public AtomException(Throwable throwable) {
		super(throwable);
	}
	
	public AtomException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	/**
	 * Java prefers fixed-arity constructors, so a lone string or a string plus Throwable never
	 * lands here.
	 */
	public AtomException(String fmt, Object... args) {
		this(String.format(fmt, args));
	}
	
	private static final long serialVersionUID = -7227508946842453923L;

}

package net.jalsaza.math;

/**
 * AtomType defines various Atom types used for detection of type of input
 * token. Each type can be referenced as Integer.
 */
public enum AtomType {
	/**
	 * Atom registered as Integer
	 */
	INTEGER(0x01),
	/**
	 * Atom registered as Boolean
	 */
	BOOLEAN(0x02),
	/**
	 * Atom registered as Float/Real
	 */
	REAL(0x03),
	/**
	 * Atom registered as Float Exponent
	 */
	EXPONENT(0x04),
	/**
	 * Atom registered as Physical measure
	 */
	MEASURE(0x05),
	/**
	 * Atom registered as Complex number
	 */
	COMPLEX(0x06),
	/**
	 * Atom registered as Vector
	 */
	VECTOR(0x07),
	/**
	 * Atom registered as Matrix
	 */
	MATRIX(0x08),
	/**
	 * Atom registered as String
	 */
	STRING(0x10),
	/**
	 * Atom registered as RPN Expression
	 */
	EXPRESSION(0x11),
	/**
	 * Atom registered as Symbol
	 */
	SYMBOL(0x20),
	/**
	 * Atom registered as List
	 */
	LIST(0x30),
	/**
	 * Atom type is Unknown
	 */
	UNKNOWN(0x0);

	/**
	 * This code is not the ordinal and the codes have gaps. For example, STRING.asInteger() is
	 * 0x10 (16) while its ordinal is 8.
	 */
	private int _Atomtype = 0x0;

	private AtomType(int Type) {
		_Atomtype = Type;
	}

	/**
	 * Get the Atom type referenced as Integer
	 * 
	 * @return Atom type as Integer
	 */
	public int asInteger() {
		return _Atomtype;
	}
}

package net.jalsaza.math;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>Class representing a program element of different type (Expression,
 * Integer, Real, Complex, Vector, String)</b>.</p>
 * 
 * <p>Atom is an object with a type (of {@link #AtomType}) and a name.
 * Expressions and strings must be quoted in single and double quotes 
 * accordingly, otherwise will be interpreted as symbols.
 * Integers must be without dots (eg. 15 or +15) whereas a real number 
 * contains a dot and decimals (eg. 15.0 or +15.). Exponents must include an 
 * E or e (eg. 1.50e-2). Complex numbers are sequence of doubles between 
 * brackets [] and its format is a := [a1, a2]. The real and imaginary parts 
 * are separated by a comma and the beginning and end should have brackets
 * (starting from the right hand side). Vectors contain any number of atoms 
 * between brackets and separated by commas (eg. [1, a, 0.5, [1,2] ]).</p>
 * 
 * @see #AtomUtils
 */
public class Atom {
	
	private final static String TAG = "JalsaZa.Atom";
	
	/**
	 * This one shared instance is returned by every operation below when the input types do not
	 * fit. Because it is shared, a setName or clone on it is seen by every holder.
	 */
	public final static Atom Null = new Atom();

	private Object		value  = null;
	/**
	 * An empty name means hasName() is false, and toJSONObject leaves out "Name".
	 */
	private String		name   = "";
	private AtomType	type   = AtomType.UNKNOWN;
	private AtomFormat	format = AtomFormat.NONE;
	
	/**
	 * Constructs an atom with type {@link #AtomType.UNKNOWN}.
	 */
	public Atom() {}
	
	/**
	 * Constructs a real atom (double).
	 * 
	 * @param Value - a number (double)
	 */
	public Atom(final double Value) {
		this.type = AtomType.REAL;
		this.value = new Double(Value);
		this.format = AtomFormat.DEC;
	}

	/**
	 * Constructs a real atom (double).
	 * 
	 * @param Value - a number (double)
	 * @param Format - format of the number
	 * @see #AtomFormat
	 */
	public Atom(final double Value, final AtomFormat Format) {
		this.type = AtomType.REAL;
		this.value = new Double(Value);
		// The format is stored as given, without the type filter that setFormat applies.
		this.format = Format;
	}	
	
	/**
	 * Constructs an integer atom (integer).
	 * 
	 * @param Value - a number (integer)
	 */
	public Atom(final int Value) {
		this.type = AtomType.INTEGER;
		this.value = new Integer(Value);
		this.format = AtomFormat.DEC;
	}
	
	/**
	 * Constructs an integer atom (integer).
	 * 
	 * @param Value - a number (integer)
	 * @param Format - format of the number
	 * @see #AtomFormat
	 */
	public Atom(final int Value, final AtomFormat Format) {
		this.type = AtomType.INTEGER;
		this.value = new Integer(Value);
		// The format is stored as given, without the type filter that setFormat applies.
		this.format = Format;
	}
	
	/**
	 * Constructs an integer atom (long integer). It can be limmited to the
	 * capacity of an integer.
	 * 
	 * @param Value - a number (long integer)
	 */
	public Atom(final long Value) {
		// Values outside int range, such as 3000000000L, become REAL 3.0E9 so no digits are lost
		// to narrowing.
		if ( Value < Integer.MIN_VALUE || Value > Integer.MAX_VALUE ) {
			this.type = AtomType.REAL;
			this.value = new Double(Value);
			this.format = AtomFormat.DEC;
		}
		else {
			this.type = AtomType.INTEGER;
			this.value = new Integer((int)Value);
			this.format = AtomFormat.DEC;
		}
	}
	
	/**
	 * Constructs an integer atom (long integer). It can be limmited to the
	 * capacity of an integer.
	 * 
	 * @param Value - a number (long integer)
	 * @param Format - format of the number
	 * @see #AtomFormat
	 */
	public Atom(final long Value, final AtomFormat Format) {
		// For an out-of-range value the requested format is dropped. HEX, OCT and BIN are
		// integer-only in setFormat, so the REAL falls back to DEC.
		if ( Value < Integer.MIN_VALUE || Value > Integer.MAX_VALUE ) {
			this.type = AtomType.REAL;
			this.value = new Double(Value);
			this.format = AtomFormat.DEC;
		}
		else {
			this.type = AtomType.INTEGER;
			this.value = new Integer((int)Value);
			this.format = Format;
		}
	}
	
	/**
	 * Tries to construct an atom from a string. It checks for expression,
	 * string or symbol; an empty string gives an empty string atom.
	 * 
	 * @param Value - the value in String format [expression, string, symbol]
	 */
	public Atom(final String Value) {
		// The checks run in this order: expression, string, symbol, empty. If none matches, the
		// atom stays UNKNOWN with a null value, so isNull() is true.
		if ( AtomUtils.isExpressionStr(Value) ) {
			final int len = Value.length();
			this.type = AtomType.EXPRESSION;
			// Drops the first and last characters, the surrounding quotes: "'x+1'" keeps "x+1".
			this.value = new String(Value.substring(1, len-1));
			this.format = AtomFormat.NONE;
		}
		else if ( AtomUtils.isStringStr(Value) ) {
			final int len = Value.length();
			this.type = AtomType.STRING;
			this.value = new String(Value.substring(1, len-1));
			this.format = AtomFormat.NONE;
		}
		else if ( AtomUtils.isSymbolStr(Value) ) {
			this.type = AtomType.SYMBOL;
			this.value = new String(Value);
			this.format = AtomFormat.NONE;
		}
		else if ( Value.length() == 0 ) {
			this.type = AtomType.STRING;
			this.value = new String("");
			this.format = AtomFormat.NONE;
		}
		// This logs on every path, including the unmatched UNKNOWN case.
		AtomUtils.logDebug(Atom.TAG, "String [" + Value + "] has been translated into [" + this.type + "]");
	}
	
	/**
	 * Constructs an atom from other atom. To mimetize an atom, it can be used
	 * the method {@link #clone(Atom)}.
	 * 
	 * @param Value - the atom
	 */
	public Atom(final Atom Value) {
		// Each branch builds a new value object, through the type's copy constructor or a new
		// wrapper. An UNKNOWN source leaves value null, so a copy of a null atom is null too.
		this.type = Value.type;
		this.format = Value.format;
		this.name = Value.name;
		switch ( this.type ) {
			case INTEGER  :
				this.value = new Integer(Value.asInteger());
				break;
			case REAL     :
				this.value = new Double(Value.asDouble());
				break;
			case COMPLEX  :
				this.value = new Complex(Value.asComplex());
				break;
			case VECTOR   :
				this.value = new Vector((Vector)Value.value);
				break;
			case SYMBOL   :
			case EXPRESSION:
			case STRING   :
				this.value = new String((String)Value.value);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Constructs an atom from a complex value.
	 * 
	 * @param Value - complex value
	 */
	public Atom(final Complex Value) {
		this.type = AtomType.COMPLEX;
		this.value = new Complex(Value);
		this.format = AtomFormat.DEC;
	}
	
	/**
	 * Constructs an atom from a vector value.
	 * 
	 * @param Value - vector value
	 */
	public Atom(final Vector Value) {
		this.type = AtomType.VECTOR;
		this.value = new Vector(Value);
		this.format = AtomFormat.DEC;
	}
	
	/**
	 * Clones the value from other Atom.
	 * 
	 * @param Value - other Atom
	 */
	public void clone(final Atom Value) {
		// This is the in-place form of the copy constructor; the receiver's type, format, name and
		// value are all replaced.
		this.type = Value.type;
		this.format = Value.format;
		this.name = Value.name;
		switch ( this.type ) {
			case INTEGER  :
				this.value = new Integer(Value.asInteger());
				break;
			case REAL     :
				this.value = new Double(Value.asDouble());
				break;
			case COMPLEX  :
				this.value = new Complex(Value.asComplex());
				break;
			case VECTOR   :
				this.value = new Vector((Vector)Value.value);
				break;
			case SYMBOL   :
			case EXPRESSION:
			case STRING   :
				this.value = new String((String)Value.value);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Sets a name for the atom.
	 * 
	 * @param Name - name for the atom
	 */
	public void setName(final String Name) {
		this.name = Name;
	}
	
	/**
	 * Sets the format for the atom [DEC, EXP, FIN, HEX, OCT, BIN].
	 * 
	 * @param Format the format of the atom
	 */
	public void setFormat(final AtomFormat Format) {
		// Formats that do not suit the type are dropped silently. HEX on a REAL keeps its old
		// format, and EXP on an INTEGER is ignored. Other types never change format here.
		switch ( this.type ) {
			case INTEGER :
				if ( Format == AtomFormat.DEC || Format == AtomFormat.HEX || 
					 Format == AtomFormat.OCT || Format == AtomFormat.BIN ) {
					this.format = Format;
				}
				break;
			case REAL :
			case COMPLEX :
				if ( Format == AtomFormat.DEC || Format == AtomFormat.EXP || Format == AtomFormat.FIN ) {
					this.format = Format;
				}
				break;
			default :
				break;
		}
	}
	
	/**
	 * Constructs an Atom given a JSON Object.
	 * 
	 * @param o - JSONObject with the atom
	 * @return Atom
	 */
	public static Atom fromJSONObject(final JSONObject o) {
		Atom a = Atom.Null;
		
		// Without a "Value" key the result is Atom.Null. "Type" is read, but the atom's type comes
		// from reparsing the value text, not from that key.
		final String value = o.optString("Value", null);
		if ( value != null ) {
			@SuppressWarnings("unused")
			final AtomType type = AtomType.valueOf( o.optString("Type", "aUnknown") );
			final AtomFormat format = AtomFormat.valueOf( o.optString("Format", "NONE") );
			final String name   = o.optString("Name", null);
			
			a = AtomUtils.String2Atom(value);
			// A stored format that does not suit the parsed type is ignored by setFormat.
			a.setFormat(format);
			
			if ( name != null )
				a.setName(name);
		}
		
		return a;
	}
	
	/**
	 * Returns the value of the atom.
	 * 
	 * @return value
	 */
	public Object value() {
		return	this.value;
	}
	
	/**
	 * Returns the name of the atom.
	 * 
	 * @return name
	 */
	public String name() {
		return this.name;
	}
	
	/**
	 * Returns the type of the atom.
	 * 
	 * @return type
	 * @see #AtomType
	 */
	public AtomType type() {
		return this.type;
	}
	
	/**
	 * Returns the format of the atom.
	 * 
	 * @return format
	 * @see #AtomFormat
	 */
	public AtomFormat format() {
		return this.format;
	}

	/**
	 * Returns the value as integer. If the type is real, it will return the
	 * integer rounded value (truncated). If it is not a number, it will 
	 * return 0.
	 * 
	 * @return int, integer value
	 */
	public int asInteger() {
		// A REAL is narrowed with a Java cast. It truncates toward zero (2.9 gives 2, -2.9 gives
		// -2), NaN gives 0, and 3e9 saturates at 2147483647.
		int v = 0;
		if ( this.type == AtomType.INTEGER ) {
			v = ((Integer)this.value).intValue();
		}
		else if ( this.type == AtomType.REAL ) {
			v = ((Double)this.value).intValue();
		}
		return v;
	}
	
	/**
	 * Returns the value as long. If the type is real, it will return the
	 * integer rounded value (truncated). If it is not a number, it will 
	 * return 0.
	 * 
	 * @return long, long integer value
	 */
	public long asLong() {
		if ( this.type == AtomType.REAL ) {
			return ((Double)this.value).longValue();
		}
		return this.asInteger();
	}
	
	/**
	 * Returns the value as double. If the type is integer, it will return the
	 * double value. If it is not a number, it will return 0.
	 * 
	 * @return double, real value
	 */
	public double asDouble() {
		// COMPLEX, VECTOR and text types all give 0.0 here.
		double v = 0.0;
		if ( this.type == AtomType.INTEGER ) {
			v = ((Integer)this.value).intValue();
		}
		else if ( this.type == AtomType.REAL ) {
			v = ((Double)this.value).doubleValue();
		}
		return v;
	}

	/**
	 * Returns the value as complex. If the atom is a number, it will return
	 * a pure real complex value (imag=0.0). If it is already a complex,
	 * it will return a copy of the complex. Otherwise, it will return 
	 * Complex.NaN.
	 * 
	 * @return Complex, a complex number
	 */
	public Complex asComplex() {
		Complex c;
		if ( this.type == AtomType.INTEGER ) {
			c = new Complex(((Integer)this.value).doubleValue());
			
		}
		else if ( this.type == AtomType.REAL ) {
			c = new Complex(((Double)this.value).doubleValue());
		}
		else if ( this.type == AtomType.COMPLEX ) {
			c = new Complex((Complex)this.value);
		}
		else {
			c = Complex.NaN;
		}
		return c;
	}

	/**
	 * Returns the value as vector. If the atom is a vector, it will return
	 * a copy of the vector. Otherwise, it will return an empty Vector.
	 * 
	 * @return Vector, a vector object
	 */
	public Vector asVector() {
		Vector c;
		if ( this.type == AtomType.VECTOR ) {
			c = new Vector((Vector)this.value);
			
		}
		else {
			c = new Vector();
		}
		return c;
	}

	/**
	 * Returns the atom as an expression. If the type is Expression or Symbol, it will
	 * return its value. Otherwise it will return the same Atom in a String
	 * 
	 * @return String, the expression
	 */
	public String asExpression() {
		// EXPRESSION and SYMBOL come back unquoted, while STRING keeps the double quotes added by
		// asString().
		String s;
		if ( this.type == AtomType.EXPRESSION || this.type == AtomType.SYMBOL ) {
			s = (String)this.value;
		}
		else {
			s = this.asString();
		}
		return s;
	}
	
	/**
	 * Returns the value as String according to precision. Works for real,
	 * integer, complex numbers, vectors, expressions, strings, symbols. Strings
	 * and expressions are returned quoted, symbols without quotes.
	 * 
	 * @param Precision - precision, i.e. maximum number of decimals
	 * @return String
	 */
	public String asString(final int Precision) {
		String s = null;
		
		AtomUtils.logDebug(Atom.TAG, "asString(perc=" + Precision + "): type=" + this.type);
		
		// INTEGER ignores Precision and uses the prefixed text of asString().
		if ( this.type == AtomType.INTEGER ) {
			s = this.asString();
		}
		else if ( this.type == AtomType.REAL ) {
			final Double d = (Double)this.value;
			if ( d.isNaN() || d == Double.POSITIVE_INFINITY || d == Double.NEGATIVE_INFINITY )
				s = this.asString();
			else {
				// A REAL is only formatted when its format is EXP, FIN or DEC; any other format
				// leaves s null.
				if ( this.format == AtomFormat.EXP ) {
					s = AtomUtils.Double2StringE(d, Precision);
				}
				else if ( this.format == AtomFormat.FIN ) {
					s = AtomUtils.Double2StringFin(d);
				}
				else if ( this.format == AtomFormat.DEC ) {
					if ( Double.toString(d).contains("E") ) {
						this.format = AtomFormat.EXP;
						s = AtomUtils.Double2StringE(d, Precision);
						AtomUtils.logDebug(Atom.TAG, "Changing Atom format to " + AtomFormat.EXP);
					}
					else
						s = AtomUtils.Double2String(d, Precision);
				}
				else
					AtomUtils.logDebug(Atom.TAG, "Unknown format: " + this.format);
			}
		}
		else if ( this.type == AtomType.COMPLEX ) {
			final Complex v = (Complex)this.value;
			s = v.asString(Precision);
		}
		else if ( this.type == AtomType.VECTOR ) {
			final Vector v = (Vector)this.value;
			s = v.asString(Precision);
		}
		else if ( this.type == AtomType.EXPRESSION || this.type == AtomType.STRING || this.type == AtomType.SYMBOL ) {
			s = this.asString();
			AtomUtils.logDebug(Atom.TAG, "Calling asString()... for Atom type=[" + this.type + "] returned string=[" + s + "]");
		}
		else if ( this == Atom.Null || this.isNull() ) {
			s = "NULL";
		}
		AtomUtils.logDebug(Atom.TAG, "asString(" + Precision + ") Atom={" + s + "}(" + this.type + ")(" + this.format + ")");
		return s;
	}
	
	/**
	 * Returns the value as String. Works for real, integer, complex numbers,
	 * vectors, expressions, strings, symbols. Strings and expressions are
	 * returned quoted, symbols without quotes.
	 * 
	 * @return String
	 */
	public String asString() {
		// INTEGER text carries a base prefix, and negatives print in two's complement: 10 in BIN
		// is "#b1010", 8 in OCT is "#o10", and -1 in HEX is "#hFFFFFFFF".
		String s = null;
		if ( this.type == AtomType.INTEGER ) {
			final Integer v = (Integer)this.value;
			if ( this.format == AtomFormat.BIN )
				s = "#b" + Integer.toBinaryString(v);
			else if ( this.format == AtomFormat.OCT )
				s = "#o" + Integer.toOctalString(v);
			else if ( this.format == AtomFormat.HEX )
				s = "#h" + Integer.toHexString(v).toUpperCase();
			else
				s = v.toString();
		}
		else if ( this.type == AtomType.REAL ) {
			final double v = ((Double)this.value).doubleValue();
			// NaN prints as "NaN", and both infinities print as "Inf" with no sign.
			if ( Double.isNaN(v) )
				s = "NaN";
			else if ( Double.isInfinite(v) )
				s = "Inf";
			else {
				if ( this.format == AtomFormat.DEC ) {
					s = AtomUtils.Double2String(v);
					// Formatting has a side effect here. A DEC value whose text carries an
					// exponent switches this atom to EXP for good, so every later asString call
					// takes the EXP branch.
					if ( s.contains("E") ) {
						this.format = AtomFormat.EXP;
						AtomUtils.logDebug(Atom.TAG, "Changing Atom format to " + AtomFormat.EXP);
					}
				}
				else if ( this.format == AtomFormat.EXP ) {
					s = AtomUtils.Double2StringE(v);
				}
				else if ( this.format == AtomFormat.FIN ) {
					s = AtomUtils.Double2StringFin(v);
				}
			}
		}
		else if ( this.type == AtomType.COMPLEX ) {
			final Complex v = (Complex)this.value;
			s = v.toString();
		}
		else if ( this.type == AtomType.VECTOR ) {
			final Vector v = (Vector)this.value;
			s = v.toString();
		}
		else if ( this.type == AtomType.EXPRESSION ) {
			// The quoting matches the forms the class documentation gives for parsing: single
			// quotes for expressions and double quotes for strings.
			s = String.format("'%s'", (String)this.value);
		}
		else if ( this.type == AtomType.STRING ) {
			s = String.format("\"%s\"", (String)this.value);
		}
		else if ( this.type == AtomType.SYMBOL ) {
			s = (String)this.value;
			AtomUtils.logDebug(Atom.TAG, "Type is [" + this.type + "]; Value is [" + s + "]");
		}
		else if ( this == Atom.Null ) {
			s = "NULL";
		}
		return s;
	}
	
	/**
	 * see {@link #asString()}
	 */
	@Override
	public String toString() {
		return this.asString();
	}

	/**
	 * Returns the object in a JSON form, with these properties:
	 * "Value": String with the Value (from {@link asString()}
	 * "Type": the name of the Atom type
	 * "Format": the name of the format of the Atom
	 * "Name": (optional) it is the name given to the Atom
	 * 
	 * @return JSONObject
	 */
	public JSONObject toJSONObject() {
		JSONObject o = null;
		
		try {
			o = new JSONObject();
			
			// The value is written through asString(), which fromJSONObject reparses. A DEC real
			// may also switch to EXP during this call, before "Format" is written.
			o.put("Value", this.asString());
			o.put("Type",  this.type.toString());
			o.put("Format", this.format.toString());
			
			// Name is only written when it is non-empty, matching hasName().
			if ( this.name.length() > 0 )
				o.put("Name", this.name);			
		} 
		catch ( JSONException e ) {
			AtomUtils.logError(Atom.TAG, "toJSONObject(): JSONException " + e.getLocalizedMessage());
		}			
		
		return o;
	}

	/**
	 * Returns true if the Atom is an integer number.
	 * 
	 * @return boolean
	 */
	public boolean isInteger() {
		return this.type == AtomType.INTEGER;
	}

	/**
	 * Returns true if the Atom is a real number (a double).
	 * 
	 * @return boolean
	 */
	public boolean isDouble() {
		return this.type == AtomType.REAL;
	}

	/**
	 * Returns true if the Atom is an integer or real number.
	 * 
	 * @return boolean
	 */
	public boolean isNumeric() {
		return this.type == AtomType.INTEGER || this.type == AtomType.REAL;
	}

	/**
	 * Returns true if the Atom is a complex number.
	 * 
	 * @return boolean
	 */
	public boolean isComplex() {
		return this.type == AtomType.COMPLEX;
	}

	/**
	 * Returns true if the Atom is a vector.
	 * 
	 * @return boolean
	 */
	public boolean isVector() {
		return this.type == AtomType.VECTOR;
	}

	/**
	 * Returns true if the Atom is an expression.
	 * 
	 * @return boolean
	 */
	public boolean isExpression() {
		return this.type == AtomType.EXPRESSION;
	}

	/**
	 * Returns true if the Atom is a symbol.
	 * 
	 * @return boolean
	 */
	public boolean isSymbol() {
		return this.type == AtomType.SYMBOL;
	}

	/**
	 * Returns true if the Atom is a string.
	 * 
	 * @return boolean
	 */
	public boolean isString() {
		return this.type == AtomType.STRING;
	}

	/**
	 * Returns true if the Atom is null, i.e. type is UNKNOWN, and the value has not been
	 * initialized (null).
	 * 
	 * @return boolean
	 */
	public boolean isNull() {
		// True for Atom.Null, for a default-constructed atom, and for a String constructor
		// argument that matches none of its rules.
		return (this.type == AtomType.UNKNOWN && this.value == null);
	}

	/**
	 * Returns true if the Atom has a name.
	 * 
	 * @return boolean
	 */
	public boolean hasName() {
		return this.name.length() > 0;
	}

	/**
	 * Returns a new Atom converted from radians to degrees.
	 * 
	 * @return Atom
	 */
	public Atom rad2deg() {
		Atom c = Atom.Null;
		// An INTEGER input gives a REAL result: π gives 180.0, and 1 gives about 57.2958.
		if ( this.type == AtomType.INTEGER || 
			 this.type == AtomType.REAL ||
			 this.type == AtomType.EXPONENT )
		{
			final double v = this.asDouble();
			c = new Atom(180.0 * v / Math.PI);
		}
		return c;
	}
	
	public static Atom rad2deg(final Atom a) {
		return a.rad2deg();
	}

	/**
	 * Returns a new Atom converted from degrees to radians.
	 * 
	 * @return Atom
	 */
	public Atom deg2rad() {
		Atom c = Atom.Null;
		if ( this.type == AtomType.INTEGER || 
			 this.type == AtomType.REAL ||
			 this.type == AtomType.EXPONENT )
		{
			final double v = this.asDouble();
			c = new Atom(Math.PI * v / 180.0);
		}
		return c;
	}
	
	public static Atom deg2rad(final Atom a) {
		return a.deg2rad();
	}

	/**
	 * Returns a new Atom converted from radians to grads.
	 * 
	 * 1 grad = 1 / 400 of a circle revolution = 0.9 degrees. 40 grads = 36°.
	 * 
	 * @return Atom
	 */
	public Atom rad2grad() {
		Atom c = Atom.Null;
		if ( this.type == AtomType.INTEGER || 
			 this.type == AtomType.REAL ||
			 this.type == AtomType.EXPONENT )
		{
			final double v = this.asDouble();
			// π radians is 180 degrees, which is 200 grads, since one grad is 0.9 degrees.
			c = new Atom(180.0 * v / Math.PI / 0.9);
		}
		return c;
	}

	public static Atom rad2grad(final Atom a) {
		return a.rad2grad();
	}
	
	/**
	 * Returns a new Atom converted from grads to radians. 
	 * 
	 * 1 grad = 1 / 400 of a circle revolution = 0.9 degrees. 40 grads = 36°.
	 * 
	 * @return Atom
	 */
	public Atom grad2rad() {
		Atom c = Atom.Null;
		if ( this.type == AtomType.INTEGER || 
			 this.type == AtomType.REAL ||
			 this.type == AtomType.EXPONENT )
		{
			final double v = this.asDouble();
			// 200 grads gives π*200/180*0.9 = π.
			c = new Atom(Math.PI * v / 180.0 * 0.9);
		}
		return c;
	}

	public static Atom grad2rad(final Atom a) {
		return a.grad2rad();
	}
	
	/**
	 * Returns a new Atom converted from integer to binary format. If the Atom 
	 * is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom int2bin(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// Reals are truncated first, so 5.7 shows as "#b101".
			c = new Atom(a.asInteger());
			c.setFormat(AtomFormat.BIN);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom converted from integer to octal format. If the Atom 
	 * is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom int2oct(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(a.asInteger());
			c.setFormat(AtomFormat.OCT);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom converted from integer to hexdecimal format. If the Atom 
	 * is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom int2hex(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(a.asInteger());
			c.setFormat(AtomFormat.HEX);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom converted from integer to decimal format. If the Atom 
	 * is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom int2dec(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(a.asInteger());
			c.setFormat(AtomFormat.DEC);
		}
		return c;
	}
		
	/**
	 * Returns a new Atom converted from real to exponential format. If the Atom 
	 * is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom real2exponent(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// An INTEGER becomes REAL here, so 1500 is then printed in EXP form.
			c = new Atom(a.asDouble());
			c.setFormat(AtomFormat.EXP);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom converted from exponential to real format. If the Atom 
	 * is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom exponent2real(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(a.asDouble());
			c.setFormat(AtomFormat.DEC);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from a logical NOT operation of an Atom. If it is a
	 * real number, the truncated integer value will be used. The format of the
	 * Atom is used for the returned value. If the Atom is not integer or real,
	 * it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom anot(final Atom a)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			final int v1 = a.asInteger();
			c = new Atom(~v1);
			// ~v equals -v-1, so ~5 = -6, which prints as "#hFFFFFFFA" when a is HEX. The format
			// is copied directly, bypassing setFormat.
			c.format = a.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from a logical AND of two Atoms.
	 * If an Atom is a real number, the truncated integer value will be used. The format of the 2nd Atom
	 * is used for the returned value. If the Atoms are not integer or real, it will return Atom.Null.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom aand(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			final int v1 = a.asInteger();
			final int v2 = b.asInteger();
			c = new Atom(v1 & v2);
			// The result takes b's format: 12 & 10 = 8, shown in whatever base b uses. OR gives 14
			// and XOR gives 6 for the same inputs.
			c.format = b.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from a logical OR of two Atoms.
	 * If an Atom is a real number, the truncated integer value will be used. The format of the 2nd Atom
	 * is used for the returned value. If the Atoms are not integer or real, it will return Atom.Null.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom aor(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			final int v1 = a.asInteger();
			final int v2 = b.asInteger();
			c = new Atom(v1 | v2);
			c.format = b.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from a logical XOR of two Atoms.
	 * If an Atom is a real number, the truncated integer value will be used. The format of the 2nd Atom
	 * is used for the returned value. If the Atoms are not integer or real, it will return Atom.Null.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom axor(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			final int v1 = a.asInteger();
			final int v2 = b.asInteger();
			c = new Atom(v1 ^ v2);
			c.format = b.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from a arithmetic integer division of two Atoms. If an Atom is a real number, the 
	 * truncated integer value will be used. The format of the 2nd Atom is used for the returned 
	 * value. If the Atoms are not integer or real, it will return Atom.Null.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom adiv(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			final int v1 = a.asInteger();
			final int v2 = b.asInteger();
			// Reals are truncated first, so 7.9 adiv 2.9 works as 7/2 = 3. The quotient truncates
			// toward zero, so -7/2 = -3. A zero divisor throws ArithmeticException instead of
			// returning NaN.
			c = new Atom(v1 / v2);
			c.format = b.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from a arithmetic integer MOD of two Atoms. If an Atom is a real number, the 
	 * truncated integer value will be used. The format of the 2nd Atom is used for the returned 
	 * value. If the Atoms are not integer or real, it will return Atom.Null.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom amod(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			final int v1 = a.asInteger();
			final int v2 = b.asInteger();
			// The remainder takes the sign of the dividend: -7 % 2 = -1. A zero divisor throws
			// ArithmeticException.
			c = new Atom(v1 % v2);
			c.format = b.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the Atom shifted left one bit (x2).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom aslb(final Atom a)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			final int v1 = a.asInteger();
			// Bits shifted past bit 31 are lost: 0x40000000 << 1 = -2147483648.
			c = new Atom(v1 << 1);
			c.format = a.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the Atom shifted right one bit (:2).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom asrb(final Atom a)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			final int v1 = a.asInteger();
			// This is an arithmetic shift, so the sign is kept and odd negatives round down: -3 >>
			// 1 = -2.
			c = new Atom(v1 >> 1);
			c.format = a.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the Atom rotated left one bit.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom arlb(final Atom a)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			int v = a.asInteger();
			int w = (v & 0x4000_0000) == 0x4000_0000 ? 1 : 0;
			c = new Atom((v << 1 & 0x7fff_ffff) | w);
			c.format = a.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the Atom rotated right one bit.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom arrb(final Atom a)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			int v = a.asInteger();
			int w = (v & 0x0001) == 1 ? 0x4000_0000 : 0;
			c = new Atom((v >> 1) | w);
			c.format = a.format;
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the result of the addition of this Atom with the 
	 * given input Atom (self + input). If there is any incompatibility 
	 * between the two types, Atom.Null is returned.
	 * 
	 * @param v - Atom that is added to this atom
	 * @return Atom - NULL (if incompatible types)
	 */
	public Atom add(final Atom v) {
		// Unlike the static add, this covers only numbers and number/complex mixes. Complex plus
		// complex and vectors give Atom.Null here.
		Atom res;
		if ( this.isInteger() && v.isInteger() ) {
			final int v1 = this.asInteger();
			final int v2 = v.asInteger();
			res = new Atom(v1 + v2);
		}
		else if ( this.isNumeric() && v.isNumeric() ) {
			final double v1 = this.asDouble();
			final double v2 = v.asDouble();
			res = new Atom(v1 + v2);
		}
		else if ( this.isNumeric() && v.isComplex() || this.isComplex() && v.isNumeric() ) {
			final Complex v1 = this.asComplex();
			final Complex v2 = v.asComplex();
			res = new Atom(Complex.add(v1,  v2));
		}
		else {
			res = Atom.Null;
		}
		return res;
	}

	/**
	 * Adds two Atoms. The two atoms must be of the same type or will be converted to the same type.
	 * If the result is greater than 4 bytes, it will return a real number.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom add(Atom a, Atom b)
	{
		Atom c;
		if ( a.isInteger() && b.isInteger() ) {
			long v1 = a.asInteger();
			long v2 = b.asInteger();
			long x  = v1 + v2;
			// Both operands are widened to long before adding, so the sum cannot wrap. 2147483647
			// + 1 = 2147483648 exceeds int and becomes REAL 2.147483648E9.
			if ( x < Integer.MIN_VALUE || x > Integer.MAX_VALUE ) {
				c = new Atom((double)x);
			}
			else {           // operands cannot be overflow to exponential
				c = new Atom((int)x);
			}
		}
		else if ( a.isNumeric() && b.isNumeric() ) {
			double v1 = a.asDouble();
			double v2 = b.asDouble();
			c = new Atom(v1 + v2);
		}
		else if ( ( a.isComplex() && b.isComplex() ) || 
			      ( a.isNumeric() && b.isComplex() ) ||
			      ( a.isComplex() && b.isNumeric() ) 
			   )
		{
			Complex v1 = a.asComplex();
			Complex v2 = b.asComplex();
			c = new Atom(Complex.add(v1, v2));
		}
		else if ( a.isVector() && b.isVector() ) {
			// Vectors only add to vectors; a vector plus a number gives Atom.Null.
			c = new Atom(Vector.add(a.asVector(),b.asVector()));
		}
		else {
			c = Atom.Null;
		}
		return c;
	}
	
	/**
	 * Subtracts two Atoms. The two atoms must be of the same type or will be converted to the same type.
	 * If the result is greater than 4 bytes, it will return a real number.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom sub(final Atom a, final Atom b) {
		Atom c;
		if ( a.isInteger() && b.isInteger() ) {
			final long v1 = a.asInteger();
			final long v2 = b.asInteger();
			final long x  = v1 - v2;
			// The same widening applies here: -2147483648 - 1 = -2147483649 falls below int and
			// becomes REAL.
			if ( x < Integer.MIN_VALUE || x > Integer.MAX_VALUE ) {
				c = new Atom((double)x);
			}
			else {           // operands cannot be overflow to exponential
				c = new Atom((int)x);
			}
		}
		else if ( a.isNumeric() && b.isNumeric() ) {
			final double v1 = a.asDouble();
			final double v2 = b.asDouble();
			c = new Atom(v1 - v2);
		}
		else if ( ( a.isComplex() && b.isComplex() ) ||
			      ( a.isNumeric() && b.isComplex() ) ||
			      ( a.isComplex() && b.isNumeric() )
			   )
		{
			final Complex v1 = a.asComplex();
			final Complex v2 = b.asComplex();
			c = new Atom(Complex.sub(v1, v2));
		}
		else if ( a.isVector() && b.isVector() ) {
			c = new Atom(Vector.sub(a.asVector(),b.asVector()));
		}
		else {
			c = Atom.Null;
		}
		return c;
	}
	
	/**
	 * Multiplies two Atoms. The two atoms must be of the same type or will be converted to the same type.
	 * If the result is greater than 4 bytes, it will return a real number.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom mul(final Atom a, final Atom b) {
		Atom c;
		if ( a.isInteger() && b.isInteger() ) {
			final long v1 = a.asInteger();
			final long v2 = b.asInteger();
			// Two int values always multiply within long range. 65536 * 65536 = 4294967296 exceeds
			// int, so the result is REAL 4.294967296E9.
			final long x  = v1 * v2;
			if ( x < Integer.MIN_VALUE || x > Integer.MAX_VALUE ) {
				c = new Atom((double)x);
			}
			else {          // operands cannot be overflow to exponential
				c = new Atom((int)x);
			}
		}
		else if ( a.isNumeric() && b.isNumeric() ) {
			final double v1 = a.asDouble();
			final double v2 = b.asDouble();
			c = new Atom(v1 * v2);
		}
		else if ( a.isNumeric() && b.isComplex() ) {
			final double  v1 = a.asDouble();
			final Complex v2 = b.asComplex();
			c = new Atom(Complex.mul(v1, v2));
		}
		else if ( a.isComplex() && b.isNumeric() ) {
			final Complex v1 = a.asComplex();
			final double  v2 = b.asDouble();
			c = new Atom(Complex.mul(v1, v2));
		}
		else if ( a.isComplex() && b.isComplex() ) {
			final Complex v1 = a.asComplex();
			final Complex v2 = b.asComplex();
			c = new Atom(Complex.mul(v1, v2));
		}
		else if ( a.isNumeric() && b.isVector() ) {
			// A vector scales by a number in either operand order. Vector by vector is not handled
			// and gives Atom.Null.
			c = new Atom(Vector.mul(a.asDouble(),b.asVector()));
		}
		else if ( a.isVector() && b.isNumeric() ) {
			c = new Atom(Vector.mul(a.asVector(),b.asDouble()));
		}
		else {
			c = Atom.Null;
		}
		return c;
	}
	
	/**
	 * Divides two Atoms. The two atoms must be of the same type or will be converted to the same type.
	 * If the result is greater than 4 bytes, it will return a real number.
	 * If the division is not an integer, it will return a real number.
	 * If the divisor is zero, integers return NaN and reals return Atom.Null.
	 * 
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return Atom
	 */
	public static Atom div(final Atom a, final Atom b) {
		Atom c;
		if ( a.isInteger() && b.isInteger() ) {
			final long v1 = a.asInteger();
			final long v2 = b.asInteger();
			// An INTEGER divisor of zero gives a REAL NaN atom. The REAL branch below gives
			// Atom.Null instead, so callers must handle both outcomes.
			if ( v2 == 0L )
				c = new Atom(Double.NaN);
			else {
				// Division stays INTEGER only when it is exact: 6/3 gives INTEGER 2, but 7/2
				// leaves a remainder of 1 and gives REAL 3.5.
				final long r = v1 % v2;
				if ( r != 0 ) {
					c = new Atom((double)v1/v2);
				}
				else {
					final long x  = v1 / v2;
					// An exact quotient can still leave the int range: -2147483648 / -1 =
					// 2147483648 in long arithmetic, so the result becomes REAL 2.147483648E9.
					if ( x < Integer.MIN_VALUE || x > Integer.MAX_VALUE ) {
						c = new Atom((double)x);
					}
					else {      // operands cannot be overflow to exponential
						c = new Atom((int)x);
					}
				}
			}
		}
		else if ( a.isNumeric() && b.isNumeric() ) {
			final double v1 = a.asDouble();
			final double v2 = b.asDouble();
			// Any REAL or mixed division by zero, such as 5 / 0.0, returns Atom.Null rather than
			// Infinity.
			if ( v2 == 0.0 )
				c = Atom.Null;
			else {
				c = new Atom(v1 / v2);
			}
		}
		else if ( a.isNumeric() && b.isComplex() ) {
			final double  v1 = a.asDouble();
			final Complex v2 = b.asComplex();
			c = new Atom(Complex.div(v1, v2));
		}
		else if ( a.isComplex() && b.isNumeric() ) {
			final Complex v1 = a.asComplex();
			final double  v2 = b.asDouble();
			c = new Atom(Complex.div(v1, v2));
		}
		else if ( a.isComplex() && b.isComplex() ) {
			final Complex v1 = a.asComplex();
			final Complex v2 = b.asComplex();
			c = new Atom(Complex.div(v1, v2));
		}
		else if ( a.isVector() && b.isNumeric() ) {
			// Only vector / number is accepted; number / vector gives Atom.Null.
			c = new Atom(Vector.div(a.asVector(),b.asDouble()));
		}
		else {
			c = Atom.Null;
		}
		return c;
	}

	/**
	 * Returns a new Atom with the opposite value. Only integer, real or
	 * complex Atoms can be used.
	 * 
	 * @param a - Atom
	 * @return Atom / NULL (if incompatible type)
	 */
	public static Atom neg(final Atom a) {
		Atom c;
		if ( a.isInteger() ) {
			final int v = a.asInteger();
			c = new Atom(v * (-1));
		}
		else if ( a.isDouble() ) {
			final double v = a.asDouble();
			c = new Atom(-1.0 * v);
		}
		else if ( a.isComplex() ) {
			final Complex v = a.asComplex();
			c = new Atom(Complex.neg(v));
		}
		else {
			c = Atom.Null;
		}
		return c;
	}

	/**
	 * Returns an Atom sign of its argument (1: zero or positive, -1: negative)
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom sign(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// Zero and -0.0 both give INTEGER 1, since -0.0 >= 0 is true.
			c = new Atom( (a.asDouble() >= 0 ? 1 : -1) );
		}
		return c;
	}
	
	/**
	 * Returns the factorial of an integer Atom. If the Atom is a real number,
	 * the result is the gamma function of the value + 1. If the Atom is not a
	 * number, it will return Atom.Null.
	 * 
	 * @param a - Int Atom
	 * @return Result Atom
	 */
	public static Atom factorial(final Atom a) {
		Atom c = Atom.Null;
		
		if ( a.type == AtomType.INTEGER || a.type == AtomType.REAL ) 
		{
			final int i = a.asInteger();
			final double d = a.asDouble();

			// The loop runs only for whole values from 0 to 12, whose factorial fits an int: a REAL
			// 5.0 qualifies and gives INTEGER 120. Values such as 13, 4.5 or -3 go to gamma(d+1).
			if ( i == d && i >= 0 && i <= 12 ) {
				int res = 0;
	
				if ( i == 0 || i == 1 ) res = 1;
				else if ( i > 1 ) {
					res = 1;
					for ( int j=2; j<=i; j++ ) {
						res *= j;
					}
				}
				c = new Atom(res);
			}
			else {
				final double v = d + 1.0;   // gamma(n+1)=n!
				c = new Atom(AtomUtils.gamma(v));
			}
		}
		return c;
	}

	/**
	 * Returns the square root of the input Atom.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom sqrt(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			final double v = a.asDouble();
			// Zero returns REAL 0.0 even for INTEGER 0. A negative value goes through Complex, so
			// sqrt of -4 returns a COMPLEX atom.
			if ( v == 0.0 )
				c = new Atom(0.0);
			else if ( v < 0.0 ) {
				c = new Atom((new Complex(v,0)).sqrt());
			}
			else {
				c = new Atom(Math.sqrt(v));
			}
		}
		else if ( a.isComplex() ) {
			c = new Atom((a.asComplex()).sqrt());
		}
		return c;
	}

	/**
	 * Returns a new Atom with the power of the first Atom raised to the power of the 2nd. If any Atom 
	 * is not numeric, it returns Atom.Null.
	 * 
	 * @param a - Atom base
	 * @param b - Atom exponent
	 * @return Result Atom
	 */
	public static Atom pow(final Atom a, final Atom b) {
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			// A numeric base and exponent always give a REAL, so 2^3 is 8.0. A negative base with
			// a fractional exponent gives NaN, as Math.pow does.
			c = new Atom(Math.pow(a.asDouble(), b.asDouble()));
		}
		else if ( a.isComplex() && b.isNumeric() ) {
			c = new Atom(Complex.pow(a.asComplex(), b.asDouble()));
		}
		else if ( a.isNumeric() && b.isComplex() ) {
			c = new Atom(Complex.pow(a.asDouble(), b.asComplex()));
		}
		else if ( a.isComplex() && b.isComplex() ) {
			c = new Atom(Complex.pow(a.asComplex(), b.asComplex()));
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the power of the input Atom raised to the power of 2. If the Atom 
	 * is not a number, it returns Atom.Null.
	 * 
	 * @param a - Atom base
	 * @return Result Atom
	 */
	public static Atom pow2(final Atom a) {
		// The exponent is REAL 2.0, so an INTEGER 3 gives REAL 9.0.
		return pow(a, new Atom(2.0));
	}

	/**
	 * Returns a new Atom from the natural logarithm (ln) of an input Atom. 
	 * It can be a real or a complex number. If the Atom is not a number, it
	 * will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Result Atom
	 */
	public static Atom ln(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			// A numeric input stays REAL only when the imaginary part is exactly 0.0. Otherwise it
			// becomes COMPLEX, so the result type depends on the value, not just the input type.
			// The functions below that use the "maintain the type" test follow the same rule.
			final Complex z = Complex.log(a.asComplex());
			if ( z.imag() == 0.0 && a.isNumeric() )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the logarithm base10 of an input Atom. 
	 * It can be a real or a complex number. If the Atom is not a number, it
	 * will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom log(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.log10(a.asComplex());
			if ( z.imag() == 0.0 && a.isNumeric() )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}

	/**
	 * Returns a new Atom with the natural logarithm of the quantity (1+a).
	 * 
	 * @param a
	 * @return Atom
	 */
	public static Atom lnp1(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			final double d = a.asDouble();
			// A value of -1 gives -Infinity and anything below -1 gives NaN. Complex input is not
			// accepted.
			c = new Atom(Math.log(1.0+d));
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the value raised to the e number. It can be a
	 * real or complex number. If it is not a number, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom exp(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.exp(a.asComplex());
			if ( a.isNumeric() && z.imag() == 0.0 ) {
				c = new Atom(z.real());
			}
			else {
				c = new Atom(z);
			}
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the value of the exponential function minus one, 
	 * i.e. e^x-1 (e=2,718282). Only numeric values can be computed.
	 *
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom expm(Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			final double d = a.asDouble();
			// This is computed as exp(d) - 1; complex input gives Atom.Null.
			c = new Atom(Math.exp(d) - 1.0);
		}
		return c;
	}

	/**
	 * Returns a new Atom with the absolute value of a number. If it is a 
	 * numeric type (integer, real) or a complex number, it returns the 
	 * absolute value of its instance. If the atom is a vector, it will return
	 * its length. Otherwise, it will return Atom.Null
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom abs(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			// Numbers go through asComplex, so an INTEGER is handled by the complex branch as
			// well.
			c = new Atom(Complex.abs(a.asComplex()));
		}
		else if ( a.isVector() ) {
			c = new Atom(a.asVector().length());
		}
		return c;
	}

	/**
	 * Returns a new Atom with the sine of the input Atom (measured radians).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom sin(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// An exact match on Math.PI returns 0.0 instead of Math.sin(Math.PI), which is about
			// 1.2246e-16. Other multiples of pi are not caught.
			if ( a.asDouble() == Math.PI )
				c = new Atom(0.0);
			else {
				c = new Atom(Math.sin(a.asDouble()));
			}
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.sin((a.asComplex())));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the sine hyperbolic of the input Atom.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom sinh(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(Math.sinh(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.sinh((a.asComplex())));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the arcsine (measured radians) of the input number.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom asin(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// Real input outside [-1, 1] gives a REAL NaN, whereas asinh and acosh route through
			// Complex and can return COMPLEX.
			c = new Atom(Math.asin(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.asin(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom from the arcsine hyperbolic of the input number.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom asinh(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.asinh(a.asComplex());
			if ( z.imag() == 0.0 && a.isNumeric() )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}

	/**
	 * Returns a new Atom from the cosine of its input (measured radians).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom cos(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(Math.cos(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.cos(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom from the cosine hyperbolic of the input value.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom cosh(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(Math.cosh(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.cosh(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the arccosine (measured radians) of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom acos(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// Real input outside [-1, 1] gives a REAL NaN, not a complex result.
			c = new Atom(Math.acos(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.acos(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the arccosine hyperbolic.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom acosh(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.acosh(a.asComplex());
			if ( z.imag() == 0.0 && a.isNumeric() )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}

	/**
	 * Returns a new Atom with the tangent of its input (measured radians).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom tan(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// An exact match on Math.PI returns 0.0 instead of Math.tan(Math.PI), which is about
			// -1.2246e-16.
			if ( a.asDouble() == Math.PI )
				c = new Atom(0.0);
			else {
				c = new Atom(Math.tan(a.asDouble()));
			}
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.tan(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom from the tangent hyperbolic.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom tanh(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(Math.tanh(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.tanh(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom from the arctangent (measured radians) of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom atan(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			c = new Atom(Math.atan(a.asDouble()));
		}
		else if ( a.isComplex() ) {
			c = new Atom(Complex.atan((a.asComplex())));
		}
		return c;
	}

	/**
	 * Returns a new Atom from the arctangent hyperbolic of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom atanh(Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.atanh((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}

	/**
	 * Returns a new Atom from the atan2 (measured radians) of its inputs Atom.
	 * 
	 * @param a - Atom "y"
	 * @param b - Atom "x"
	 * @return Atom
	 */
	public static Atom atan2(final Atom a, final Atom b) {
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			// The first argument is y and the second is x: atan2(1, -1) is about 2.356, or 3π/4.
			c = new Atom(Math.atan2(a.asDouble(), b.asDouble()));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the cotangent (= 1 / tan) of its input (measured radians).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom cot(Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.cot((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the cotangent hyperbolic (= 1 / tanh) of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom coth(Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.coth((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the arccotangent (measured radians) of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom acot(Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.acot((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the arccotangent hyperbolic of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom acoth(Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.acoth((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}

	/**
	 * Returns a new Atom from the secant (= 1 / cos) of its input (measured radians).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom sec(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.sec((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom with the secant hyperbolic (= 1 / cosh).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom sech(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.sech((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the arcsecant (measured radians) of its input.
	 * Only numeric Atoms are accepted.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom asec(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
			// Only numeric input is taken here; a COMPLEX input gives Atom.Null.
			final Complex z = Complex.asec((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the arcsecant hyperbolic of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom asech(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			// Unlike its neighbours, this returns COMPLEX even for a numeric input whose imaginary
			// part is zero.
			c = new Atom(Complex.asech(a.asComplex()));
		}
		return c;
	}

	/**
	 * Returns a new Atom from the cosecant (= 1 / sin) of its input (measured radians).
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom csc(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.csc((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the cosecant hyperbolic (= 1 / sinh) of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom csch(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.csch((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the arccosecant (measured radians) of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom acsc(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.acsc((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}
	
	/**
	 * Returns a new Atom from the arccosecant hyperbolic of its input.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom acsch(final Atom a) {
		Atom c = Atom.Null;
		if ( a.isNumeric() || a.isComplex() ) {
			final Complex z = Complex.acsch((a.asComplex()));
			if ( a.isNumeric() && z.imag() == 0.0 )  // maintain the type
				c = new Atom(z.real());
			else
				c = new Atom(z);
		}
		return c;
	}

	/**
	 * Returns a new Atom that is complex constructed from the input Atoms. All input Atoms should be numeric.
	 * It is a complex number defined with real and imaginary parts passed as arguments.
	 * 
	 * @param a real number
	 * @param b imaginary number
	 * @return Atom / NULL (if a or b are not numeric)
	 */
	public static Atom Real2Complex(final Atom a, final Atom b) {
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			// The first argument is the real part and the second the imaginary part.
			c = new Atom(new Complex(a.asDouble(), b.asDouble()));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the real part of the input Atom (complex). If the
	 * Atom is not a complex, it will return Atom.Null.
	 * 
	 * @param a - input Atom
	 * @return Atom / NULL (if a is not a complex number)
	 */
	public static Atom real(final Atom a) {
		// Only COMPLEX is accepted; a REAL or INTEGER gives Atom.Null, not itself.
		return a.isComplex() ? new Atom(a.asComplex().real()) : Atom.Null;
	}

	/**
	 * Returns a new Atom with the imaginary part of the input Atom (complex). If the
	 * Atom is not a complex, it will return Atom.Null.
	 * 
	 * @param a - input Atom
	 * @return Atom / NULL (if a is not a complex number)
	 */
	public static Atom imag(final Atom a) {
		return a.isComplex() ? new Atom(a.asComplex().imag()) : Atom.Null;
	}

	/**
	 * Returns a new Atom with the argument of the phase angle of the input Atom (complex). If the
	 * Atom is not a complex, it will return Atom.Null.
	 * 
	 * @param a - input Atom
	 * @return Atom / NULL (if a is not a complex number)
	 */
	public static Atom arg(final Atom a) {
		return a.isComplex() ? new Atom(a.asComplex().arg()) : Atom.Null;
	}

	/**
	 * Returns a new Atom with the conjugate of the input Atom (complex). If the
	 * Atom is not a complex, it will return Atom.Null.
	 * 
	 * @param a - input Atom
	 * @return Atom / NULL (if a is not a complex number)
	 */
	public static Atom conj(final Atom a) {
		return a.isComplex() ? new Atom(a.asComplex().conj()) : Atom.Null;
	}

	/**
	 * Returns a new Atom that is complex constructed from the input Atoms. All input Atoms should be numeric.
	 * It is a complex number defined in a polar system with the values passed as radius and
	 * angle respectively.
	 * 
	 * @param a radius
	 * @param b angle in radians
	 * @return Atom / NULL (if a or b are not numeric)
	 */
	public static Atom polar(final Atom a, final Atom b) {
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
			// The first argument is the radius and the second the angle in radians.
			c = new Atom(Complex.polar(a.asDouble(), b.asDouble()));
		}
		return c;
	}

	/**
	 * Returns a new Atom with the norm of the input Atom (complex). If the
	 * Atom is not a complex, it will return Atom.Null.
	 * 
	 * @param a - input Atom
	 * @return Atom / NULL (if a is not a complex number)
	 */
	public static Atom norm(final Atom a) {
		return a.isComplex() ? new Atom(a.asComplex().norm()) : Atom.Null;
	}

	/**
	 * Returns the cross product of two vectors. If any Atom is not a vector, it 
	 * will return Atom.Null.
	 * 
	 * @param a - Atom, vector a
	 * @param b - Atom, vector b
	 * @return Cross product axb
	 */
	public static Atom cross(final Atom a, final Atom b) {
		Atom c = Atom.Null;
		if ( a.isVector() && b.isVector() ) {
			c = new Atom(Vector.cross(a.asVector(), b.asVector()));
		}
		return c;
	}

	/**
	 * Returns the dot product of two vectors. If any Atom is not a vector, it 
	 * will return Atom.Null.
	 * 
	 * @param a - Atom, vector a
	 * @param b - Atom, vector b
	 * @return Dot product, a . b
	 */
	public static Atom dot(final Atom a, final Atom b) {
		Atom c = Atom.Null;
		if ( a.isVector() && b.isVector() ) {
			c = new Atom(Vector.dot(a.asVector(), b.asVector()));
		}
		return c;
	}

	/**
	 * Compares the input Atom with the Atom instance (self) for equality. Returns 
	 * true if they are formally equal.
	 * 
	 * Two Atoms should same type to have the comparison. Two numbers with different 
	 * types are compared, they are converted to double and compared. Real 
	 * numbers are formally equal to integers with the same value and vice versa.
	 * 
	 * Complex numbers are equal if their real and imag parts are equal.
	 * 
	 * Vectors are equal if all elements are equal.
	 * 
	 * Strings are equal if string1.asString=string2.asString
	 * 
	 * Different numbers (not NaN!) are never equal,  also if they are of the same type.
	 * 
	 * All types different of numbers, vectors or strings are never equal.
	 * 
	 * If the Atom instance and the other Atom are both not initialized (NULL) and not the
	 * same object, it returns false.
	 * 
	 * @param other - Atom to be compared
	 * @return boolean, whether two Atoms are equal
	 */
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		// The same-object test comes first, so a NaN atom or Atom.Null equals itself even though
		// the value tests below would say no.
		if (this == other) {
			AtomUtils.logDebug(Atom.TAG, "equals(): pointing to the same Atom!");
			result = true;
		}
		else {
			// other is cast without a type check, so it must be a non-null Atom.
			Atom a = (Atom)other;
			AtomUtils.logDebug(Atom.TAG, "equals(): this.type=" + this.type + "; other.type=" + a.type);
			if ( this.type == a.type ) {
				switch ( this.type ) {
					case INTEGER:
						AtomUtils.logDebug(Atom.TAG, "equals(): this.asInteger=" + this.asInteger() + "; other.asInteger=" + a.asInteger());
						if ( this.asInteger() == a.asInteger() )
							result = true;
						else
							result = false;
						break;
					case REAL:
						AtomUtils.logDebug(Atom.TAG, "equals(): this.asDouble=" + this.asDouble() + "; other.asDouble=" + a.asDouble());
						// This is a plain == comparison, so two distinct NaN atoms are unequal,
						// and 0.0 equals -0.0.
						if ( this.asDouble() == a.asDouble() )
							result = true;
						else
							result = false;
						break;
					case COMPLEX:
						AtomUtils.logDebug(Atom.TAG, "equals(): this.asComplex=" + this.asComplex() + "; other.asComplex=" + a.asComplex());
						result = this.asComplex().equals(a.asComplex());
						break;
					case VECTOR:
						AtomUtils.logDebug(Atom.TAG, "equals(): this.asVector=" + this.asVector() + "; other.asVector=" + a.asVector());
						result = this.asVector().equals(a.asVector());
						break;
					case STRING:
					case EXPRESSION:
					case SYMBOL:
						AtomUtils.logDebug(Atom.TAG, "equals(): this=" + this + "; other=" + a);
						// Text types compare their quoted asString() forms, and only when the
						// types match; a STRING "x" never equals a SYMBOL x.
						result = this.asString().equals(a.asString());
						break;
					// Distinct UNKNOWN atoms land here and stay unequal.
					default:
						break;
				}
			}
			else if ( this.isNumeric() && a.isNumeric() ) 
			{
				AtomUtils.logDebug(Atom.TAG, "equals(): this.value=" + this.asDouble() + "; other.value=" + a.asDouble());
				// INTEGER and REAL compare as doubles, so 2 equals 2.0.
				if ( this.asDouble() == a.asDouble() )
					result = true;
				else
					result = false;				
			}
			else
				AtomUtils.logDebug(Atom.TAG, "equals(): different and incompatible types!");
		}
		
		AtomUtils.logDebug(Atom.TAG, "equals(): --> " + (result ? "TRUE" : "FALSE"));
		
		return result;
	}
	
	/** 
	 * Compares two Atom for equality. Returns true if they are formally equal.
	 * Two Atoms should same type to have the comparison unless they are numbers. Two numbers with 
	 * different types are compared converting them to double and compare. Real numbers are 
	 * formally equal to integers with the same value and vice versa.
	 * 
	 * Complex numbers are equal if their real and imag parts are equal.
	 * 
	 * Vectors are equal if all elements are equal.
	 * 
	 * Different numbers (not NaN!) are never equal,  also if they are of the same type.
	 * 
	 * All types different of numbers, vectors or strings are never equal.
	 *  
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return boolean, true if parameters are formally equal 
	 */
	public static boolean equals(final Atom a, final Atom b) {
		return a.equals(b);
	}
	
	/** 
	 * Determines if the Atom instance (self) is less than the given Atom.
	 * Two Atoms should same type to have the comparison unless they are numbers. Two numbers with 
	 * different types are compared converting them to double and compare. Real numbers are 
	 * formally equal to integers with the same value and vice versa. No comparison possible for
	 * complex, vectors or strings types. In these cases, the method returns false.
	 *  
	 * @param a - Atom to compare
	 * @return boolean, true if self is less than a
	 */
	public boolean less(final Atom a) {
		boolean result = false;
		// INTEGER and REAL mix by comparing as doubles, so 2 less 2.5 is true. COMPLEX, VECTOR and
		// text give false, so !less does not imply greater-or-equal.
		if ( this.type == a.type ) {
			switch ( this.type ) {
				case INTEGER:
					if ( this.asInteger() < a.asInteger() )
						result = true;
					else
						result = false;
					break;
				case REAL:
					if ( this.asDouble() < a.asDouble() )
						result = true;
					else
						result = false;
					break;
				case COMPLEX:
					result = false;
				break;
				default:
					break;
			}
		}
		else if ( this.isNumeric() && a.isNumeric() ) 
		{
			if ( this.asDouble() < a.asDouble() )
				result = true;
			else
				result = false;
		}
		
		return result;
	}
	
	/** 
	 * Determines if the first Atom is less than the second Atom given. If any Atom is
	 * not numeric it return false.
	 *  
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return boolean, true if a < b
	 */
	public static boolean less(final Atom a, final Atom b) {
		return a.less(b);
	}

	/** 
	 * Determines if the Atom instance (self) is greater than the given Atom.
	 * Two Atoms should same type to have the comparison unless they are numbers. Two numbers with 
	 * different types are compared converting them to double and compare. Real numbers are 
	 * formally equal to integers with the same value and vice versa. No comparison possible for
	 * complex, vectors or strings types. In these cases, the method returns false.
	 *  
	 * @param a - Atom to compare
	 * @return boolean, true if self is greater than a
	 */
	public boolean greater(final Atom a) {
		boolean result = false;
		if ( this.type == a.type ) {
			switch ( this.type ) {
				case INTEGER:
					if ( this.asInteger() > a.asInteger() )
						result = true;
					else
						result = false;
					break;
				case REAL:
					if ( this.asDouble() > a.asDouble() )
						result = true;
					else
						result = false;
					break;
				case COMPLEX:
					result = false;
			    	break;
				default:
					break;
			}
		}
		else if ( this.isNumeric() && a.isNumeric() ) 
		{
			if ( this.asDouble() > a.asDouble() )
				result = true;
			else
				result = false;				
		}
		
		return result;
	}
	
	/** 
	 * Determines if the first Atom is greater than the second Atom given. If any Atom is
	 * not numeric it return false.
	 *  
	 * @param a - first Atom
	 * @param b - second Atom
	 * @return boolean, true if a > b
	 */
	public static boolean greater(final Atom a, final Atom b) {
		return a.greater(b);
	}
	
	/**
	 * Returns a new Atom with the gamma function of the input Atom. If the
	 * Atom is not an integer or real, it will return Atom.Null.
	 * 
	 * @param a - Atom
	 * @return Atom
	 */
	public static Atom gamma(final Atom a) {
		return a.isNumeric() ? new Atom(AtomUtils.gamma(a.asDouble())) : Atom.Null;
	}
	
	/**
	 * Returns a new Atom with the digamma function Psi of the input Atom. If the
	 * Atom is not an integer or real, it will return Atom.Null.
	 * 
	 * @param a  - Atom
	 * @return Atom
	 */
	public static Atom psi(final Atom a) {
		return a.isNumeric() ? new Atom(AtomUtils.psi(a.asDouble())) : Atom.Null;
	}

	/**
	 * Gets the integer part of a real number (truncated integral).
	 * 
	 * @param a - input Atom
	 * @return Atom
	 */
	public static Atom ip(final Atom a)
	{
		// This truncates toward zero: -2.7 gives INTEGER -2.
		return a.isNumeric() ? new Atom(a.asInteger()) : Atom.Null;
	}

	/**
	 * Gets the fractional part of a real number (fraction only).
	 * 
	 * @param a - input Atom
	 * @return Atom
	 */
	public static Atom fp(final Atom a)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() ) {
	  		// The sign follows the input: -2.7 gives about -0.7 (-0.7000000000000002), and 2.5
	  		// gives 0.5.
	  		final double d = a.asDouble() - a.asInteger();
			c = new Atom(d);
		}
		return c;
	}
	
	/**
	 * Returns the percentage of a number, i.e. 25% 350 = 350 * 25 / 100.
	 * 
	 * @param a - number
	 * @param b - percent
	 * @return Atom
	 */
	public static Atom percent(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
	  		final double n1 = a.asDouble();
	  		final double n2 = b.asDouble();
			// For a = 350 and b = 25: 350 * 25 / 100 = 87.5.
			c = new Atom(n1 * n2 / 100.0);
		}
		return c;
	}
	
	/**
	 * Returns a to what percentage is b?
	 *
	 * @param a
	 * @param b
	 * @return Atom
	 */
	public static Atom percentt(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
	  		final double n1 = a.asDouble();
	  		final double n2 = b.asDouble();
	  		// The result is b as a percentage of a: a = 200 and b = 50 give 25.0. When a is 0,
	  		// Atom.Null is returned.
	  		if ( n1 != 0.0 )
	  			c = new Atom(100.0 * n2 / n1);
		}
		return c;
	}
	
	/**
	 * Returns the percentage of change from a to b: 
	 * (b-a) / a * 100
	 * 
	 * @param a - first number
	 * @param b - second number
	 * @return Atom
	 */
	public static Atom percentch(final Atom a, final Atom b)
	{
		Atom c = Atom.Null;
		if ( a.isNumeric() && b.isNumeric() ) {
	  		final double n1 = a.asDouble();
	  		final double n2 = b.asDouble();
	  		if ( n1 != 0.0 )
	  			c = new Atom(100.0 * (n2-n1) / n1);
		}
		return c;
	}

	/**
	 * Rounds a number to the given decimal position. 
	 * 
	 * Example: x= 1.23456789 and 3 decimals --> y=1.235
	 *          
	 * @param a - input Atom
	 * @param prec - number of decimals
	 * @return Atom
	 */
	public static Atom round(final Atom a, final int prec) {
		Atom c;
		if ( a.isDouble() ) {
			final double d = AtomUtils.round(a.asDouble(), prec);
			c = new Atom(d);
		}
		else if( a.isComplex() ) {
			final Complex z = a.asComplex();
			final double re = AtomUtils.round(z.real(), prec);
			final double im = AtomUtils.round(z.imag(), prec);
			c = new Atom(new Complex(re, im));
		}
		else {
			// The same instance is returned, not a copy.
			c = a;   // supposed to be integers, vectors do not let the rounding
		}

		return c;
	}
	
}

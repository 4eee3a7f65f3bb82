package net.jalsaza.math;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import net.jalsaza.tools.PLog;

/**
 * Static helpers shared by the math and the objs packages: logging, number text (always with
 * '.' as decimal point, whatever the default locale), parsing of the text that
 * {@link Atom#asString()} writes, special functions and time value of money.
 */
public class AtomUtils {

	private final static String TAG = "JalsaZa.AtomUtils";

	/**
	 * Logs a debug message; it is formatted only when arguments are given, so plain text such as
	 * "50%" is logged as it is.
	 */
	public static void logDebug(final String Tag, final String Msg, final Object... Args) {
		if ( Args.length > 0 )
			PLog.d(Tag, Msg, Args);
		else
			PLog.d(Tag, Msg);
	}

	/**
	 * Logs an error message, formatted as in {@link #logDebug(String, String, Object...)}.
	 */
	public static void logError(final String Tag, final String Msg, final Object... Args) {
		if ( Args.length > 0 )
			PLog.e(Tag, Msg, Args);
		else
			PLog.e(Tag, Msg);
	}

	//--------------------------------------------------------------------------
	//	Number text
	//--------------------------------------------------------------------------

	/**
	 * Plain text of a number: 2.5 gives "2.5"; very large or small values carry an exponent,
	 * 1.0E10 gives "1.0E10".
	 */
	public static String Double2String(final double Value) {
		return Double.toString(Value);
	}

	/**
	 * Text with Precision decimals: 2.5 at 3 gives "2.500". The decimal point stays at 0
	 * decimals ("3."), so the text still reads as a real.
	 */
	public static String Double2String(final double Value, final int Precision) {
		return String.format(Locale.US, "%#." + Precision + "f", Value);
	}

	/**
	 * Exponent text with all digits: 0.0015 gives "1.5E-3".
	 */
	public static String Double2StringE(final double Value) {
		if ( Double.isNaN(Value) || Double.isInfinite(Value) )
			return Double.toString(Value);
		final BigDecimal d = new BigDecimal(Double.toString(Value)).stripTrailingZeros();
		final int exp = d.precision() - d.scale() - 1;
		String m = d.movePointLeft(exp).toPlainString();
		if ( m.indexOf('.') < 0 )
			m += ".0";
		return m + "E" + exp;
	}

	/**
	 * Exponent text with Precision decimals: 0.0015 at 2 gives "1.50E-03".
	 */
	public static String Double2StringE(final double Value, final int Precision) {
		return String.format(Locale.US, "%." + Precision + "E", Value);
	}

	/**
	 * Financial text, two decimals: -599.5505 gives "-599.55".
	 */
	public static String Double2StringFin(final double Value) {
		return String.format(Locale.US, "%.2f", Value);
	}

	public static double String2Double(final String Str) {
		return Double.parseDouble(Str.trim());
	}

	public static double ExpString2Double(final String Str) {
		return Double.parseDouble(Str.trim());
	}

	/**
	 * Reads "#h..." (hexadecimal) with all 32 bits, so "#hFF112233" gives 0xFF112233.
	 */
	public static int Hex2Int(final String Str) {
		return (int)Long.parseLong(Str.substring(2), 16);
	}

	/**
	 * Rounds to Precision decimals, half away from zero: 1.23456789 at 3 gives 1.235.
	 */
	public static double round(final double Value, final int Precision) {
		if ( Double.isNaN(Value) || Double.isInfinite(Value) )
			return Value;
		return new BigDecimal(Double.toString(Value)).setScale(Precision, RoundingMode.HALF_UP).doubleValue();
	}

	public static double round(final Double Value, final int Precision) {
		return round(Value.doubleValue(), Precision);
	}

	//--------------------------------------------------------------------------
	//	Text checks
	//--------------------------------------------------------------------------

	/**
	 * A real or integer without exponent: "2.5", "-3", "+15.", ".5".
	 */
	public static boolean isDoubleStr(final String Str) {
		return Str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/**
	 * A number with an exponent: "1.5E-3", "2e10".
	 */
	public static boolean isExponentStr(final String Str) {
		return Str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)[eE][+-]?\\d+");
	}

	/**
	 * A signed integer of any length: "12", "-7", "+15".
	 */
	public static boolean isIntStr(final String Str) {
		return Str.matches("[+-]?\\d+");
	}

	/**
	 * A signed integer text that Integer.parseInt reads: "-1", "255".
	 */
	public static boolean isNumericStr(final String Str) {
		boolean result = isIntStr(Str);
		if ( result ) {
			try {
				Integer.parseInt(Str);
			}
			catch ( NumberFormatException e ) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * A name: a letter or '_' followed by letters, digits or '_' ("X", "rate_2", "π").
	 */
	public static boolean isSymbolStr(final String Str) {
		boolean result = Str.length() > 0 && (Character.isLetter(Str.charAt(0)) || Str.charAt(0) == '_');
		for ( int i = 1; result && i < Str.length(); i++ ) {
			final char c = Str.charAt(i);
			result = Character.isLetterOrDigit(c) || c == '_';
		}
		return result;
	}

	/**
	 * A text between double quotes: "\"abc\"".
	 */
	public static boolean isStringStr(final String Str) {
		return Str.length() >= 2 && Str.charAt(0) == '"' && Str.charAt(Str.length()-1) == '"';
	}

	/**
	 * An expression between single quotes: "'x+1'".
	 */
	public static boolean isExpressionStr(final String Str) {
		return Str.length() >= 2 && Str.charAt(0) == '\'' && Str.charAt(Str.length()-1) == '\'';
	}

	//--------------------------------------------------------------------------
	//	String2Atom
	//--------------------------------------------------------------------------

	/**
	 * The inverse of {@link Atom#asString()}: "12" INTEGER; "#hFF", "#b101", "#o17" INTEGER in
	 * HEX, BIN and OCT; "2.5" REAL; "1.5E-3" REAL in EXP; "NaN" and "Inf" REAL; "(1.0,2.0i)"
	 * COMPLEX; "[1.0 2.0 3.0]" VECTOR; everything else through {@link Atom#Atom(String)}.
	 */
	public static Atom String2Atom(final String Value) {
		final String s = Value.trim();
		final int len = s.length();
		Atom a = null;

		try {
			if ( isIntStr(s) ) {
				// Long keeps texts beyond int range; Atom(long) makes those REAL.
				a = (len < 19) ? new Atom(Long.parseLong(s)) : new Atom(Double.parseDouble(s));
			}
			else if ( len > 2 && s.charAt(0) == '#' ) {
				final char base = Character.toLowerCase(s.charAt(1));
				final String digits = s.substring(2);
				if ( base == 'h' )
					a = new Atom(Hex2Int(s), AtomFormat.HEX);
				else if ( base == 'b' )
					a = new Atom((int)Long.parseLong(digits, 2), AtomFormat.BIN);
				else if ( base == 'o' )
					a = new Atom((int)Long.parseLong(digits, 8), AtomFormat.OCT);
			}
			else if ( isDoubleStr(s) ) {
				a = new Atom(Double.parseDouble(s));
			}
			else if ( isExponentStr(s) ) {
				a = new Atom(Double.parseDouble(s), AtomFormat.EXP);
			}
			else if ( s.equals("NaN") ) {
				a = new Atom(Double.NaN);
			}
			else if ( s.equals("Inf") ) {
				a = new Atom(Double.POSITIVE_INFINITY);
			}
			else if ( len > 2 && s.charAt(0) == '(' && s.charAt(len-1) == ')' ) {
				// "(re,imi)": the 'i' goes before Complex.valueOf reads "(re,im)".
				final String t = s.endsWith("i)") ? s.substring(0, len-2) + ")" : s;
				final Complex z = Complex.valueOf(t);
				if ( z != Complex.NULL )
					a = new Atom(z);
			}
			else if ( len >= 2 && s.charAt(0) == '[' && s.charAt(len-1) == ']' ) {
				final String inner = s.substring(1, len-1).trim();
				final String[] parts = inner.length() > 0 ? inner.split("[\\s,]+") : new String[0];
				final double[] values = new double[parts.length];
				for ( int i = 0; i < parts.length; i++ )
					values[i] = Double.parseDouble(parts[i]);
				a = new Atom(new Vector(values));
			}
		}
		catch ( NumberFormatException e ) {
			logDebug(TAG, "String2Atom(): [" + s + "] is not a number");
			a = null;
		}

		if ( a == null )
			a = new Atom(s);

		logDebug(TAG, "String2Atom(): [" + Value + "] gives " + a.asString());
		return a;
	}

	//--------------------------------------------------------------------------
	//	Special functions
	//--------------------------------------------------------------------------

	private static final double[] LANCZOS = { 0.99999999999980993, 676.5203681218851,
			-1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905,
			-0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7 };

	/**
	 * The Gamma function: gamma(5) = 24, gamma(0.5) = sqrt(pi); NaN at 0 and the negative
	 * integers.
	 */
	public static double gamma(final double X) {
		double result;
		if ( X <= 0 && X == Math.floor(X) ) {
			result = Double.NaN;
		}
		else if ( X == Math.floor(X) && X < 171 ) {
			// Whole numbers give the exact factorial !.
			result = 1.0;
			for ( int i = 2; i < X; i++ )
				result *= i;
		}
		else if ( X < 0.5 ) {
			// Reflection formula
			result = Math.PI / (Math.sin(Math.PI * X) * gamma(1.0 - X));
		}
		else {
			// Lanczos approximation, g = 7
			final double x = X - 1.0;
			double sum = LANCZOS[0];
			for ( int i = 1; i < LANCZOS.length; i++ )
				sum += LANCZOS[i] / (x + i);
			final double t = x + 7.5;
			result = Math.sqrt(2 * Math.PI) * Math.exp((x + 0.5) * Math.log(t) - t) * sum;
		}
		return result;
	}

	/**
	 * The digamma function, the derivative of ln(Gamma): psi(1) = -0.5772156649...; NaN at 0 and
	 * the negative integers.
	 */
	public static double psi(final double X) {
		double result = 0.0;
		double x = X;
		if ( x <= 0 && x == Math.floor(x) ) {
			result = Double.NaN;
		}
		else {
			if ( x < 0 ) {
				// Reflection formula: psi(x) = psi(1-x) - pi/tan(pi*x)
				result = -Math.PI / Math.tan(Math.PI * x);
				x = 1.0 - x;
			}
			// Recurrence psi(x) = psi(x+1) - 1/x up to where the asymptotic series is exact
			while ( x < 10 ) {
				result -= 1.0 / x;
				x += 1.0;
			}
			final double x2 = 1.0 / (x * x);
			result += Math.log(x) - 0.5 / x
					- x2 * (1.0/12 - x2 * (1.0/120 - x2 * (1.0/252 - x2 * (1.0/240 - x2 / 132))));
		}
		return result;
	}

	//--------------------------------------------------------------------------
	//	Time value of money
	//
	//	Cash flows carry signs (received positive, paid negative), Rate is in
	//	percent per period and Type is 0 for payments at the end of each period,
	//	1 for payments at the beginning. All five solve
	//	PV*(1+r)^N + PMT*(1+r*Type)*((1+r)^N-1)/r + FV = 0, with r = Rate/100.
	//--------------------------------------------------------------------------

	// PMT*(1+r*Type)*((1+r)^N-1)/r, the value at period N of the payments
	private static double annuity(final double N, final double r, final double Pmt, final int Type) {
		// expm1 and log1p keep (1+r)^N-1 exact for rates near 0
		return (r == 0) ? Pmt * N : Pmt * (1 + r * Type) * Math.expm1(N * Math.log1p(r)) / r;
	}

	/**
	 * Number of periods.
	 */
	public static double finance_nper(final double Rate, final double Pmt, final double Pv, final double Fv, final int Type) {
		final double r = Rate / 100.0;
		if ( r == 0 )
			return -(Pv + Fv) / Pmt;
		final double p = Pmt * (1 + r * Type);
		return Math.log((p - Fv * r) / (p + Pv * r)) / Math.log(1 + r);
	}

	/**
	 * Rate in percent per period, found by Newton's method; NaN when it does not converge.
	 */
	public static double finance_rate(final double Nper, final double Pmt, final double Pv, final double Fv, final int Type) {
		double r = 0.01;
		for ( int i = 0; i < 200; i++ ) {
			final double f = Pv * Math.pow(1 + r, Nper) + annuity(Nper, r, Pmt, Type) + Fv;
			final double h = Math.max(Math.abs(r) * 1e-6, 1e-10);
			final double df = (Pv * Math.pow(1 + r + h, Nper) + annuity(Nper, r + h, Pmt, Type) + Fv - f) / h;
			final double dr = f / df;
			r -= dr;
			if ( Double.isNaN(r) || r <= -1 )
				break;
			if ( Math.abs(dr) < 1e-13 )
				return r * 100.0;
		}
		return Double.NaN;
	}

	/**
	 * Present value.
	 */
	public static double finance_pvex(final double Nper, final double Rate, final double Fv, final double Pmt, final int Type) {
		final double r = Rate / 100.0;
		return -(Fv + annuity(Nper, r, Pmt, Type)) / Math.pow(1 + r, Nper);
	}

	/**
	 * Payment per period.
	 */
	public static double finance_paymtex(final double Nper, final double Rate, final double Pv, final double Fv, final int Type) {
		final double r = Rate / 100.0;
		return -(Fv + Pv * Math.pow(1 + r, Nper)) / annuity(Nper, r, 1.0, Type);
	}

	/**
	 * Future value.
	 */
	public static double finance_fvex(final double Nper, final double Rate, final double Pv, final double Pmt, final int Type) {
		final double r = Rate / 100.0;
		return -(Pv * Math.pow(1 + r, Nper) + annuity(Nper, r, Pmt, Type));
	}
}

/*
 * Holds a static table that pairs each named function type with its display name and argument
 * count. Lookups by name (ignoring case) or by type are linear scans that stop at the first match.
 * The table starts with an UNKNOWN sentinel and ends with an UNKNOWN_END sentinel, and getSorted
 * leaves both out when it lists names. Argument-count lookups fall back to 0 when nothing matches.
 */
package net.jalsaza.math;

import java.util.Arrays;

/**
 *		AtomFunc - internal function descriptor
 *
 */
public class AtomFunc {
	private static final String TAG = "JalsaZa.AtomFunc";

	/**
	 * Symbol for the store operation; STO_STR holds the same character as a one-character string
	 * and is the name of the STO entry.
	 */
	public static final char STO_CHR = '\u25B6';
	public static final String STO_STR = String.format("%c", STO_CHR); 
	private AtomFuncType _type;
	private String _name;
	private int _argc;	// number of arguments
	/**
	 * Order matters because scans stop at the first hit: both sentinels are named "?", so a name
	 * lookup of "?" returns UNKNOWN. Some types, such as SUM, PERCENTD and SOLVE, have no entry,
	 * so getFuncByType returns null for them. The entries are shared objects.
	 */
	private static AtomFunc[] _funcs = { 
								new AtomFunc(AtomFuncType.UNKNOWN, "?", 0), new AtomFunc(AtomFuncType.ADD, "+", 2), new AtomFunc(AtomFuncType.SUB, "-", 2), new AtomFunc(AtomFuncType.MUL, "*", 2), 
								new AtomFunc(AtomFuncType.DIV, "/", 2), new AtomFunc(AtomFuncType.NEG, "+/-", 1), new AtomFunc(AtomFuncType.SIGN, "SIGN", 1), new AtomFunc(AtomFuncType.ONEPERX, "1/", 1), 
								new AtomFunc(AtomFuncType.FACTORIAL, "!", 1), new AtomFunc(AtomFuncType.ABS, "ABS", 1), new AtomFunc(AtomFuncType.PERCENT, "%", 2), new AtomFunc(AtomFuncType.PERCENTT, "%T", 2), 
								new AtomFunc(AtomFuncType.PERCENTCH, "%CH", 2), new AtomFunc(AtomFuncType.SQRT, "SQRT", 1), new AtomFunc(AtomFuncType.ROOTN, "ROOTN", 2), new AtomFunc(AtomFuncType.POW2, "X^2", 1), 
								new AtomFunc(AtomFuncType.POW, "^", 2), new AtomFunc(AtomFuncType.LN, "LN", 1), new AtomFunc(AtomFuncType.LOG, "LOG", 1), new AtomFunc(AtomFuncType.ALOG, "ALOG", 1), 
								new AtomFunc(AtomFuncType.LNP1, "LNP1", 1), new AtomFunc(AtomFuncType.EXP, "EXP", 1), new AtomFunc(AtomFuncType.EXPM, "EXPM", 1), new AtomFunc(AtomFuncType.SIN, "SIN", 1), 
								new AtomFunc(AtomFuncType.COS, "COS", 1), new AtomFunc(AtomFuncType.TAN, "TAN", 1), new AtomFunc(AtomFuncType.CTG, "CTG", 1), new AtomFunc(AtomFuncType.SEC, "SEC", 1), 
								new AtomFunc(AtomFuncType.CSC, "CSC", 1), new AtomFunc(AtomFuncType.ASIN, "ASIN", 1), new AtomFunc(AtomFuncType.ACOS, "ACOS", 1), new AtomFunc(AtomFuncType.ATAN, "ATAN", 1),
								new AtomFunc(AtomFuncType.ACTG, "ACTG", 1), new AtomFunc(AtomFuncType.ASEC, "ASEC", 1), new AtomFunc(AtomFuncType.ACSC, "ACSC", 1), 
								new AtomFunc(AtomFuncType.SINH, "SINH", 1), new AtomFunc(AtomFuncType.COSH, "COSH", 1), new AtomFunc(AtomFuncType.TANH, "TANH", 1), new AtomFunc(AtomFuncType.CTGH, "CTGH", 1), 
								new AtomFunc(AtomFuncType.SECH, "SECH", 1), new AtomFunc(AtomFuncType.CSCH, "CSCH", 1), new AtomFunc(AtomFuncType.ASINH, "ASINH", 1), new AtomFunc(AtomFuncType.ACOSH, "ACOSH", 1), 
								new AtomFunc(AtomFuncType.ATANH, "ATANH", 1), new AtomFunc(AtomFuncType.ACTGH, "ACTGH", 1), new AtomFunc(AtomFuncType.ASECH, "ASECH", 1), new AtomFunc(AtomFuncType.ACSCH, "ACSCH", 1),
								new AtomFunc(AtomFuncType.ATAN2, "ATAN2", 2), new AtomFunc(AtomFuncType.REAL2COMPLEX, "R2C", 2), new AtomFunc(AtomFuncType.REAL, "RE", 1), new AtomFunc(AtomFuncType.IMAG, "IM", 1), 
								new AtomFunc(AtomFuncType.ARG, "ARG", 1), new AtomFunc(AtomFuncType.CONJ, "CONJ", 1), new AtomFunc(AtomFuncType.POLAR, "POLAR", 2), new AtomFunc(AtomFuncType.NORM, "NORM", 1), 
								new AtomFunc(AtomFuncType.BIN, "BIN", 1), new AtomFunc(AtomFuncType.OCT, "OCT", 1), new AtomFunc(AtomFuncType.HEX, "HEX", 1), new AtomFunc(AtomFuncType.DEC, "DEC", 1), 
								new AtomFunc(AtomFuncType.REAL2EXPONENT, "R2E", 1), new AtomFunc(AtomFuncType.EXPONENT2REAL, "E2R", 1), new AtomFunc(AtomFuncType.NOT, "NOT", 1), new AtomFunc(AtomFuncType.AND, "AND", 2), 
								new AtomFunc(AtomFuncType.OR, "OR", 2), new AtomFunc(AtomFuncType.XOR, "XOR", 2), new AtomFunc(AtomFuncType.INTDIV, "DIV", 2), new AtomFunc(AtomFuncType.INTMOD, "MOD", 2), 
								new AtomFunc(AtomFuncType.SLB, "SLB", 1), new AtomFunc(AtomFuncType.SRB, "SRB", 1), new AtomFunc(AtomFuncType.RLB, "RLB", 1), new AtomFunc(AtomFuncType.RRB, "RRB", 1), 
								new AtomFunc(AtomFuncType.DEG2RAD, "DEG2RAD", 1), new AtomFunc(AtomFuncType.RAD2DEG, "RAD2DEG", 1), new AtomFunc(AtomFuncType.GRAD2RAD, "GRAD2RAD", 1), new AtomFunc(AtomFuncType.RAD2GRAD, "RAD2GRAD", 1),
								new AtomFunc(AtomFuncType.GAMMA, "GAMMA", 1), new AtomFunc(AtomFuncType.PSI, "PSI", 1), new AtomFunc(AtomFuncType.IP, "IP", 1), new AtomFunc(AtomFuncType.FP, "FP", 1), 
								new AtomFunc(AtomFuncType.ANS, "ANS", 1), new AtomFunc(AtomFuncType.STO, STO_STR, 2), new AtomFunc(AtomFuncType.RCL, "RCL", 1), new AtomFunc(AtomFuncType.MEMSTO, "MSTO", 1), 
								new AtomFunc(AtomFuncType.MEMADD, "MADD", 1), new AtomFunc(AtomFuncType.MEMSUB, "MSUB", 1), new AtomFunc(AtomFuncType.MEMRCL, "MRCL", 0), new AtomFunc(AtomFuncType.MEMCLEAR, "MCLR", 0), 
								new AtomFunc(AtomFuncType.DOT, "DOT", 2), new AtomFunc(AtomFuncType.CROSS, "CROSS", 2), new AtomFunc(AtomFuncType.REAL2VECTOR2, "R2V2", 2), new AtomFunc(AtomFuncType.REAL2VECTOR3, "R2V3", 3), 
								new AtomFunc(AtomFuncType.EVALEXP, "EVAL", 1), new AtomFunc(AtomFuncType.MIN, "MIN", 2), new AtomFunc(AtomFuncType.MAX, "MAX", 2),
								new AtomFunc(AtomFuncType.EQ, "==", 2), new AtomFunc(AtomFuncType.NEQ, "<>", 2), new AtomFunc(AtomFuncType.GREAT, ">", 2), new AtomFunc(AtomFuncType.GREATEQ, ">=", 2),
								new AtomFunc(AtomFuncType.LESS, "<", 2), new AtomFunc(AtomFuncType.LESSEQ, "<=", 2),
								new AtomFunc(AtomFuncType.UNKNOWN_END, "?", 0) };
		
	
	public AtomFunc(AtomFuncType Type, String Name, int Argc) {
		_type = Type;
		_name = Name;
		_argc = Argc;
	}
	
	/**
	 * j stops advancing once Result is set, which ends the loop on the first match; for example,
	 * "sin" finds SIN. A null Name matches nothing, because equalsIgnoreCase returns false for
	 * null.
	 */
	public static AtomFunc getFuncByName(String Name) {
		AtomFunc Result = null;
		int j = 0;		
		while (j<_funcs.length && Result==null) {
			if (_funcs[j]._name.equalsIgnoreCase(Name)) {
				AtomUtils.logDebug(TAG, "getFuncByName("+Name+"): found at "+j);
				Result = _funcs[j];
			} else
				j++;
		}
		return Result;
	}
	
	/**
	 * A missing name maps to UNKNOWN instead of null, so callers can compare the type directly.
	 */
	public static AtomFuncType getFuncTypeByName(String Name) {
		AtomFunc f = getFuncByName(Name);
		return f!=null ? f._type : AtomFuncType.UNKNOWN;
	}
	
	/**
	 * Enum constants are compared by identity; a type with no table entry gives null.
	 */
	public static AtomFunc getFuncByType(AtomFuncType Type) {
		AtomFunc Result = null;
		int j = 0;		
		while (j<_funcs.length && Result==null) {
			if (_funcs[j]._type==Type) {
				AtomUtils.logDebug(TAG, "getFuncByType("+Type+"): found at "+j);
				Result = _funcs[j];
			} else
				j++;
		}
		return Result;
	}
	
	/**
	 * An unknown name gives 0, which is also the argument count of MRCL, MCLR and the sentinels,
	 * so 0 alone does not mean the name is unknown.
	 */
	public static int getArgCountByFuncName(String Name) {
		AtomFunc Func = getFuncByName(Name);
		if (Func==null)
			return 0;
		else
			return Func.argc();
	}
	
	/**
	 * Like the name version: an unknown type and a zero-argument entry both give 0.
	 */
	public static int getArgCountByFuncType(AtomFuncType Type) {
		AtomFunc Func = getFuncByType(Type);
		if (Func==null)
			return 0;
		else
			return Func.argc();
	}
	
	/**
	 * Returns the static array itself, so writes by a caller change every later lookup.
	 */
	public static AtomFunc[] getFuncs() {
		return _funcs;
	}
	
	/**
	 * The count includes both sentinel entries.
	 */
	public static int getFuncCount() {
		return _funcs.length;
	}
	
	public static String[] getSorted() {
		int j;
		// The size is length minus 2 because exactly the two sentinels are filtered out, so S is
		// filled exactly only while the table holds one of each.
		String[] S = new String[_funcs.length - 2];
		int i = 0;
		
		for (j=0;j<_funcs.length;j++) {
			if (_funcs[j]._type!=AtomFuncType.UNKNOWN && _funcs[j]._type!=AtomFuncType.UNKNOWN_END)
			{
				S[i] = _funcs[j]._name;
				i++;
			}
		}
		// Natural String order compares char values, so "%", "*" and "+" sort before the letters,
		// "^" sorts after the upper-case names, and the store symbol sorts last.
		Arrays.sort(S);
		return S;
	}
	
	public AtomFuncType type() {
		return this._type;
	}
	
	public String name() {
		return this._name;
	}
	
	public int argc() {
		return this._argc;
	}
	
	/**
	 * Like getFuncByName but reports only whether a match exists; "?" counts as a function because
	 * the sentinels carry that name.
	 */
	public static boolean isFunc (String s) {
		int j = 0;
		boolean Result = false;
		while (j<_funcs.length && !Result) {
			Result = _funcs[j]._name.equalsIgnoreCase(s);
			j++;
		}
		
		return Result;
	}
}

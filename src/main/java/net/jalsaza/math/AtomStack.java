/*
 * Keeps the RPN stack as an ArrayList with level 1 at index 0, together with a memory register and
 * the settings the evaluator reads: complex results, angle unit and precision. Eval(String) splits
 * a command line into tokens and, for each one, runs a function through Eval(AtomFuncType), pushes
 * the value of a constant or variable, or pushes a parsed literal. Eval(AtomFuncType) reads its
 * operands from the top levels, computes the result with Atom's static operations and, only on
 * success, replaces the operands with it. Both forms report through _errCode and _errMsg via
 * setError; the line form restores the whole stack on error, while the function form leaves its
 * operands in place. The constants, variables and history are lists shared with the owner: STO
 * writes into the variables and ANS reads the history.
 */
package net.jalsaza.math;

import java.util.ArrayList;

/**
 *		AtomStack - the RPN stack and its evaluator
 *
 */
public class AtomStack {
	private static final String TAG = "JalsaZa.AtomStack";

	private static final int ERR_ARGC = 1;		// too few arguments
	private static final int ERR_TYPE = 2;		// bad argument type
	private static final int ERR_VALUE = 3;		// bad argument value
	private static final int ERR_COMPLEX = 4;	// complex result not allowed
	private static final int ERR_NAME = 5;		// undefined name
	private static final int ERR_CONST = 6;		// a constant can't be changed
	private static final int ERR_SYNTAX = 7;		// invalid syntax
	private static final int ERR_FUNC = 8;		// unknown function

	/**
	 * Index 0 is level 1, the newest item; the last index is the deepest one.
	 */
	private ArrayList<Atom> _atoms = new ArrayList<Atom>();
	/**
	 * The memory register starts at 0.0, and MEMCLEAR resets it to that value.
	 */
	private Atom _mem = new Atom(0.0);
	private AtomList _constants = null;
	private AtomList _variables = null;
	private AtomInterHistory _history = null;
	private boolean _allowComplex = false;
	/**
	 * The precision is only stored and returned here; no evaluation in this class reads it.
	 */
	private int _prec = 5;
	private AtomStackAngleMeasure _angleMeasure = AtomStackAngleMeasure.RADIAN;
	private int _errCode = 0;
	private String _errMsg = "";

	public AtomStack() {
	}

	public void setConst(AtomList Constants) { _constants = Constants; }
	public AtomList getConstants() { return _constants; }
	public void setVars(AtomList Variables) { _variables = Variables; }
	public void setHistory(AtomInterHistory History) { _history = History; }
	public void allowComplex(boolean Allow) { _allowComplex = Allow; }

	public int prec() { return _prec; }
	public void setPrecision(int Prec) { _prec = Prec; }

	public AtomStackAngleMeasure angleMeasure() { return _angleMeasure; }
	public void setAngleMeasure(AtomStackAngleMeasure Measure) { _angleMeasure = Measure; }

	public int errorCode() { return _errCode; }
	public String errorMsg() { return _errMsg; }

	public int count() { return _atoms.size(); }
	public boolean isEmpty() { return _atoms.isEmpty(); }

	/**
	 * Index of the deepest item, -1 when the stack is empty.
	 */
	public int ptr() { return _atoms.size() - 1; }

	public void clear() { _atoms.clear(); }

	/**
	 * Puts a copy of the atom on level 1 (index 0).
	 */
	public void push(Atom a) {
		// A null atom is ignored rather than pushed.
		if (a != null)
			_atoms.add(0, new Atom(a));
	}

	/**
	 * Atom.Null outside the stack.
	 */
	public Atom getAtom(int Index) {
		// Eval relies on this: with a single operand, b is read at index -1 and comes back as
		// Atom.Null.
		return Index >= 0 && Index < _atoms.size() ? _atoms.get(Index) : Atom.Null;
	}

	public void drop(int Index) {
		if (Index >= 0 && Index < _atoms.size())
			_atoms.remove(Index);
	}

	public void swap(int Index1, int Index2) {
		if (Index1 >= 0 && Index1 < _atoms.size() && Index2 >= 0 && Index2 < _atoms.size()) {
			Atom a = _atoms.get(Index1);
			_atoms.set(Index1, _atoms.get(Index2));
			_atoms.set(Index2, a);
		}
	}

	/**
	 * Moves the item at Index to level 1.
	 */
	public void toTop(int Index) {
		// Index 0 is already on level 1, so it is left alone.
		if (Index > 0 && Index < _atoms.size())
			_atoms.add(0, _atoms.remove(Index));
	}

	public Atom getMem() { return _mem; }
	public void memSto(Atom a) { _mem = new Atom(a); }
	public Atom memRcl() { return new Atom(_mem); }

	private int setError(int Code, String Msg) {
		_errCode = Code;
		_errMsg = Msg;
		AtomUtils.logDebug(TAG, "Error " + Code + ": " + Msg);
		return Code;
	}

	/**
	 * Evaluates an RPN command line: literals are pushed, function names are evaluated, names of
	 * constants and variables push their values, and any other name pushes a symbol. Returns 0,
	 * or the error code with the stack as it was before the call.
	 */
	public int Eval(String Line) {
		// The list is copied, not the atoms, so restoring it brings back items dropped during the
		// line and discards items pushed by it.
		ArrayList<Atom> saved = new ArrayList<Atom>(_atoms);
		String[] tokens = AtomTokenizator.makeTokens(Line);
		_errCode = 0;
		_errMsg = "";
		// The loop stops at the first token that sets an error, including one set inside a nested
		// Eval(AtomFuncType).
		for (int j = 0; tokens != null && j < tokens.length && _errCode == 0; j++) {
			String t = tokens[j].trim();
			if (t.length() == 0)
				continue;
			Atom a = lookup(t);
			// Function names are checked first, so a function name wins over a constant or
			// variable with the same text.
			if (AtomFunc.isFunc(t))
				Eval(AtomFunc.getFuncTypeByName(t));
			else if (a != null)
				push(a);
			else if ((a = AtomUtils.String2Atom(t)).isNull())
				setError(ERR_SYNTAX, "Invalid syntax: " + t);
			else
				push(a);
		}
		if (_errCode > 0) {
			_atoms = saved;
		}
		return _errCode;
	}

	/**
	 * Value of a constant or variable without its name, or null for an unknown name.
	 */
	private Atom lookup(String Name) {
		// Constants are searched first and so shadow a variable of the same name, as in
		// AtomInter.lookUp.
		Atom a = _constants != null ? _constants.getAtom(Name) : null;
		if (a == null && _variables != null)
			a = _variables.getAtom(Name);
		if (a != null) {
			a = new Atom(a);
			a.setName("");
		}
		return a;
	}

	private Atom toRadian(Atom a) {
		// Only numeric atoms are converted; any other atom passes through unchanged, so its own
		// operation decides how to treat it.
		if (a.isNumeric() && _angleMeasure == AtomStackAngleMeasure.DEGREE)
			return a.deg2rad();
		if (a.isNumeric() && _angleMeasure == AtomStackAngleMeasure.GRADIAN)
			return a.grad2rad();
		return a;
	}

	private Atom fromRadian(Atom a) {
		if (a.isNumeric() && _angleMeasure == AtomStackAngleMeasure.DEGREE)
			return a.rad2deg();
		if (a.isNumeric() && _angleMeasure == AtomStackAngleMeasure.GRADIAN)
			return a.rad2grad();
		return a;
	}

	private static Atom bool(boolean b) {
		// Comparison results are text atoms built from "true" and "false".
		return new Atom(b ? "true" : "false");
	}

	/**
	 * Applies a function to the items on the stack: it takes as many items as AtomFunc gives
	 * (level 2 is the left operand) and puts the result on level 1. MCLR leaves no result. On an
	 * error the items stay and the error code is returned.
	 */
	public int Eval(AtomFuncType Func) {
		_errCode = 0;
		_errMsg = "";
		AtomFunc f = AtomFunc.getFuncByType(Func);
		// An enum value without an AtomFunc entry, or one of the UNKNOWN markers, is rejected
		// before any operand is read.
		if (f == null || Func == AtomFuncType.UNKNOWN || Func == AtomFuncType.UNKNOWN_END)
			return setError(ERR_FUNC, "Unknown function");
		int argc = f.argc();
		if (count() < argc)
			return setError(ERR_ARGC, f.name() + ": too few arguments");
		// a is the deepest operand and b the next: with 7 on level 2 and 2 on level 1, SUB reads a
		// = 7 and b = 2 and gives 5.
		Atom a = getAtom(argc - 1);
		Atom b = getAtom(argc - 2);
		Atom r = Atom.Null;
		AtomUtils.logDebug(TAG, "Eval(" + Func + "): a=" + a + "; b=" + b);
		try {
			switch (Func) {
				case ADD: r = Atom.add(a, b); break;
				case SUB: r = Atom.sub(a, b); break;
				case MUL: r = Atom.mul(a, b); break;
				case DIV:
					// Atom.div gives NaN for an integer zero divisor and Atom.Null for a real one
					if (b.isNumeric() && b.asDouble() == 0.0)
						throw new ArithmeticException();
					r = Atom.div(a, b);
					break;
				case NEG: r = Atom.neg(a); break;
				case SIGN: r = Atom.sign(a); break;
				case ONEPERX: r = Atom.div(new Atom(1), a); break;
				case FACTORIAL: r = Atom.factorial(a); break;
				case ABS: r = Atom.abs(a); break;
				case PERCENT: r = Atom.percent(a, b); break;
				case PERCENTT: r = Atom.percentt(a, b); break;
				case PERCENTCH: r = Atom.percentch(a, b); break;
				case SQRT: r = Atom.sqrt(a); break;
				// ROOTN is a^(1/b): with 8 on level 2 and 3 on level 1 it gives 8^(1/3) = 2.
				case ROOTN: r = Atom.pow(a, Atom.div(new Atom(1.0), b)); break;
				case POW2: r = Atom.pow2(a); break;
				case POW: r = Atom.pow(a, b); break;
				case LN: r = Atom.ln(a); break;
				case LOG: r = Atom.log(a); break;
				case ALOG: r = Atom.pow(new Atom(10.0), a); break;
				case LNP1: r = Atom.lnp1(a); break;
				case EXP: r = Atom.exp(a); break;
				case EXPM: r = Atom.expm(a); break;
				// Trigonometric inputs are converted to radians and the inverse functions' results
				// back again: in DEGREE, SIN of 30 gives 0.5 and ASIN of 0.5 gives 30.
				case SIN: r = Atom.sin(toRadian(a)); break;
				case COS: r = Atom.cos(toRadian(a)); break;
				case TAN: r = Atom.tan(toRadian(a)); break;
				case CTG: r = Atom.cot(toRadian(a)); break;
				case SEC: r = Atom.sec(toRadian(a)); break;
				case CSC: r = Atom.csc(toRadian(a)); break;
				case ASIN: r = fromRadian(Atom.asin(a)); break;
				case ACOS: r = fromRadian(Atom.acos(a)); break;
				case ATAN: r = fromRadian(Atom.atan(a)); break;
				case ACTG: r = fromRadian(Atom.acot(a)); break;
				case ASEC: r = fromRadian(Atom.asec(a)); break;
				case ACSC: r = fromRadian(Atom.acsc(a)); break;
				case ATAN2: r = fromRadian(Atom.atan2(a, b)); break;
				case SINH: r = Atom.sinh(a); break;
				case COSH: r = Atom.cosh(a); break;
				case TANH: r = Atom.tanh(a); break;
				case CTGH: r = Atom.coth(a); break;
				case SECH: r = Atom.sech(a); break;
				case CSCH: r = Atom.csch(a); break;
				case ASINH: r = Atom.asinh(a); break;
				case ACOSH: r = Atom.acosh(a); break;
				case ATANH: r = Atom.atanh(a); break;
				case ACTGH: r = Atom.acoth(a); break;
				case ASECH: r = Atom.asech(a); break;
				case ACSCH: r = Atom.acsch(a); break;
				case REAL2COMPLEX: r = Atom.Real2Complex(a, b); break;
				case REAL: r = Atom.real(a); break;
				case IMAG: r = Atom.imag(a); break;
				case ARG: r = Atom.arg(a); break;
				case CONJ: r = Atom.conj(a); break;
				case POLAR: r = Atom.polar(a, b); break;
				case NORM: r = Atom.norm(a); break;
				case BIN: r = Atom.int2bin(a); break;
				case OCT: r = Atom.int2oct(a); break;
				case HEX: r = Atom.int2hex(a); break;
				case DEC: r = Atom.int2dec(a); break;
				case REAL2EXPONENT: r = Atom.real2exponent(a); break;
				case EXPONENT2REAL: r = Atom.exponent2real(a); break;
				case NOT: r = Atom.anot(a); break;
				case AND: r = Atom.aand(a, b); break;
				case OR: r = Atom.aor(a, b); break;
				case XOR: r = Atom.axor(a, b); break;
				case INTDIV: r = Atom.adiv(a, b); break;
				case INTMOD: r = Atom.amod(a, b); break;
				case SLB: r = Atom.aslb(a); break;
				case SRB: r = Atom.asrb(a); break;
				case RLB: r = Atom.arlb(a); break;
				case RRB: r = Atom.arrb(a); break;
				case DEG2RAD: r = Atom.deg2rad(a); break;
				case RAD2DEG: r = Atom.rad2deg(a); break;
				case GRAD2RAD: r = Atom.grad2rad(a); break;
				case RAD2GRAD: r = Atom.rad2grad(a); break;
				case GAMMA: r = Atom.gamma(a); break;
				case PSI: r = Atom.psi(a); break;
				case IP: r = Atom.ip(a); break;
				case FP: r = Atom.fp(a); break;
				case MIN:
				case MAX:
					if (a.isNumeric() && b.isNumeric())
						r = new Atom((Func == AtomFuncType.MIN) == a.less(b) ? a : b);
					break;
				case EQ: r = bool(a.equals(b)); break;
				case NEQ: r = bool(!a.equals(b)); break;
				case GREAT: r = bool(a.greater(b)); break;
				case GREATEQ: r = bool(a.greater(b) || a.equals(b)); break;
				case LESS: r = bool(a.less(b)); break;
				case LESSEQ: r = bool(a.less(b) || a.equals(b)); break;
				case DOT: r = Atom.dot(a, b); break;
				case CROSS: r = Atom.cross(a, b); break;
				case REAL2VECTOR2:
					if (a.isNumeric() && b.isNumeric())
						r = new Atom(new Vector(a.asDouble(), b.asDouble()));
					break;
				case REAL2VECTOR3:
					// With three operands, a is level 3 and b level 2, so c, on level 1, is the
					// last component.
					Atom c = getAtom(0);
					if (a.isNumeric() && b.isNumeric() && c.isNumeric())
						r = new Atom(new Vector(a.asDouble(), b.asDouble(), c.asDouble()));
					break;
				case ANS:
					int n = a.asInteger();
					// n counts from 1: ANS(1) reads the history's result at index 0, and n beyond
					// the history's count is rejected.
					if (!a.isNumeric() || _history == null || n < 1 || n > _history.count())
						return setError(ERR_VALUE, "ANS: no such result");
					r = _history.getResult(n - 1);
					break;
				case STO:
					// sto takes both items itself and pushes nothing, so STO returns here without
					// the result handling below.
					return sto(a, b);
				case RCL:
					if (!a.isSymbol() && !a.isExpression())
						return setError(ERR_TYPE, "RCL: bad argument type");
					r = lookup(a.asExpression().trim());
					if (r == null)
						return setError(ERR_NAME, "Undefined name: " + a.asExpression());
					break;
				// MEMSTO gives back its operand, so after the operand is replaced by the result
				// the stack looks unchanged.
				case MEMSTO: r = a; _mem = new Atom(a); break;
				case MEMADD:
				case MEMSUB:
					// Memory changes only when the operation works; otherwise r stays Atom.Null
					// and the type error below is reported.
					Atom m = Func == AtomFuncType.MEMADD ? Atom.add(_mem, a) : Atom.sub(_mem, a);
					if (!m.isNull()) {
						_mem = m;
						r = a;
					}
					break;
				case MEMRCL: r = _mem; break;
				case MEMCLEAR:
					_mem = new Atom(0.0);
					// MEMCLEAR returns before the operands are dropped or a result is pushed, so
					// the stack keeps its items.
					return 0;
				case EVALEXP:
					if (!a.isExpression() && !a.isSymbol())
						return setError(ERR_TYPE, "EVAL: bad argument type");
					// The expression is dropped before its text is run as a command line; a failed
					// run restores the stack as it was inside that call, without the expression,
					// so the expression is put back on level 1.
					drop(0);
					if (Eval(a.asExpression()) > 0)
						_atoms.add(0, a);
					return _errCode;
				default:
					return setError(ERR_FUNC, f.name() + ": unknown function");
			}
		} catch (ArithmeticException e) {
			return setError(ERR_VALUE, f.name() + ": division by zero");
		}
		// Atom operations signal a bad operand by returning Atom.Null, and that always ends here
		// as ERR_TYPE.
		if (r == null || r.isNull())
			return setError(ERR_TYPE, f.name() + ": bad argument type");
		// With complex results off, a complex result is still kept when an operand was already
		// complex or when the function builds complex numbers: SQRT of -4 is rejected, while SQRT
		// of the complex (-4,0) passes.
		if (!_allowComplex && r.isComplex() && Func != AtomFuncType.REAL2COMPLEX && Func != AtomFuncType.POLAR) {
			boolean complexArg = false;
			for (int j = 0; j < argc; j++)
				complexArg |= getAtom(j).isComplex();
			if (!complexArg)
				return setError(ERR_COMPLEX, f.name() + ": complex result");
		}
		// The operands are dropped only now, so every earlier return leaves them on the stack.
		for (int j = 0; j < argc; j++)
			drop(0);
		push(r);
		return 0;
	}

	/**
	 * Stores level 2 under the name on level 1 (a symbol or a quoted name) and takes both.
	 */
	private int sto(Atom Value, Atom Name) {
		// Value is level 2 and Name level 1; the name must be a symbol or quoted expression, a
		// valid name and not a constant, checked in that order.
		if (!Name.isSymbol() && !Name.isExpression())
			return setError(ERR_TYPE, "STO: bad argument type");
		String name = Name.asExpression().trim();
		if (!AtomUtils.isSymbolStr(name))
			return setError(ERR_NAME, "STO: invalid name " + name);
		if (_constants != null && _constants.AtomExists(name))
			return setError(ERR_CONST, "STO: " + name + " is a constant");
		if (_variables == null)
			return setError(ERR_NAME, "STO: no variables");
		// An existing variable is overwritten in place; a new one is appended to the list.
		if (_variables.AtomExists(name))
			_variables.setAtom(name, new Atom(Value));
		else
			_variables.addAtom(new Atom(Value), name);
		// Both items are dropped only after the store has worked.
		drop(0);
		drop(0);
		return 0;
	}
}

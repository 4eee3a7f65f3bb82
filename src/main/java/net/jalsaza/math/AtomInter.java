/*
 * Parses an algebraic line into a PTree by recursive descent, one method per precedence level, and
 * then evaluates that tree by pushing operand values onto the shared AtomStack and letting it
 * apply each function. The parse methods share the cursor _exp/_pos and grow the tree by adding
 * nodes under a given parent. Both phases report failure through error(), which records the code
 * and message and returns an exception that unwinds to parseExpression or calcExp. parseExpression
 * must run before calcExp, which evaluates only the tree of the last parse, and setStack must have
 * been called first because calcExp uses the stack without a null check.
 */
package net.jalsaza.math;

/**
 *		AtomInter - interpreter of algebraic expressions
 *
 * parseExpression reads the input line into a PTree under its root, and calcExp evaluates that
 * tree. Each node is a value (NODE_VALUE, the Atom in its data), the name of a constant or a
 * variable (NODE_NAME, the name in its label), or an AtomFunc (NODE_FUNC, the AtomFunc in its
 * data) whose children are its operands, the left one first. Functions are evaluated by the
 * stack, so the angle unit, the complex setting and the error messages are those of RPN mode,
 * and the stack's items are left as they were.
 *
 * The grammar, lowest precedence first:
 *   sto     := compare { STO_CHR name }
 *   compare := sum { ('==' | '<>' | '>=' | '<=' | '>' | '<') sum }
 *   sum     := product { ('+' | '-') product }
 *   product := unary { ('*' | '/' | '%CH' | '%T' | '%') unary }
 *   unary   := ('-' | '+') unary | power
 *   power   := postfix [ '^' unary ]
 *   postfix := primary { '!' }
 *   primary := number | '(' re ',' im ')' | '[' vector ']' | ''' expression '''
 *            | '(' sto ')' | name '(' [ sto { ',' sto } ] ')' | name
 */
public class AtomInter {
	private static final String TAG = "JalsaZa.AtomInter";

	private static final int NODE_VALUE = 1;
	private static final int NODE_NAME = 2;
	private static final int NODE_FUNC = 3;

	private static final int ERR_SYNTAX = 1;
	private static final int ERR_NAME = 2;

	private AtomStack _stack = null;
	private AtomList _const = null;
	private AtomList _vars = null;
	private AtomInterHistory _history = null;

	/**
	 * The whole expression hangs under the root as one node; the tree is cleared on every parse
	 * and again on a syntax error, so calcExp after a failed parse finds nothing to evaluate.
	 */
	private PTree _tree = new PTree();
	private Atom _result = null;
	/**
	 * 0 while no error; otherwise ERR_SYNTAX or ERR_NAME from this class, or a code passed through
	 * unchanged from the stack's Eval.
	 */
	private int _errCode = 0;
	private String _errMsg = "";

	// The expression being parsed and the index of its next character
	private String _exp = "";
	private int _pos = 0;

	public AtomInter() {
	}

	public void setStack(AtomStack Stack) {
		_stack = Stack;
	}

	public void setConst(AtomList Constants) {
		_const = Constants;
	}

	public void setVars(AtomList Variables) {
		_vars = Variables;
	}

	public void setHistory(AtomInterHistory History) {
		_history = History;
	}

	public AtomInterHistory getHistory() {
		return _history;
	}

	public Atom getResult() {
		return _result;
	}

	public int errorCode() {
		return _errCode;
	}

	public String errorMsg() {
		return _errMsg;
	}

	/**
	 * Builds the tree of Expression. On a syntax error the tree is left empty, and errorCode()
	 * and errorMsg() tell what is wrong.
	 */
	public boolean parseExpression(String Expression) {
		// Every field is reset before parsing, so nothing from a previous line or result survives
		// into this one.
		_tree.clear();
		_result = null;
		_errCode = 0;
		_errMsg = "";
		_exp = Expression;
		_pos = 0;
		try {
			// parseSto is the lowest level, so one call reads as much of the line as forms a
			// single expression and stops at the first character that cannot continue it.
			parseSto(_tree.getRoot());
			skipSpaces();
			// Text after a complete expression is rejected: for "2 3" the parse stops after 2 and
			// this reports the unexpected '3'.
			if (_pos < _exp.length())
				throw error(ERR_SYNTAX, "Unexpected '" + _exp.charAt(_pos) + "'");
		}
		catch (AtomException e) {
			// error() has set the code and the message
			_tree.clear();
		}
		AtomUtils.logDebug(TAG, "parseExpression(" + Expression + "): ErrCode=" + _errCode);
		_tree.print2Log();
		return _errCode == 0;
	}

	/**
	 * Evaluates the tree of the last parseExpression into getResult(). Whatever happens, the
	 * stack ends with the items it had.
	 */
	public boolean calcExp() {
		_result = null;
		PNode Node = _tree.getFirstChild(null);
		if (Node != null) {
			// Base marks the stack depth before evaluation; drop(0) removes level 1, the newest
			// item, so the finally block takes off only what this evaluation left, even when an
			// exception cut it short.
			int Base = _stack.count();
			try {
				_result = evalNode(Node);
			}
			catch (AtomException e) {
				// error() has set the code and the message
			}
			finally {
				while (_stack.count() > Base)
					_stack.drop(0);
			}
		}
		AtomUtils.logDebug(TAG, "calcExp(): Result=" + _result + "; ErrCode=" + _errCode);
		return _result != null;
	}

	private AtomException error(int Code, String Msg) {
		_errCode = Code;
		_errMsg = Msg;
		return new AtomException(Msg);
	}

	//--------------------------------------------------------------------------
	//	Evaluation
	//--------------------------------------------------------------------------

	private Atom evalNode(PNode Node) {
		Atom Result;
		if (Node.getTag() == NODE_VALUE)
			Result = (Atom)Node.getData();
		else if (Node.getTag() == NODE_NAME)
			Result = lookUp(Node.getLabel());
		else
			Result = evalFunc(Node);
		return Result;
	}

	// Constants first, then variables: the value without the name, as the stack reads it
	private Atom lookUp(String Name) {
		Atom a = (_const != null) ? _const.getAtom(Name) : null;
		if (a == null && _vars != null)
			a = _vars.getAtom(Name);
		if (a == null)
			throw error(ERR_NAME, "Undefined name: " + Name);
		// The name is cleared on a new Atom built from the stored one, matching how the stack's
		// own lookup hands out values.
		a = new Atom(a);
		a.setName("");
		return a;
	}

	/**
	 * The operands go onto the stack, the left one deepest, and the stack evaluates the function.
	 */
	private Atom evalFunc(PNode Node) {
		AtomFunc Func = (AtomFunc)Node.getData();
		// All operands are evaluated, left to right, before any is pushed; a nested function
		// pushes and drops its own items, so the stack is back at Base when these go on.
		Atom[] Args = new Atom[Node.count()];
		PNode Child = Node.getFirstChild();
		for (int j = 0; Child != null; j++, Child = Child.getNext())
			Args[j] = evalNode(Child);

		int Base = _stack.count();
		for (Atom a : Args)
			_stack.push(a);
		// On an error the stack leaves the pushed operands in place; calcExp's finally block
		// removes them after the exception unwinds.
		int Code = _stack.Eval(Func.type());
		if (Code > 0)
			throw error(Code, _stack.errorMsg());

		// STO gives the value it has stored; MCLR gives the memory it has cleared
		Atom Result = (_stack.count() > Base) ? _stack.getAtom(0)
				: (Func.type() == AtomFuncType.STO) ? Args[0] : _stack.memRcl();
		while (_stack.count() > Base)
			_stack.drop(0);
		return Result;
	}

	//--------------------------------------------------------------------------
	//	Parsing: each level adds its nodes as the last children of Parent
	//--------------------------------------------------------------------------

	private void parseSto(PNode Parent) {
		parseCompare(Parent);
		// The stored-to name becomes a NODE_VALUE holding Atom(Name), not a NODE_NAME, so
		// evaluation passes the name itself to STO instead of looking it up; in a chain such as 3
		// STO_STR A STO_STR B the first STO becomes the left operand of the second, so B also
		// receives 3.
		while (takeOp(AtomFunc.STO_STR) != null) {
			PNode Node = addOperator(Parent, AtomFunc.STO_STR);
			skipSpaces();
			String Name = takeName();
			if (Name == null)
				throw error(ERR_SYNTAX, "Missing name after " + AtomFunc.STO_STR);
			addNode(Node, Name, NODE_VALUE, new Atom(Name));
		}
	}

	private void parseCompare(PNode Parent) {
		parseSum(Parent);
		String Op;
		// The loop makes comparisons left-associative, and the longer operators come before '>'
		// and '<' so that ">=" is not read as '>' followed by '='.
		while ((Op = takeOp("==", "<>", ">=", "<=", ">", "<")) != null)
			parseSum(addOperator(Parent, Op));
	}

	private void parseSum(PNode Parent) {
		parseProduct(Parent);
		String Op;
		while ((Op = takeOp("+", "-")) != null)
			parseProduct(addOperator(Parent, Op));
	}

	private void parseProduct(PNode Parent) {
		parseUnary(Parent);
		String Op;
		// "%CH" and "%T" must be tried before "%", or % would match first and leave CH or T to be
		// read as a name.
		while ((Op = takeOp("*", "/", "%CH", "%T", "%")) != null)
			parseUnary(addOperator(Parent, Op));
	}

	private void parseUnary(PNode Parent) {
		// Unary minus is a +/- node over its operand, while unary plus adds no node; since the
		// operand is read through parsePower, "-2^2" is -(2^2) = -4.
		if (takeOp("-") != null)
			parseUnary(addNode(Parent, "+/-", NODE_FUNC, AtomFunc.getFuncByName("+/-")));
		else if (takeOp("+") != null)
			parseUnary(Parent);
		else
			parsePower(Parent);
	}

	// The right operand is a unary, so 2^3^2 is 2^(3^2) and 2^-1 is read
	private void parsePower(PNode Parent) {
		// Postfix binds tighter than the power, so "3!^2" is (3!)^2 = 36.
		parsePostfix(Parent);
		if (takeOp("^") != null)
			parseUnary(addOperator(Parent, "^"));
	}

	private void parsePostfix(PNode Parent) {
		parsePrimary(Parent);
		// Each '!' wraps everything read so far at this level: "3!!" is (3!)! = 720.
		while (takeOp("!") != null)
			addOperator(Parent, "!");
	}

	private void parsePrimary(PNode Parent) {
		skipSpaces();
		if (_pos >= _exp.length())
			throw error(ERR_SYNTAX, "Missing operand");

		int Start = _pos;
		char c = _exp.charAt(_pos);
		int End;
		// A literal never carries a sign here; "-3" reaches this point as a unary minus over 3.
		if (Character.isDigit(c) || c == '.') {
			while (_pos < _exp.length() && (Character.isDigit(_exp.charAt(_pos)) || _exp.charAt(_pos) == '.'))
				_pos++;
			// An exponent only when digits follow: "1E-3", but "2E" leaves E as a name
			if (_pos < _exp.length() && Character.toUpperCase(_exp.charAt(_pos)) == 'E') {
				int j = _pos + 1;
				if (j < _exp.length() && (_exp.charAt(j) == '-' || _exp.charAt(j) == '+'))
					j++;
				// For "1E-3", j steps over 'E' and '-', finds the digit 3, and the literal becomes
				// "1E-3"; without a digit, _pos stays just after the mantissa.
				if (j < _exp.length() && Character.isDigit(_exp.charAt(j))) {
					_pos = j;
					while (_pos < _exp.length() && Character.isDigit(_exp.charAt(_pos)))
						_pos++;
				}
			}
			addLiteral(Parent, _exp.substring(Start, _pos));
		}
		else if (c == '#') {
			_pos++;
			// "#hFF" is taken as '#' plus the run of letters and digits after it; String2Atom
			// reads the base letter.
			while (_pos < _exp.length() && Character.isLetterOrDigit(_exp.charAt(_pos)))
				_pos++;
			addLiteral(Parent, _exp.substring(Start, _pos));
		}
		else if (c == '(' && (End = complexEnd(Start)) > 0) {
			_pos = End + 1;
			addLiteral(Parent, _exp.substring(Start, _pos));
		}
		else if (c == '(') {
			_pos++;
			parseSto(Parent);
			expect(')');
		}
		else if (c == '[' || c == '\'') {
			// The text up to the next closing character is kept verbatim, with no nesting, so a
			// quoted expression stays an unevaluated literal.
			End = _exp.indexOf(c == '[' ? ']' : '\'', Start + 1);
			if (End < 0)
				throw error(ERR_SYNTAX, "Missing " + (c == '[' ? "]" : "'"));
			_pos = End + 1;
			addLiteral(Parent, _exp.substring(Start, _pos));
		}
		else if (Character.isLetter(c)) {
			String Name = takeName();
			// takeOp skips spaces, so "SIN (1)" is a call as well as "SIN(1)"; a name without '('
			// is resolved only at evaluation time.
			if (takeOp("(") != null)
				parseCall(Parent, Name);
			else
				addNode(Parent, Name, NODE_NAME, null);
		}
		else
			throw error(ERR_SYNTAX, "Unexpected '" + c + "'");
	}

	// NAME( has been read: the arguments up to the closing bracket
	private void parseCall(PNode Parent, String Name) {
		AtomFunc Func = AtomFunc.getFuncByName(Name);
		if (Func == null)
			throw error(ERR_SYNTAX, "Unknown function: " + Name);
		// The node is labelled with Func.name(), not with the text as typed.
		PNode Node = addNode(Parent, Func.name(), NODE_FUNC, Func);
		// "F()" is accepted here and then judged by the argument count below; each argument is a
		// full sto level, so commas inside a nested call belong to that call.
		if (takeOp(")") == null) {
			do
				parseSto(Node);
			while (takeOp(",") != null);
			expect(')');
		}
		// RCL takes the name itself, as the target of STO_CHR is taken
		PNode Arg = Node.getFirstChild();
		// Only the first argument is turned into a name value, so RCL(X) passes X to the stack
		// instead of looking up its value.
		if (Func.type() == AtomFuncType.RCL && Arg != null && Arg.getTag() == NODE_NAME) {
			Arg.setTag(NODE_VALUE);
			Arg.setData(new Atom(Arg.getLabel()));
		}
		// The count is checked after the arguments are read; too few or too many both give the
		// same message.
		if (Node.count() != Func.argc())
			throw error(ERR_SYNTAX, String.format("%s needs %d argument(s)", Func.name(), Func.argc()));
	}

	// A bracket whose own level holds a comma is a complex number such as (1,2): the index of its
	// closing bracket, else -1
	private int complexEnd(int Start) {
		// Depth counts brackets opened after Start, and the test "Depth-- == 0" is true only on
		// the bracket that closes Start's own level; for "((1,2))" the comma lies at depth 1, so
		// -1 is returned and the inner (1,2) is later read as the complex literal.
		int Depth = 0;
		boolean Comma = false;
		for (int j = Start + 1; j < _exp.length(); j++) {
			char c = _exp.charAt(j);
			if (c == '(')
				Depth++;
			else if (c == ',' && Depth == 0)
				Comma = true;
			else if (c == ')' && Depth-- == 0)
				return Comma ? j : -1;
		}
		return -1;
	}

	private void addLiteral(PNode Parent, String Text) {
		Atom a = AtomUtils.String2Atom(Text);
		if (a.isNull())
			throw error(ERR_SYNTAX, "Bad number: " + Text);
		addNode(Parent, Text, NODE_VALUE, a);
	}

	private PNode addNode(PNode Parent, String Label, int Tag, Object Data) {
		PNode Node = new PNode(Label);
		Node.setTag(Tag);
		Node.setData(Data);
		_tree.addNode(Node, Parent);
		return Node;
	}

	// The last child of Parent becomes the left operand of the new operator node
	private PNode addOperator(PNode Parent, String Op) {
		// Each level has added exactly one node for its left side before calling this, so the last
		// child is the whole left expression: for "1-2-3" the first '-' node moves under the
		// second, giving (1-2)-3.
		PNode Left = Parent.getLastChild();
		PNode Node = addNode(Parent, Op, NODE_FUNC, AtomFunc.getFuncByName(Op));
		Left.moveTo(Node);
		return Node;
	}

	private void skipSpaces() {
		// Only the space character is skipped; a tab reaches parsePrimary as an unexpected
		// character.
		while (_pos < _exp.length() && _exp.charAt(_pos) == ' ')
			_pos++;
	}

	/**
	 * Takes the first of Ops that the line goes on with. An operator that ends in a letter is
	 * not taken before another letter, so "%TAN(1)" is % and TAN.
	 */
	private String takeOp(String... Ops) {
		skipSpaces();
		// The first matching entry wins, which is why callers list longer operators before their
		// prefixes.
		for (String Op : Ops) {
			int End = _pos + Op.length();
			if (_exp.startsWith(Op, _pos) && !(Character.isLetter(Op.charAt(Op.length() - 1))
					&& End < _exp.length() && Character.isLetter(_exp.charAt(End)))) {
				_pos = End;
				return Op;
			}
		}
		return null;
	}

	private void expect(char c) {
		if (takeOp(String.valueOf(c)) == null)
			throw error(ERR_SYNTAX, "Missing " + c);
	}

	// A letter followed by letters and digits, or null
	private String takeName() {
		int Start = _pos;
		// A name must start with a letter; an underscore is neither a start nor a later character
		// here.
		if (_pos < _exp.length() && Character.isLetter(_exp.charAt(_pos)))
			while (_pos < _exp.length() && Character.isLetterOrDigit(_exp.charAt(_pos)))
				_pos++;
		return (_pos > Start) ? _exp.substring(Start, _pos) : null;
	}
}

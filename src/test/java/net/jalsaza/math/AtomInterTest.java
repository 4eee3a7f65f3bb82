/*
 * Tests AtomInter's algebraic grammar and errors with the parts wired as CalcHandler wires them.
 * Constants and variables are shared by stack and interpreter, and the history reads from the
 * stack. calc() parses and evaluates an expression, records a success in the history as index 0
 * and returns the result at 5 decimals or the error text. It also checks every time that the RPN
 * stack still holds only its 7. The last test checks PTree's reparenting apart from the
 * interpreter.
 */
package net.jalsaza.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The algebraic grammar and its error paths, with the stack, lists and history joined as
 * CalcHandler joins them.
 */
public class AtomInterTest {

	private AtomStack _stack;
	private AtomList _vars;
	private AtomInterHistory _history;
	private AtomInter _inter;

	@Before
	public void setUp() {
		AtomList consts = new AtomList();
		consts.addAtom(new Atom(Math.PI), "\u03c0");
		consts.addAtom(new Atom(Complex.I), "i");
		// The constants are immune, so storing into π must fail.
		consts.setImmune(true);
		_vars = new AtomList();
		_vars.addAtom(new Atom(0.0), "X");
		_history = new AtomInterHistory();
		_stack = new AtomStack();
		_stack.allowComplex(true);
		_stack.setConst(consts);
		_stack.setVars(_vars);
		_history.setStack(_stack);
		_inter = new AtomInter();
		_inter.setStack(_stack);
		_inter.setConst(consts);
		_inter.setVars(_vars);
		_inter.setHistory(_history);
		// This single 7 is the marker calc() checks after every expression, successful or not.
		_stack.push(new Atom(7));
	}

	// The result at 5 decimals, put into the history as CalcALG does, or the error message
	private String calc(String Exp) {
		String s;
		// Both steps must succeed. parseExpression is called first, and calcExp runs only if
		// parsing succeeded.
		if (_inter.parseExpression(Exp) && _inter.calcExp()) {
			assertEquals(0, _inter.errorCode());
			// Inserting at index 0 makes this result ANS(1) for the next expression.
			_history.insertElem(0, Exp, _inter.getResult());
			s = _inter.getResult().asString(5);
		} else {
			assertTrue(Exp, _inter.errorCode() > 0);
			s = "error: " + _inter.errorMsg();
		}
		// Whatever happens, the RPN stack keeps its item
		assertEquals(1, _stack.count());
		assertEquals(7, _stack.getAtom(0).asInteger());
		return s;
	}

	@Test
	public void operatorsFollowPrecedenceAndGrouping() {
		assertEquals("14", calc("2+3*4"));
		assertEquals("20", calc("(2+3)*4"));
		// Subtraction groups left: (10-2)-3 = 5.
		assertEquals("5", calc("10-2-3"));
		assertEquals("512.00000", calc("2^3^2"));
		// Unary minus binds looser than ^: -(2^2) = -4.
		assertEquals("-4.00000", calc("-2^2"));
		assertEquals("-6", calc("2*-3"));
		assertEquals("7", calc("3!+1"));
		// 20 percent of 50 is 10. 50 is 25 percent of 200 (%T), and going from 50 to 75 is a 50
		// percent change (%CH).
		assertEquals("10.00000", calc("50%20"));
		assertEquals("25.00000", calc("200%T50"));
		assertEquals("50.00000", calc("50%CH75"));
		assertEquals("true", calc("2+2==4"));
		// Surrounding spaces are ignored and exponent notation is read: 0.001*1000 = 1.
		assertEquals("1.00000", calc(" 1E-3 * 1000 "));
		// The #h prefix reads hexadecimal: FF is 255, plus 1 is 256.
		assertEquals("256", calc("#hFF+1"));
		// (1,2) is a complex literal; adding i gives 1+3i.
		assertEquals("(1.0,3.0i)", calc("(1,2)+i"));
		assertEquals("6.28319", calc("2*\u03c0"));
	}

	@Test
	public void callsTakeTheirArgumentsAndTheStacksSettings() {
		// The stack's angle unit also governs SIN and ATAN2 here, so the results come out in
		// degrees.
		_stack.setAngleMeasure(AtomStackAngleMeasure.DEGREE);
		assertEquals("0.50000", calc("SIN(30)"));
		assertEquals("45.00000", calc("atan2(1, 1)"));
		assertEquals("3.00000", calc("ROOTN(27,3)"));
		// A new stack's memory is 0.
		assertEquals("0.00000", calc("MRCL()"));
		assertEquals("(0.0,2.0i)", calc("SQRT(-4)"));
		_stack.allowComplex(false);
		// With complex results turned off, the same call must fail.
		assertTrue(calc("SQRT(-4)").startsWith("error: "));
	}

	@Test
	public void ansReadsTheHistoryAndStoStoresVariables() {
		calc("2+3*4");
		// ANS(1) is the 14 just recorded; after 28 is inserted, ANS(2) reaches that 14 again.
		assertEquals("28", calc("ANS(1)*2"));
		assertEquals("14", calc("ANS(2)"));
		assertEquals("5", calc("5\u25b6A"));
		assertEquals(5, _vars.getAtom("A").asInteger());
		assertEquals("10", calc("A*2"));
		assertEquals("5", calc("RCL(A)"));
		// ▶ binds looser than +, so the whole 1+2 is stored into X.
		assertEquals("3", calc("1+2\u25b6X"));
		assertEquals(3, _vars.getAtom("X").asInteger());
		// Storing into an immune constant fails and leaves π unchanged.
		assertTrue(calc("1\u25b6\u03c0").startsWith("error: "));
		assertEquals(3.14159, _stack.getConstants().getAtom("\u03c0").asDouble(), 1e-5);
	}

	@Test
	public void errorsSayWhatIsWrong() {
		assertEquals("error: Missing operand", calc("2+"));
		assertEquals("error: Missing )", calc("SIN(30"));
		assertEquals("error: Unknown function: FOO", calc("FOO(1)"));
		assertEquals("error: ATAN2 needs 2 argument(s)", calc("ATAN2(1)"));
		assertEquals("error: Unexpected '3'", calc("2 3"));
		assertEquals("error: Bad number: 1.2.3", calc("1.2.3"));
		assertEquals("error: Missing name after \u25b6", calc("5\u25b6"));
		assertEquals("error: Undefined name: C", calc("C+1"));
		// Division by zero is caught during evaluation by the stack, and the interpreter reports
		// the stack's own message.
		assertFalse(_inter.parseExpression("1+2.5/0") && _inter.calcExp());
		assertTrue(_inter.errorCode() > 0);
		assertEquals(_stack.errorMsg(), _inter.errorMsg());
		assertEquals(1, _stack.count());
	}

	@Test
	public void reparentedNodeLeavesItsOldParent() {
		PTree t = new PTree();
		PNode a = new PNode("a"), b = new PNode("b"), y = new PNode("y"), z = new PNode("z");
		t.addNode(a, null);
		t.addNode(b, null);
		t.addNode(new PNode("x"), a);
		t.addNode(y, a);
		t.addNode(z, b);
		// After the move, both old and new parent are checked: their child counts, the new first
		// child and the moved node's sibling link.
		PNode.reparentNode(y, b);
		assertEquals(1, a.count());
		assertEquals(1, b.count());
		assertSame(y, b.getFirstChild());
		assertNull(y.getPrev());
		assertNull(z.getLabel());
	}
}

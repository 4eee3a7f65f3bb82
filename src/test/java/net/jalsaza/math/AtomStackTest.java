/*
 * Unit tests that drive one AtomStack through Eval and its browse methods and read results back by
 * level, with level 0 as the top. setUp gives each test a fresh stack whose immune constants hold
 * π and whose variables hold X = 0. Values print at five digits, which fixes texts such as
 * 3.14159.
 */
package net.jalsaza.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The stack's rules and error paths that RPN mode and the ALG engine rest on. */
public class AtomStackTest {

	private AtomStack s;
	private AtomList vars;

	@Before
	public void setUp() {
		AtomList consts = new AtomList();
		consts.addAtom(new Atom(Math.PI), "\u03c0");
		consts.setImmune(true);
		vars = new AtomList();
		vars.addAtom(new Atom(0.0), "X");
		s = new AtomStack();
		s.setConst(consts);
		s.setVars(vars);
	}

	private String level(int j) {
		return s.getAtom(j).asString(5);
	}

	private String stack() {
		String r = "";
		// Walks from ptr(), the deepest level, down to 0, so the text reads bottom to top.
		for (int j = s.ptr(); j >= 0; j--)
			r += level(j) + " ";
		return r.trim();
	}

	@Test
	public void commandLineAndOperandOrder() {
		// 8 2 / gives 4 and 3 - gives 1, because the top item is the second operand.
		assertEquals(0, s.Eval("8 2 / 3 - 7 \u03c0"));
		assertEquals("1 7 3.14159", stack());
		assertEquals(0, s.Eval("2.5 IP 3 4 MIN"));
		assertEquals("2", level(1));
		assertEquals("3", level(0));
		// an apostrophe inside double quotes and a bracket inside single quotes end with their quotes
		s.clear();
		assertEquals(0, s.Eval("\"it's\" 1 'a(b' 2"));
		assertEquals(4, s.count());
	}

	@Test
	public void errorsKeepTheStack() {
		s.push(new Atom(1));
		assertEquals(0, s.errorCode());
		assertTrue(s.Eval(AtomFuncType.ADD) > 0);
		assertTrue(s.errorMsg().contains("too few arguments"));
		assertEquals("1", stack());
		// The whole line is undone: 2 3 + had already given 5 when SIN failed on the string, yet
		// only the 1 remains.
		assertTrue(s.Eval("2 3 + 'x' SIN") > 0);
		assertEquals("1", stack());
		assertTrue(s.Eval("4 3+") > 0);
		assertTrue(s.Eval("0 DIV") > 0);
		assertEquals("1", stack());
		assertEquals(0, s.Eval("1 =="));
		assertEquals("true", stack());
	}

	@Test
	public void angleUnits() {
		assertEquals(AtomStackAngleMeasure.RADIAN, s.angleMeasure());
		s.setAngleMeasure(AtomStackAngleMeasure.DEGREE);
		s.Eval("90 SIN 1 ASIN");
		assertEquals(1.0, s.getAtom(1).asDouble(), 1e-12);
		assertEquals(90.0, s.getAtom(0).asDouble(), 1e-12);
		s.clear();
		s.setAngleMeasure(AtomStackAngleMeasure.GRADIAN);
		// In gradians 100 is a right angle, so COS gives 0, and ATAN2(1, 1) is 50.
		s.Eval("100 COS 1 1 ATAN2");
		assertEquals(0.0, s.getAtom(1).asDouble(), 1e-12);
		assertEquals(50.0, s.getAtom(0).asDouble(), 1e-12);
	}

	@Test
	public void complexResultsOnlyWhenAllowed() {
		assertTrue(s.Eval("-4 SQRT") > 0);
		assertTrue(s.errorMsg().contains("complex"));
		assertTrue(s.isEmpty());
		s.allowComplex(true);
		assertEquals(0, s.Eval("-4 SQRT"));
		assertEquals(new Atom(new Complex(0, 2)), s.getAtom(0));
	}

	@Test
	public void functionValues() {
		s.allowComplex(true);
		// Leftmost is deepest. With complex allowed, ASECH(0.5) stays complex, and (1+2i)-(3+4i)
		// gives -2-2i on top.
		assertEquals(0, s.Eval("2 1 R2C ATAN -2 1 R2C ACOSH 0.5 ASECH 1 2 R2C 3 4 R2C -"));
		assertEquals("(1.1781,0.17329i) (1.46935,2.63424i) (1.31696,0.0i) (-2.0,-2.0i)", stack());
		s.clear();
		// RLB turns 2^27 into 2^28. 13! exceeds int range, so it is read as a double.
		assertEquals(0, s.Eval("134217728 RLB 13 !"));
		assertEquals(268435456, s.getAtom(1).asInteger());
		assertEquals(6227020800.0, s.getAtom(0).asDouble(), 0);
		assertTrue(Vector.Null.equals(new Vector(new double[0])));
	}

	@Test
	public void storeAndRecall() {
		// Each ▶ consumes the value and the quoted name, storing 5 in a new A and 7 over X.
		assertEquals(0, s.Eval("5 'A' \u25B6 7 'X' \u25B6"));
		assertTrue(s.isEmpty());
		assertEquals(7, vars.getAtom("X").asInteger());
		assertEquals(0, s.Eval("A 'X' RCL"));
		assertEquals("5 7", stack());
		assertTrue(s.Eval("1 '\u03c0' \u25B6") > 0);
		assertTrue(s.Eval("'B' RCL") > 0);
		assertEquals("5 7", stack());
	}

	@Test
	public void memoryAnsAndEval() {
		assertEquals(0.0, s.getMem().asDouble(), 0);
		s.Eval("5 MSTO 2 MADD 1 MSUB");
		assertEquals(6, s.memRcl().asInteger());
		s.clear();
		s.Eval(AtomFuncType.MEMRCL);
		s.Eval(AtomFuncType.MEMCLEAR);
		assertEquals("6", stack());
		assertEquals(0.0, s.getMem().asDouble(), 0);
		AtomInterHistory h = new AtomInterHistory();
		h.addElem("1+1", new Atom(2));
		h.insertElem(0, "2*5", new Atom(10));
		s.setHistory(h);
		// After insertElem(0) the 1+1 entry is second, and 2 ANS recalls its 2. '3 *' EVAL then
		// makes 6 above the 6 left from MEMRCL.
		assertEquals(0, s.Eval("2 ANS '3 *' EVAL"));
		assertEquals("6 6", stack());
		assertTrue(s.Eval("3 ANS") > 0);
		assertTrue(s.Eval("'3 +' EVAL") == 0 && s.Eval("'x +' EVAL") > 0);
		assertEquals("6 9", stack());
	}

	@Test
	public void browseOperationsAndUndo() {
		s.Eval("1 2 3 4");
		AtomStackUndo undo = new AtomStackUndo(10);
		undo.takeSnapshot(s);
		// On 1 2 3 4, swap(0, 1) gives 1 2 4 3, toTop(3) lifts the 1 to give 2 4 3 1, and drop(1)
		// removes the 3.
		s.swap(0, 1);
		s.toTop(3);
		s.drop(1);
		assertEquals("2 4 1", stack());
		assertSame(Atom.Null, s.getAtom(3));
		assertTrue(undo.restoreSnapshot(s));
		assertEquals("1 2 3 4", stack());
		assertEquals(3, s.ptr());
	}
}

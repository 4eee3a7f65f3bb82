/*
 * Robolectric tests that start the calculator with CalcDriver, press keys by their names, and read
 * back the stack, input line, toasts and fields of the active screen. Each test works an APPS
 * screen and checks what it sends to the RPN stack or the ALG input line. Fields such as _Atoms,
 * _tvm and _values are read through CalcDriver.field by name, so renaming them breaks these tests.
 */
package net.jalsaza.objs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import net.jalsaza.free.CalcDriver;
import net.jalsaza.math.Atom;
import net.jalsaza.math.AtomList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The APPS screens as a user drives them: constants library, variables list, TVM solver and IP calculator. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	private static final String TO_STACK = "\u2192STACK", TO_EXPR = "\u2192EXPR";

	/** Presses each character of Text as a key. */
	private static void type(CalcDriver d, String text) {
		for (char c : text.toCharArray())
			d.press(String.valueOf(c));
	}

	private static CalcDriver startRpn() {
		return CalcDriver.start().press("MODE", "WORKING_MODE", "RPN");
	}

	private static String active(CalcDriver d) {
		return d.handler().getActiveObject().name();
	}

	@Test
	public void constantsLibrarySendsPiEAndIOnly() {
		CalcDriver d = startRpn().press("APPS", "CONSTANTS_LIBRARY");
		assertEquals(3, ((AtomList) CalcDriver.field(d.handler().getActiveObject(), "_Atoms")).length());
		// Down, down, up lands on e, and TO_STACK pushes its value and returns to CalcRPN.
		d.press("\u25bc", "\u25bc", "\u25b2", TO_STACK);
		assertEquals("CalcRPN", active(d));
		assertEquals(Arrays.asList(new Atom(Math.E).asString(CalcHandler.getStack().prec())), d.stack());
		// CLOSE returns without sending anything, so the stack still holds one item.
		d.press("APPS", "CONSTANTS_LIBRARY", "CLOSE");
		assertEquals("CalcRPN", active(d));
		assertEquals(1, d.stack().size());
		d.press("MODE", "WORKING_MODE", "ALGEBRAIC", "APPS", "CONSTANTS_LIBRARY", "\u25b2", TO_EXPR);
		assertEquals("CalcALG", active(d));
		assertEquals("\u03c0", d.input());
	}

	@Test
	public void variablesListShowsEditsDeletesAndSends() {
		CalcDriver d = CalcDriver.start();
		d.press("5", "STO\u25b6", "A", "ENTER", "APPS", "VARIABLES_LIST");
		CalcAtomListViewer v = (CalcAtomListViewer) d.handler().getActiveObject();
		// Row 0 holds X and row 1 holds the A just stored.
		assertEquals("5", v.getStringAt(1));
		d.press("\u25bc", "EDIT", "CLEAR");
		type(d, "2.5");
		d.press("OK");
		assertEquals("2.500000000", v.getStringAt(1));
		d.press("\u25b2", "DEL");
		assertEquals("Variable X cannot be deleted!", CalcDriver.toast());
		d.press("\u25bc", TO_EXPR);
		assertEquals("A", d.input());
		d.press("APPS", "VARIABLES_LIST", "DEL", "CLOSE");
		assertEquals("CalcALG", active(d));
		assertEquals(1, ((AtomList) CalcDriver.field(v, "_Atoms")).length());
	}

	private static double[] tvm(CalcDriver d) {
		// The six rows are, in order, periods, periods per year, yearly rate in percent, present
		// value, payment and future value. A rate of 6 over 12 periods a year is the 0.5 per
		// period of AtomUtilsTest.
		return (double[]) CalcDriver.field(CalcDriver.field(d.handler(), "_tvm"), "_values");
	}

	/** Clears the selected TVM value (row Index), solves it and checks that it comes back. */
	private static void solveBack(CalcDriver d, int index, double expected, double delta) {
		d.press("CLEAR", "SOLVE");
		assertEquals(expected, tvm(d)[index], delta);
	}

	@Test
	public void tvmSolvesEachValueFromTheOthers() {
		CalcDriver d = startRpn().press("APPS", "TIME_VALUE_OF_MONEY");
		type(d, "360");
		d.press("OK", "\u25bc", "\u25bc");
		type(d, "6");
		d.press("OK", "\u25bc");
		type(d, "100000");
		d.press("OK", "\u25bc", "SOLVE");
		assertArrayEquals(new double[] { 360, 12, 6, 100000, -599.55, 0 }, tvm(d), 0.005);
		// From the payment row: up twice to the rate, twice more to the periods, then down to
		// present value and then future value.
		d.press("\u25b2", "\u25b2");
		solveBack(d, 2, 6, 1e-9);
		d.press("\u25b2", "\u25b2");
		solveBack(d, 0, 360, 1e-9);
		d.press("\u25bc", "\u25bc", "\u25bc");
		solveBack(d, 3, 100000, 1e-6);
		d.press("\u25bc", "\u25bc");
		solveBack(d, 5, 0, 1e-6);
		type(d, "9");
		d.press("CANCEL");
		assertEquals(0, tvm(d)[5], 1e-6);
		// With PMT set to 5, above zero, solving the rate gives this toast.
		d.press("\u25b2", "5", "OK", "\u25b2", "\u25b2", "SOLVE");
		assertEquals("PMT should be less than zero!", CalcDriver.toast());
		// the rate per period follows P/Y: 30 yearly payments at 6%
		d.press("\u25b2", "1", "OK", "\u25b2", "3", "0", "OK", "\u25bc", "\u25bc", "\u25bc", "\u25bc", "SOLVE");
		assertEquals(-7264.89, tvm(d)[4], 0.005);
		d.press("\u25b2", "\u25b2", "\u25b2", "\u25b2", TO_STACK);
		assertEquals(Arrays.asList("30"), d.stack());
	}

	private static void enter(CalcDriver d, int moves, String text) {
		for (int j = 0; j < Math.abs(moves); j++)
			d.press(moves > 0 ? "\u25bc" : "\u25b2");
		d.press("EDIT", "CLEAR");
		type(d, text);
		d.press("OK");
	}

	private static String[] fields(CalcAtomListViewer ip) {
		// The rows are network, mask, wildcard, broadcast, host, CIDR and usable host count, as
		// the expected array shows.
		String[] s = new String[7];
		for (int j = 0; j < 7; j++)
			s[j] = ip.getStringAt(j);
		return s;
	}

	@Test
	public void ipCalculatorFillsInTheNetwork() {
		CalcDriver d = CalcDriver.start().press("APPS", "IP_CALCULATOR");
		CalcAtomListViewer ip = (CalcAtomListViewer) d.handler().getActiveObject();
		String[] expected = { "192.168.1.64", "255.255.255.192", "0.0.0.63", "192.168.1.127", "192.168.1.77", "/26", "62" };
		enter(d, 4, "192.168.1.77");
		enter(d, 1, "26");
		assertArrayEquals(expected, fields(ip));
		enter(d, -4, "255.255.255.192");
		assertArrayEquals(expected, fields(ip));
		enter(d, 1, "0.0.0.63");
		assertArrayEquals(expected, fields(ip));
		enter(d, 2, "300.1.1.1");
		assertEquals("Invalid IP address: 300.1.1.1", CalcDriver.toast());
		enter(d, 1, "40");
		assertEquals("Wrong CIDR: 40!", CalcDriver.toast());
		assertArrayEquals(expected, fields(ip));
		// a new network replaces the one taken from the host
		enter(d, -5, "10.0.0.0");
		assertEquals("10.0.0.0", ip.getStringAt(0));
		assertEquals("10.0.0.1", ip.getStringAt(4));
	}
}

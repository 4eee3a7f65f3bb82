/*
 * Tests calculating only through CalcDriver.press, as a user would. Results are checked through
 * the history (ALG), the stack (RPN), the input line, the LCD headers and toasts. Every test
 * starts from cleared static state; rpn() switches to RPN through the MODE menu first. ink() reads
 * the LCD's own bitmap to tell whether a row was drawn at all.
 */
package net.jalsaza.free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import net.jalsaza.objs.CalcHandler;
import net.jalsaza.objs.CalcInputLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calculating as a user does it: MainCalc started, the skin's keys pressed. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

	private static CalcDriver rpn() {
		// MODE opens a CalcMenu, so WORKING_MODE and RPN are matched as menu items in turn.
		return CalcDriver.start().press("MODE", "WORKING_MODE", "RPN");
	}

	@Test
	public void algebraicJob() {
		CalcDriver d = CalcDriver.start();
		d.press("2", "+", "3", "*", "4", "ENTER");
		// 2+3*4 gives 14, not 20, so * binds before +. A successful ENTER empties the input line.
		assertEquals(asList("14"), d.history());
		assertEquals("", d.input());
		// an operator on an empty line continues from ANS(1); ^ groups to the right
		d.press("*", "2", "ENTER", "2", "y^x", "3", "y^x", "2", "ENTER");
		// "*2" on an empty line computes ANS(1)*2 = 28. 2^3^2 is 2^9 = 512, shown as a real. The
		// history lists the newest entry first.
		assertEquals(asList("512.00000", "28", "14"), d.history());
	}

	@Test
	public void algebraicHistoryAndErrors() {
		CalcDriver d = CalcDriver.start().press("1", "ENTER", "2", "ENTER", "3", "ENTER");
		d.press("▲", "▲", "▲", "ECHO");
		assertEquals("2", d.input());
		// With ▲ the newest entry, 3, is selected, and DROP removes it from the history.
		d.press("CLEAR", "▲", "DROP");
		assertEquals(asList("2", "1"), d.history());
		d.press("▲", "CANCL", "⌫");
		assertEquals(asList("1"), d.history());
		d.press("1", "/", "0", "ENTER");
		// A failed ENTER keeps the expression in the input line, leaves the history alone and
		// reports the error as a toast.
		assertEquals("1/0", d.input());
		assertEquals("/: division by zero", CalcDriver.toast());
		d.press("CLEAR", "CLEAR");
		assertEquals(asList(), d.history());
	}

	/** Pixels of an LCD row that differ from the LCD's back color. */
	private static int ink(CalcDriver d, int row) {
		// The LCD draws into its own bitmap, so the check reads pixels there rather than the
		// window's frame.
		Bitmap bmp = (Bitmap) CalcDriver.field(d.lcd(), "_bmp");
		Rect r = d.lcd().getRowRect(row);
		int n = 0;
		for (int x = r.left; x < r.right; x++)
			for (int y = r.top; y < r.bottom; y++)
				n += bmp.getPixel(x, y) != d.lcd().getBackColor() ? 1 : 0;
		return n;
	}

	@Test
	public void algebraicInputLineAndDisplay() {
		CalcDriver d = CalcDriver.start().press("2", "+", "0", "+/-");
		// +/- on the freshly typed 0 turns the + before it into -, giving "2-0".
		assertEquals("2-0", d.input());
		// a result longer than a row shows cut, from the row's start
		d.press("CLEAR", "[", "1", "0", "0", "0", ",", "2", "0", "0", "0", ",", "3", "0", "0", "0", "]", "ENTER");
		assertTrue(d.history().get(0).length() > d.lcd().cols());
		assertTrue(ink(d, 0) > 0);
		// once backspaces make the text fit the line, the cursor stands after its last character
		CalcInputLine in = d.handler().getActiveObject().getInputLine();
		// cols()+1 digits overflow the line by one. Two backspaces bring the text back within the
		// line, where the cursor must sit at its end.
		for (int j = 0; j <= in.cols(); j++)
			d.press("1");
		d.press("⌫", "⌫");
		assertEquals(in.length(), in.curPos());
	}

	@Test
	public void rpnJob() {
		CalcDriver d = rpn();
		assertEquals("RPN RAD", d.headers());
		d.press("2", "ENTER", "3", "+");
		assertEquals(asList("5"), d.stack());
		// a command line, then ENTER on an empty line repeats level 1
		d.press("8", "SPC", "2", "/", "ENTER");
		assertEquals(asList("4", "4", "5"), d.stack());
		// +/- negates level 1 to -4. UNDO takes back what ⌫ did, so -4 stays on top.
		d.press("+/-", "⌫", "UNDO");
		assertEquals(asList("-4", "4", "5"), d.stack());
		d.press("CLEAR", "1", "+");
		assertEquals(asList("1"), d.stack());
		// + needs two arguments. With only 1 on the stack it fails, keeps the 1 and shows a toast.
		assertEquals("+: too few arguments", CalcDriver.toast());
		d.press("4", "+/-", "√");
		assertEquals("SQRT: complex result", CalcDriver.toast());
		// Complex results are off by default, so the square root of -4 fails and leaves -4 on
		// level 1.
		assertEquals(asList("-4", "1"), d.stack());
	}

	@Test
	public void rpnBrowsing() {
		CalcDriver d = rpn().press("1", "ENTER", "2", "ENTER", "3", "ENTER");
		// Two ▲ select level 2, and →TOP moves it to level 1: [3,2,1] becomes [2,3,1].
		d.press("▲", "▲", "→TOP");
		assertEquals(asList("2", "3", "1"), d.stack());
		// CANCEL discards the SWAP done while browsing, so the order returns to [3,2,1].
		d.press("▲", "SWAP", "CANCEL");
		assertEquals(asList("3", "2", "1"), d.stack());
		d.press("▲", "▲", "DROP");
		assertEquals(asList("3", "1"), d.stack());
		d.press("▲", "ECHO", "ENTER");
		assertEquals(asList("3", "3", "1"), d.stack());
	}

	@Test
	public void angleUnitFollowsTheKeyAndTheMenu() {
		CalcDriver d = CalcDriver.start();
		assertEquals("ALG RAD", d.headers());
		d.press("DRG", "SIN", "3", "0", "ENTER");
		assertEquals("ALG DEG", d.headers());
		// DRG switches from RAD to DEG, so SIN of 30 is 0.5.
		assertEquals(asList("0.50000"), d.history());
		d.press("MODE", "WORKING_MODE", "RPN", "1", "ASIN");
		// The mode change keeps DEG, so ASIN of 1 gives 90.
		assertEquals(asList("90.00000"), d.stack());
		d.press("MODE", "ANGLE_MEASURE", "GRADIAN", "1", "0", "0", "COS");
		assertEquals("RPN GRAD", d.headers());
		// 100 gradians is a right angle, so its cosine is 0 within 1e-9.
		assertEquals(0, CalcHandler.getStack().getAtom(0).asDouble(), 1e-9);
		// DRG moves from GRAD back to RAD.
		d.press("DRG");
		assertEquals("RPN RAD", d.headers());
	}

	@Test
	public void layerKeysActOnTheNextKey() {
		CalcDriver d = rpn().press("4", "SHIFT");
		assertEquals("RPN RAD SHIFT", d.headers());
		d.press("√");
		assertEquals("RPN RAD", d.headers());
		// SHIFT shows in the headers only until the next key. The shifted √ key turns 4 into 0.25.
		assertEquals(asList("0.25000"), d.stack());
		d.press("CTRL");
		assertEquals("RPN RAD CTRL", d.headers());
		d.press("π", "ENTER", "ALPHA");
		assertEquals("RPN RAD ALPHA", d.headers());
		d.press("MATH");
		// The ALPHA layer makes the MATH key type the letter A into the input line.
		assertEquals("A", d.input());
		assertTrue(CalcHandler.getStack().getAtom(0).isComplex());
	}

	@Test
	public void memoryKeys() {
		CalcDriver d = rpn().press("5", "MSTO", "2", "MADD", "1", "MSUB", "MRCL");
		// MSTO stores 5; MADD 2 gives 7; MSUB 1 gives 6; MRCL pushes 6. The operands stay on the
		// stack: [6,1,2,5].
		assertEquals(asList("6", "1", "2", "5"), d.stack());
		d.press("MCLR", "MRCL");
		assertEquals(0, CalcHandler.getStack().getAtom(0).asDouble(), 0);
		// ALG: the latest result is stored, the memory goes into the input
		d.press("MODE", "WORKING_MODE", "ALGEBRAIC", "7", "ENTER", "MSTO", "1", "+", "MRCL");
		assertEquals("1+7", d.input());
		d.press("MCLR");
		assertEquals(0, CalcHandler.getStack().getMem().asDouble(), 0);
	}

	@Test
	public void variablesAndConstantsKeys() {
		// The quote starts a name, and STO▶ stores 5 into A, using up both the value and the name.
		CalcDriver d = rpn().press("5", "ENTER", "'", "A", "STO▶");
		assertEquals(asList(), d.stack());
		d.press("A", "ENTER", "'", "A", "RCL", "π", "e");
		// "A ENTER" and "'A RCL" each push A's 5; π and e push constants, newest first.
		assertEquals(asList("2.71828", "3.14159", "5", "5"), d.stack());
		d.press("'", "π", "STO▶");
		assertEquals("STO: π is a constant", CalcDriver.toast());
		d.press("MODE", "WORKING_MODE", "ALGEBRAIC", "6", "STO▶", "X", "ENTER", "X", "*", "A", "ENTER");
		// 6 is stored into X inside the expression; X*A then gives 6*5 = 30.
		assertEquals(asList("30", "6"), d.history());
		d.press("RCL", "A", "ENTER", "π", "ENTER");
		assertEquals(asList("3.14159", "5", "30", "6"), d.history());
	}
}

/*
 * Unit tests of AtomUtils and Atom text conversion: String2Atom parsing, the JSON save and reload
 * round trip, the time-value-of-money solvers, number formatting, hex parsing, gamma and psi. The
 * finance test feeds one solver's payment into the others, so a wrong formula in any of them shows
 * as a mismatch. The formatting test sets a German default locale and restores it in finally, so
 * later tests keep their own.
 */
package net.jalsaza.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class AtomUtilsTest {

	private static Atom named(Atom a, String Name) {
		a.setName(Name);
		return a;
	}

	/**
	 * Saved stack, history and variables are reloaded through Atom.fromJSONObject, which reads
	 * the asString text back with String2Atom: every kind keeps its type, format, text and name.
	 */
	@Test
	public void everyAtomKindSurvivesSaveAndReload() {
		Atom[] atoms = { new Atom(12), new Atom(-7), new Atom(255, AtomFormat.HEX),
				new Atom(-1, AtomFormat.HEX), new Atom(5, AtomFormat.BIN), new Atom(15, AtomFormat.OCT),
				named(new Atom(2.5), "X"), new Atom(0.0015, AtomFormat.EXP), new Atom(1.0E10),
				new Atom(-599.5, AtomFormat.FIN), new Atom(Double.NaN),
				new Atom(new Complex(1.0, -2.5)), new Atom(new Vector(new double[] { 1.0, 2.0E-5, 3.0 })),
				new Atom("'x+1'"), new Atom("\"abc\""), named(new Atom("RATE"), "R") };
		// The asString text doubles as each assertion's message, so a failure names the atom that
		// changed.
		for ( Atom a : atoms ) {
			String text = a.asString();
			Atom b = Atom.fromJSONObject(a.toJSONObject());
			assertEquals(text, a.type(), b.type());
			assertEquals(text, a.format(), b.format());
			assertEquals(text, a.name(), b.name());
			assertEquals(text, b.asString());
		}
		assertEquals(AtomFormat.EXP, AtomUtils.String2Atom("1.5E-3").format());
		// A trailing point makes a REAL, and 3000000000 still parses to its value even though it
		// is past int range.
		assertEquals(AtomType.REAL, AtomUtils.String2Atom("15.").type());
		assertEquals(3000000000.0, AtomUtils.String2Atom("3000000000").asDouble(), 0);
		assertEquals(new Complex(1.0, 2.0), AtomUtils.String2Atom("(1,2)").asComplex());
		assertEquals(2, AtomUtils.String2Atom("[1, 2]").asVector().size());
	}

	/**
	 * Text that is no atom stays unknown instead of failing.
	 */
	@Test
	public void badNumberTextGivesNullAtom() {
		assertTrue(AtomUtils.String2Atom("#hZZ").isNull());
		assertTrue(AtomUtils.String2Atom("(a,b)").isNull());
		assertTrue(AtomUtils.String2Atom("[1 x]").isNull());
		assertTrue(AtomUtils.String2Atom("1+2").isNull());
	}

	/**
	 * 360 periods at 0.5 % on a loan of 100000: each of the five solves gives the others back.
	 */
	@Test
	public void financeSolvesAgreeWithEachOther() {
		// 0.5 is a percent per period: 100000 over 360 periods gives about -599.55, with its sign
		// opposite the loan's.
		double pmt = AtomUtils.finance_paymtex(360, 0.5, 100000, 0, 0);
		assertEquals(-599.55, pmt, 0.005);
		assertEquals(360, AtomUtils.finance_nper(0.5, pmt, 100000, 0, 0), 1e-6);
		assertEquals(0.5, AtomUtils.finance_rate(360, pmt, 100000, 0, 0), 1e-9);
		assertEquals(100000, AtomUtils.finance_pvex(360, 0.5, 0, pmt, 0), 1e-6);
		assertEquals(0, AtomUtils.finance_fvex(360, 0.5, 100000, pmt, 0), 1e-6);
		// payments at the start of each period, and a zero rate
		pmt = AtomUtils.finance_paymtex(12, 1, 1000, -200, 1);
		assertEquals(1.0, AtomUtils.finance_rate(12, pmt, 1000, -200, 1), 1e-9);
		assertEquals(-200, AtomUtils.finance_fvex(12, 1, 1000, pmt, 1), 1e-9);
		// At a zero rate, 1000 over 10 periods is simply -100 each.
		assertEquals(-100, AtomUtils.finance_paymtex(10, 0, 1000, 0, 0), 1e-9);
		assertEquals(10, AtomUtils.finance_nper(0, -100, 1000, 0, 0), 1e-9);
	}

	/**
	 * Number text uses '.' whatever the default locale, and rounds to the precision.
	 */
	@Test
	public void numberTextAtPrecisionIgnoresLocale() {
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("2.500", new Atom(2.5).asString(3));
			assertEquals("1.00000E-10", new Atom(1e-10).asString(5));
			// At zero decimals the point stays: 2.7 gives "3.".
			assertEquals("3.", AtomUtils.Double2String(2.7, 0));
			assertEquals("1.50E-03", new Atom(0.0015, AtomFormat.EXP).asString(2));
			assertEquals("-599.55", AtomUtils.Double2StringFin(-599.5505));
			assertEquals("(1.235,-2.0i)", new Atom(new Complex(1.23456, -2.0)).asString(3));
			assertEquals(1.235, AtomUtils.round(1.23456789, 3), 0);
			// 1.005 is stored just below 1.005, so naively rounding the double would give 1.00;
			// round must give 1.01.
			assertEquals(1.01, AtomUtils.round(1.005, 2), 0);
		}
		finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void colourTextKeepsAll32Bits() {
		// As an unsigned number 0xFF112233 is above Integer.MAX_VALUE, so it comes back as the
		// negative int with the same 32 bits.
		assertEquals(0xFF112233, AtomUtils.Hex2Int("#hFF112233"));
	}

	@Test
	public void gammaAndPsi() {
		// gamma(5) is 4! = 24 and gamma(0.5) is √π, while non-positive integers are poles that
		// give NaN. psi(1) is minus Euler's constant.
		assertEquals(24.0, AtomUtils.gamma(5), 0);
		assertEquals(Math.sqrt(Math.PI), AtomUtils.gamma(0.5), 1e-14);
		assertEquals(-2 * Math.sqrt(Math.PI), AtomUtils.gamma(-0.5), 1e-13);
		assertTrue(Double.isNaN(AtomUtils.gamma(-2)));
		assertEquals(-0.5772156649015329, AtomUtils.psi(1), 1e-13);
		assertEquals(-1.9635100260214235, AtomUtils.psi(0.5), 1e-13);
		assertEquals(0.03648997397857652, AtomUtils.psi(-0.5), 1e-13);
	}
}

/*
 * Robolectric tests that open each MATH submenu and the catalog, read the items each menu would
 * show, and check that every function item's CalcAction maps through CalcActionToFuncMapping to a
 * known AtomFunc. A second test runs one action from each group on a prepared stack in RPN, then
 * types IP(2.5) key by key in ALG and checks the history.
 */
package net.jalsaza.objs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalsaza.free.CalcDriver;
import net.jalsaza.math.AtomFunc;
import net.jalsaza.math.AtomFuncType;
import net.jalsaza.math.AtomStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every MATH submenu and catalog item reaches its function, in RPN and in ALG. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTablesTest {

	/** Items that open a menu or type into the input line, and REAL's RND, which has no function. */
	private static final List<CalcAction> NOT_FUNCS = Arrays.asList(CalcAction.baUnknown,
			CalcAction.baComplexI, CalcAction.baHashH, CalcAction.baHashB, CalcAction.baHashO);

	@SuppressWarnings("unchecked")
	private static List<CalcMenuItem> shown(CalcDriver d, Runnable menu) {
		menu.run();
		// Showing a menu starts an activity whose intent carries the items under KEY_MENU_ITEMS.
		// getNextStartedActivity takes the next queued intent, so each call must follow its own
		// run.
		return (ArrayList<CalcMenuItem>) shadowOf(d.activity).getNextStartedActivity()
				.getSerializableExtra(CalcMenu.KEY_MENU_ITEMS);
	}

	@Test
	public void everyMenuItemAndCatalogNameResolvesToItsFunction() {
		CalcDriver d = CalcDriver.start();
		CalcHandler h = d.handler();
		Runnable[] menus = { h::showRealFuncsMenu, h::showExpLnFuncsMenu, h::showComplexFuncsMenu,
				h::showBaseFuncsMenu, h::showBitFuncsMenu, h::showLogicFuncsMenu, h::showVectorFuncsMenu,
				h::showTrigFuncsMenu, h::showHyperFuncsMenu };
		for (Runnable menu : menus)
			for (CalcMenuItem item : shown(d, menu)) {
				CalcAction a = item.getItemAction();
				// Actions ending in Menu open submenus.
				if (NOT_FUNCS.contains(a) || a.name().endsWith("Menu"))
					continue;
				AtomFuncType f = CalcActionToFuncMapping.getFuncByAction(a);
				String title = item.getItemTitle();
				assertNotEquals(title, AtomFuncType.UNKNOWN, f);
				assertNotNull(title, AtomFunc.getFuncByType(f));
				assertNotNull(title, CalcActionToFuncMapping.getStringByAction(a));
				// A title such as "3. IP()" is looked up as IP. Titles that are not a function
				// name are checked only through the action.
				AtomFunc named = AtomFunc.getFuncByName(title.replaceFirst("^[0-9A-F]\\.\\s*", "").replace("()", ""));
				if (named != null)
					assertEquals(title, named.type(), f);
			}
		List<CalcMenuItem> catalog = shown(d, h::showCatMenu);
		// The catalog holds each sorted function once, and each item's title and action must name
		// the same type.
		assertEquals(AtomFunc.getSorted().length, catalog.size());
		for (CalcMenuItem item : catalog)
			assertEquals(item.getItemTitle(), AtomFunc.getFuncTypeByName(item.getItemTitle()),
					CalcActionToFuncMapping.getFuncByAction(item.getItemAction()));
	}

	@Test
	public void oneItemOfEachGroupEvaluatesInRpnAndAlg() {
		CalcDriver d = CalcDriver.start();
		CalcHandler h = d.handler();
		AtomStack stack = CalcHandler.getStack();
		h.execAction(CalcAction.baRPNMode);
		// 6 AND 3 is 110 & 011 = 010, which is 2; ACOSH(1) is 0; Im(3+4i) is 4; 200 gradians is π.
		// Integers print without decimals and reals at five.
		Object[][] cases = { { "2.5", CalcAction.baIp, "2" }, { "6 3", CalcAction.baAnd, "2" },
				{ "3 3", CalcAction.baEq, "true" }, { "1", CalcAction.baACosH, "0.00000" },
				{ "3 4 R2C", CalcAction.baIm, "4.00000" }, { "3 5", CalcAction.baMax, "5" },
				{ "200", CalcAction.baGrad2Rad, "3.14159" } };
		for (Object[] c : cases) {
			stack.clear();
			stack.Eval((String) c[0]);
			h.execAction((CalcAction) c[1]);
			assertEquals(c[1].toString(), c[2], stack.getAtom(0).asString(stack.prec()));
		}
		h.execAction(CalcAction.baAlgebraMode);
		for (CalcAction a : new CalcAction[] { CalcAction.baIp, CalcAction.ba2, CalcAction.baDot,
				CalcAction.ba5, CalcAction.baEnter })
			h.execAction(a);
		// No closing bracket is typed, yet the history records IP(2.5).
		assertEquals("IP(2.5)", CalcHandler.getInter().getHistory().getExpression(0));
		assertEquals("2", d.history().get(0));
	}
}

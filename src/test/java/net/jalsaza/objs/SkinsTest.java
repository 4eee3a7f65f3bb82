/*
 * A Robolectric test that starts the calculator once for every skin file under
 * src/main/assets/skins, first storing it as the Skin preference. It checks that the skin loads,
 * that the LCD and button rows fit the screen height, and that every button has text, opaque
 * colours and a size. It also checks that the buttons' actions together cover NEEDED, with A to Z
 * on the ALPHA layer. Each activity is paused, stopped and destroyed before the next skin starts.
 */
package net.jalsaza.objs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.jalsaza.free.CalcDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every shipped skin, loaded as MainCalc loads the stored one: each button, and each key a user needs. */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
	/** The actions a user needs, without the "ba" prefix; the letters A..Z are checked on the ALPHA layer. */
	private static final String NEEDED = "F1 F2 F3 F4 F5 F6 0 1 2 3 4 5 6 7 8 9 Dot Eex Neg Add Sub Mul Div Enter BackSpace"
			+ " Clear Up Down Left Right Mode1 Mode2 Alpha Apps Mode MathMenu Cat RoLBracket RoRBracket SqLBracket SqRBracket"
			+ " Separator Space Expression Pi ConstE ComplexI Sqrt Xpow2 YpowX 1perX Factorial Ln Log Exp ALog Sin Cos Tan"
			+ " ASin ACos ATan Sto Rcl Ans Eval Hist Undo Swap MemSto MemRcl MemAdd MemSub MemClear RadDegGrad HashH HashB"
			+ " HashO Settings";

	@Test
	public void everySkinLoadsFitsAndHasTheKeysTheJobsNeed() {
		String[] files = new File("src/main/assets/skins").list();
		assertTrue(files.length > 1);
		for (String file : files) {
			// The skin name is the file name before its first dot.
			String name = file.split("\\.")[0];
			// commit() writes at once, so CalcDriver.start reads this skin.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Skin", name).commit();
			CalcDriver d = CalcDriver.start();
			assertTrue(name, d.handler().isSkinLoaded());
			assertEquals(name, d.handler().getCurrentSkin().skinName());

			// The LCD and the button rows, the main layout's children, fit the height the skin is scaled to.
			ViewGroup main = (ViewGroup) CalcHandler.getLCD().getParent();
			int height = 0;
			for (int j = 0; j < main.getChildCount(); j++)
				height += main.getChildAt(j).getHeight();
			assertTrue(name + " is " + height + " px high", height <= CalcHandler.getScreenHeight());

			Set<CalcAction> actions = EnumSet.noneOf(CalcAction.class), alpha = EnumSet.noneOf(CalcAction.class);
			List<View> keys = CalcDriver.views(main, CalcButton.class);
			for (View v : keys) {
				CalcButton b = (CalcButton) v;
				String key = name + " key " + b.getMainText();
				assertFalse(key, b.getMainText().isEmpty() || b.getAlphaText().isEmpty());
				// The unsigned shift leaves just the alpha byte, which is 0xFF when opaque; a
				// signed shift would give -1 for such colours.
				assertEquals(key, 0xFF, b.getMainColor() >>> 24);
				assertEquals(key, 0xFF, b.getAlphaColor() >>> 24);
				assertTrue(key, b.getWidth() > 0 && b.getHeight() > 0);
				actions.add(b.getMainAction());
				actions.add(b.getShiftAction());
				actions.add(b.getCtrlAction());
				alpha.add(b.getAlphaAction());
			}
			// Letters are tested on the alpha set alone, while NEEDED may be met on any layer, so
			// alpha joins the other set only afterwards.
			actions.addAll(alpha);
			for (String a : NEEDED.split(" "))
				assertTrue(name + " lacks " + a, actions.contains(CalcAction.valueOf("ba" + a)));
			for (char c = 'A'; c <= 'Z'; c++)
				assertTrue(name + " lacks ALPHA " + c, alpha.contains(CalcAction.valueOf("ba" + c)));
			d.controller.pause().stop().destroy();
		}
	}
}

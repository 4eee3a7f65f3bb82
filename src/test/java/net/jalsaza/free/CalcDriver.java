/*
 * Drives the calculator under Robolectric the way a user and the Android host would. start() wipes
 * CalcHandler's static state by reflection, sets up MainCalc, runs the main looper, gives the
 * window focus and draws one frame. press() turns each label into a view: an item of the open
 * CalcMenu, or else a skin key, a layer key followed by a key, or an F-key. It sends that view a
 * down/up touch, redraws, and picks up any CalcMenu the press started, so the next label goes to
 * that menu. The other accessors read the LCD headers, stack, history, input line and latest toast
 * for assertions.
 */
package net.jalsaza.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.jalsaza.math.AtomInterHistory;
import net.jalsaza.math.AtomStack;
import net.jalsaza.objs.CalcAction;
import net.jalsaza.objs.CalcButton;
import net.jalsaza.objs.CalcHandler;
import net.jalsaza.objs.CalcLCD;
import net.jalsaza.objs.CalcMenu;
import net.jalsaza.objs.CalcMenuItemView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the start and the tests: starts MainCalc under Robolectric, gives it
 * window focus, and presses the skin's keys or touches the open CalcMenu's items as a finger does.
 */
public class CalcDriver {
	public ActivityController<MainCalc> controller;
	public MainCalc activity;
	/** The CalcMenu screen that is open, or null. */
	public CalcMenu menu = null;

	/** Starts MainCalc as in a new process: the calculator's static state is dropped first. */
	public static CalcDriver start() {
		// The names must match CalcHandler's static fields exactly, because setStatic throws
		// IllegalStateException for a missing one. Without this reset, a test would inherit the
		// previous test's stack, history, variables and LCD.
		for (String name : new String[] { "_stack", "_inter", "_history", "_constants", "_variables", "_lcd" })
			setStatic(CalcHandler.class, name, null);
		CalcDriver d = new CalcDriver();
		d.controller = Robolectric.buildActivity(MainCalc.class).setup();
		d.activity = d.controller.get();
		idle();
		// Focus is granted only after queued startup work has run, and one frame is drawn, so
		// every view has drawn once before the first key is pressed.
		d.controller.windowFocusChanged(true);
		d.frame();
		return d;
	}

	/** Lets the main looper run, then draws a frame of MainCalc's window, as the display does. */
	public void frame() {
		idle();
		View root = activity.getWindow().getDecorView();
		// The bitmap is only a drawing target and is thrown away; drawing makes the views run
		// their draw code as on a device. The decor view must already have a nonzero size, or
		// createBitmap throws.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public CalcHandler handler() {
		// The field is read reflectively, so this throws IllegalStateException if MainCalc
		// declares no _handler field.
		return (CalcHandler) field(activity, "_handler");
	}

	/** Pauses and stops MainCalc, then starts it anew as the next start does. */
	public void restart() {
		// The old instance runs to destroy before start() resets the statics and builds a new one.
		// Only the controller and activity are copied from the fresh driver, so callers keep using
		// this driver object. menu is dropped because any open menu belonged to the old instance.
		controller.pause().stop().destroy();
		CalcDriver d = start();
		controller = d.controller;
		activity = d.activity;
		menu = null;
	}

	/** Presses each label: an item of the open menu ('_' standing for a space in its title, or the title without its number and "..."), else a key (through SHIFT, CTRL or ALPHA when the label is on that layer), else the F-key that the LCD labels so. */
	public CalcDriver press(String... labels) {
		for (String label : labels) {
			// While a menu is open, every label is taken as one of its items and never as a key.
			// menu is cleared after a single touch because the item is expected to close it.
			if (menu != null) {
				touch(menuItem(label));
				menu = null;
			} else
				touch(key(label));
			// The redraw lets the LCD show the press before the next label, and openStartedMenu
			// then catches a CalcMenu that this press launched.
			frame();
			openStartedMenu();
		}
		return this;
	}

	private void openStartedMenu() {
		// The intent is only peeked, so intents for other screens (settings, documentation) stay
		// queued for the test to read. Only a CalcMenu intent is consumed.
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null && CalcMenu.class.getName().equals(next.getComponent().getClassName())) {
			shadowOf(activity).getNextStartedActivity();
			// The menu is built from the launching intent, so it receives whatever extras MainCalc
			// put in it.
			menu = Robolectric.buildActivity(CalcMenu.class, next).setup().get();
			idle();
		}
	}

	private View menuItem(String title) {
		List<String> titles = new ArrayList<String>();
		for (View v : views(menu.getWindow().getDecorView(), CalcMenuItemView.class)) {
			String text = (String) field(v, "_text");
			// Two ways to match. Label "WORKING_MODE" matches the text "WORKING MODE". Label
			// "Precision" matches a text such as "3. Precision...", because the regex strips the
			// leading number, dot and spaces and the trailing "...".
			if (title.replace('_', ' ').equals(text) || title.equals(text.replaceAll("^\\d+\\.\\s*|\\.\\.\\.$", "")))
				return v;
			// The titles are collected only for the error message.
			titles.add((String) field(v, "_text"));
		}
		throw new IllegalArgumentException("No menu item '" + title + "' in " + titles);
	}

	private View key(String label) {
		List<View> buttons = views(activity.getWindow().getDecorView(), CalcButton.class);
		// Main legends are searched before any layer legend, so a label that is both one key's
		// main text and another key's shifted text always picks the main key.
		for (View v : buttons)
			if (label.equals(((CalcButton) v).getMainText()))
				return v;
		for (View v : buttons) {
			CalcButton b = (CalcButton) v;
			CalcAction layer = label.equals(b.getShiftText()) ? CalcAction.baMode1
					: label.equals(b.getCtrlText()) ? CalcAction.baMode2
					: label.equals(b.getAlphaText()) ? CalcAction.baAlpha : null;
			if (layer != null) {
				// The layer key is touched here, before the caller touches the returned key, so
				// the two arrive in the order layer key, then key.
				touch(keyFor(buttons, layer));
				return v;
			}
		}
		// F-keys are tried last. _funcKeys holds the labels the LCD currently shows over the soft
		// keys; a null array means none and falls through to the exception.
		String[] funcKeys = (String[]) field(lcd(), "_funcKeys");
		for (int j = 0; funcKeys != null && j < funcKeys.length; j++)
			if (label.equals(funcKeys[j]))
				return keyFor(buttons, CalcAction.valueOf("baF" + (j + 1)));
		throw new IllegalArgumentException("No key '" + label + "' on the skin");
	}

	private static View keyFor(List<View> buttons, CalcAction action) {
		for (View v : buttons)
			if (((CalcButton) v).getMainAction() == action)
				return v;
		throw new IllegalArgumentException("No key for " + action);
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// The coordinates are view-local because the events go straight to the view, bypassing its
		// parents' hit-testing. Down and up fall 50 ms apart at the view's center.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		// The events came from obtain(), so they are returned to the pool after dispatch.
		down.recycle();
		up.recycle();
	}

	public CalcLCD lcd() {
		return CalcHandler.getLCD();
	}

	public String headers() {
		// trim removes the separators that empty header slots leave at either end.
		return String.join(" ", (String[]) field(lcd(), "_headers")).trim();
	}

	/** The stack as the LCD shows it at the stack's precision, level 1 first. */
	public List<String> stack() {
		AtomStack s = CalcHandler.getStack();
		List<String> l = new ArrayList<String>();
		for (int j = 0; j < s.count(); j++)
			l.add(s.getAtom(j).asString(s.prec()));
		return l;
	}

	/** The history results at the stack's precision, newest first. */
	public List<String> history() {
		AtomInterHistory h = CalcHandler.getInter().getHistory();
		List<String> l = new ArrayList<String>();
		for (int j = 0; j < h.count(); j++)
			l.add(h.getResult(j).asString(CalcHandler.getStack().prec()));
		return l;
	}

	public String input() {
		// Reads the buffer of whichever mode object is active, so this works in both ALG and RPN.
		return handler().getActiveObject().getInputLine().buffer();
	}

	public static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		// Returns null when no toast has been shown since Robolectric last reset its state.
		return t == null ? null : t.toString();
	}

	public static List<View> views(View root, Class<?> type) {
		List<View> l = new ArrayList<View>();
		// The search is depth-first with the parent before its children. key() and menuItem()
		// therefore take the first match in layout order.
		if (type.isInstance(root))
			l.add(root);
		if (root instanceof ViewGroup)
			for (int j = 0; j < ((ViewGroup) root).getChildCount(); j++)
				l.addAll(views(((ViewGroup) root).getChildAt(j), type));
		return l;
	}

	public static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so a field declared on a
			// superclass throws here.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

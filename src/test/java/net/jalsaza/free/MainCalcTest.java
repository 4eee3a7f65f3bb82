/*
 * Tests what MainCalc starts around the calculator. Covered: the first screen, the options menu
 * and its dialogs, the settings and precision screens and how their values reach CalcHandler, and
 * state kept across a restart. Also covered: key sound and vibration, the crash handler chaining
 * to the previous default handler, and the ad view's lifecycle. Dialog items are clicked through
 * the list of the latest AlertDialog; started screens are read from the activity's queue of
 * started intents.
 */
package net.jalsaza.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import net.jalsaza.admob.AdViewListener;
import net.jalsaza.objs.CalcButton;
import net.jalsaza.objs.CalcDocViewer;
import net.jalsaza.objs.CalcExceptionHandler;
import net.jalsaza.objs.CalcHandler;
import net.jalsaza.objs.CalcPrecisionSettings;
import net.jalsaza.objs.CalcSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

/** What MainCalc itself starts: the start, options menu, settings, precision, documentation, feedback, crash handler and ads. */
@RunWith(RobolectricTestRunner.class)
public class MainCalcTest {

	private static ListView latestDialogList() {
		// The cast assumes the latest dialog is an AlertDialog; any other dialog throws
		// ClassCastException.
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	private static void clickDialogItem(String text) {
		ListView list = latestDialogList();
		for (int j = 0; j < list.getCount(); j++)
			if (text.equals(list.getItemAtPosition(j).toString())) {
				shadowOf(list).performItemClick(j);
				// Idling lets work posted by the click handler run before the test continues.
				CalcDriver.idle();
				return;
			}
		throw new AssertionError("No dialog item " + text);
	}

	private static String nextStarted(CalcDriver d) {
		// getNextStartedActivity consumes the intent, so each call returns the next screen
		// started.
		Intent i = shadowOf(d.activity).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void startShowsLcdKeyboardAndAd() {
		CalcDriver d = CalcDriver.start();
		assertTrue(d.handler().isSkinLoaded());
		assertEquals("Classic", d.handler().getCurrentSkin().skinName());
		assertTrue(d.lcd().getHeight() > 0);
		assertTrue(d.headers().contains("ALG"));
		assertTrue(d.headers().contains("RAD"));
		// More than 30 buttons shows that the skin's keyboard was built, not just the LCD.
		assertTrue(CalcDriver.views(d.activity.getWindow().getDecorView(), CalcButton.class).size() > 30);
		LinearLayout ads = d.activity.findViewById(R.id.llAds);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void lcdTooLowForItsRowsStillLaysOut() {
		CalcDriver d = CalcDriver.start();
		// rows too low for any font size
		d.lcd().layout(0, 0, 300, 40);
		assertTrue(d.lcd().cols() > 0);
		d.press("5");
		assertEquals("5", d.input());
	}

	@Test
	public void optionsMenu() {
		CalcDriver d = CalcDriver.start();
		// Picks a skin other than Classic from the first two, so the switch always changes
		// something.
		String other = d.handler().getSkin(0).skinName().equals("Classic") ? d.handler().getSkin(1).skinName() : d.handler().getSkin(0).skinName();

		shadowOf(d.activity).clickMenuItem(R.id.workingMode);
		clickDialogItem("RPN");
		assertEquals("CalcRPN", d.handler().getActiveObject().name());

		shadowOf(d.activity).clickMenuItem(R.id.settings);
		assertEquals(CalcSettings.class.getName(), nextStarted(d));
		shadowOf(d.activity).clickMenuItem(R.id.doc);
		assertEquals(CalcDocViewer.class.getName(), nextStarted(d));

		shadowOf(d.activity).clickMenuItem(R.id.skins);
		clickDialogItem(other);
		// Choosing a skin finishes MainCalc and starts it anew. d.restart() replays that relaunch,
		// after which the skin and the RPN mode must both be kept.
		assertTrue(d.activity.isFinishing());
		assertEquals(MainCalc.class.getName(), nextStarted(d));
		d.restart();
		assertEquals(other, d.handler().getCurrentSkin().skinName());
		assertEquals("CalcRPN", d.handler().getActiveObject().name());

		d.handler().changeSkin("Classic");
		assertTrue(d.activity.isFinishing());
		d.restart();
		assertEquals("Classic", d.handler().getCurrentSkin().skinName());

		// Exit finishes now; the delayed process end is never let run here.
		shadowOf(d.activity).clickMenuItem(R.id.exit);
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void settingsShowLabelsAndReachTheCalculator() {
		CalcDriver d = CalcDriver.start();
		d.handler().openSettings();
		// MainCalc is paused and stopped as it would be while the settings screen covers it.
		d.controller.pause().stop();

		CalcSettings s = Robolectric.buildActivity(CalcSettings.class).setup().get();
		ListPreference prec = (ListPreference) s.findPreference("Precision");
		ListPreference mode = (ListPreference) s.findPreference("Mode");
		ListPreference angle = (ListPreference) s.findPreference("AngleUnit");
		ListPreference skin = (ListPreference) s.findPreference("Skin");
		assertEquals("5 decimals", prec.getSummary());
		assertEquals("Algebraic", mode.getSummary());
		assertEquals("Classic", skin.getSummary());
		assertTrue(skin.getEntries().length > 1);

		// setValue alone does not call a preference's change listener, so the listener is invoked
		// by hand before the value is set; the summaries checked below depend on it.
		prec.getOnPreferenceChangeListener().onPreferenceChange(prec, "2");
		prec.setValue("2");
		mode.setValue("CalcRPN");
		angle.getOnPreferenceChangeListener().onPreferenceChange(angle, "DEGREE");
		angle.setValue("DEGREE");
		assertEquals("2 decimals", prec.getSummary());
		assertEquals("Degree", angle.getSummary());
		((CheckBoxPreference) s.findPreference("AllowComplex")).setChecked(true);

		// Restarting and resuming MainCalc makes it read the changed preferences back.
		d.controller.restart().resume();
		d.controller.windowFocusChanged(true);
		CalcDriver.idle();
		assertEquals(2, CalcHandler.getStack().prec());
		assertEquals("CalcRPN", d.handler().getActiveObject().name());
		assertTrue(d.headers().contains("DEG"));
		assertTrue(d.headers().contains("RPN"));
		d.press("4", "+/-", "ENTER", "\u221a");
		// At 2 decimals with complex results allowed, the square root of -4 is 2i, shown as
		// "(0.0,2.0i)".
		assertEquals("[(0.0,2.0i)]", d.stack().toString());
	}

	@Test
	public void stateComesBackAtTheNextStart() throws Exception {
		CalcDriver d = CalcDriver.start();
		// 2+3 gives 5, which goes into memory, then 7 is stored into A, so the history ends up as
		// [7,5].
		d.press("2", "+", "3", "ENTER", "MSTO", "7", "STO\u25B6", "A", "ENTER");
		d.press("MODE", "WORKING_MODE", "RPN", "4", "ENTER", "DRG");
		// Precision is set on the stack directly, with no screen, to check it is saved.
		CalcHandler.getStack().setPrecision(3);
		d.handler().changeSkin("Light");
		d.restart();

		assertEquals("Light", d.handler().getCurrentSkin().skinName());
		assertEquals("CalcRPN", d.handler().getActiveObject().name());
		assertEquals("[4]", d.stack().toString());
		assertEquals("5", CalcHandler.getStack().getMem().asString());
		assertEquals("[7, 5]", d.history().toString());
		java.lang.reflect.Field vars = CalcHandler.class.getDeclaredField("_variables");
		vars.setAccessible(true);
		// The variables have no driver accessor, so the static list is read reflectively.
		assertEquals("7", ((net.jalsaza.math.AtomList) vars.get(null)).getAtom("A").asString());
		assertEquals(3, CalcHandler.getStack().prec());
		assertTrue(d.headers().contains("DEG"));
	}

	@Test
	public void precisionScreen() {
		CalcDriver d = CalcDriver.start();
		d.handler().openMainMenu();
		clickDialogItem("Precision");
		Intent i = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(CalcPrecisionSettings.class.getName(), i.getComponent().getClassName());

		CalcPrecisionSettings p = Robolectric.buildActivity(CalcPrecisionSettings.class, i).setup().get();
		SeekBar bar = p.findViewById(R.id.sbPrecision);
		assertEquals(CalcHandler.getStack().prec(), bar.getProgress());
		// Cancel discards the moved bar, so the precision stays at its default of 5.
		bar.setProgress(8);
		((Button) p.findViewById(R.id.btnCancelPrecision)).performClick();
		assertEquals(5, CalcHandler.getStack().prec());

		p = Robolectric.buildActivity(CalcPrecisionSettings.class, i).setup().get();
		bar = p.findViewById(R.id.sbPrecision);
		// OK applies 3 to the stack and finishes the screen.
		bar.setProgress(3);
		((Button) p.findViewById(R.id.btnOkPrecision)).performClick();
		assertEquals(3, CalcHandler.getStack().prec());
		assertTrue(p.isFinishing());
	}

	@Test
	public void documentationAsksForItsPage() {
		CalcDocViewer v = Robolectric.buildActivity(CalcDocViewer.class).setup().get();
		WebView web = v.findViewById(R.id.docViewer);
		assertEquals("http://docs.example/doc/d.php", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void keyClickAndHaptic() throws InterruptedException {
		// The preferences are written before start so that MainCalc reads them when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("KeyboardClick", true).putBoolean("KeyboardHaptic", true).commit();
		CalcDriver d = CalcDriver.start();
		d.press("1");
		Vibrator v = (Vibrator) d.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(v).getMilliseconds());
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) CalcDriver.field(CalcDriver.field(d.handler(), "_sounds"), "_soundPool"));
		// The click sound is checked by polling, up to 100 tries 20 ms apart (about 2 seconds),
		// before failing.
		for (int j = 0; j < 100 && !pool.wasResourcePlayed(R.raw.click2); j++)
			Thread.sleep(20);
		assertTrue(pool.wasResourcePlayed(R.raw.click2));
	}

	@Test
	public void uncaughtExceptionIsLoggedAndHandedOn() {
		final List<Throwable> handed = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A recording handler is installed before start, so the CalcExceptionHandler that start
		// installs must pass the exception on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		try {
			CalcDriver.start();
			Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(h instanceof CalcExceptionHandler);
			RuntimeException boom = new RuntimeException("boom");
			h.uncaughtException(Thread.currentThread(), boom);
			assertSame(boom, handed.get(0));
			String logged = ShadowLog.getLogsForTag("CalcExceptionHandler").get(0).msg;
			// The log entry must name the app's package and the exception's message.
			assertTrue(logged.contains("net.jalsaza.free") && logged.contains("boom"));
		} finally {
			// The previous default handler is restored so that later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void adsLoadOnResumePauseOnPauseAndForwardEvents() {
		CalcDriver d = CalcDriver.start();
		AdView ad = (AdView) ((LinearLayout) d.activity.findViewById(R.id.llAds)).getChildAt(0);
		assertEquals("ca-app-pub-0000000000000000/1731928711", ad.getAdUnitId());
		// The request must include the emulator as a test device.
		assertTrue(ad.getRequest().getTestDevices().contains(AdRequest.DEVICE_ID_EMULATOR));
		d.controller.pause();
		assertTrue(ad.isPaused());

		final int[] shown = { 0 };
		// The listener is given a counting callback; loading and opening an ad each run it once.
		AdViewListener l = new AdViewListener(() -> shown[0]++);
		l.onAdLoaded();
		l.onAdOpened();
		assertEquals(2, shown[0]);
		assertNotEquals(0, ad.getHeight());
	}
}

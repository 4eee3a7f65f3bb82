/*
 * Runs MainCalc once as a session driven from the command line. The keys property is split on
 * whitespace and handed to CalcDriver.press. The active mode then decides whether the stack or the
 * history is printed. The open menu, if any, or else the main window is drawn to a PNG at the
 * screen path.
 */
package net.jalsaza.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainCalc under Robolectric, the host. Presses the keys (or open menu items) named in
 * -Dkeys, separated by spaces, prints the LCD headers and the stack (RPN) or the history (ALG),
 * and saves the screen as -Dscreen (target/screen.png) (in a menu item's title, _ stands for a space; its number and "..." may be left out).
 * mvn -q test -Dtest=MainCalcLauncher -Dkeys="2 + 3 ENTER"
 */
@RunWith(RobolectricTestRunner.class)
public class MainCalcLauncher {
	@Test
	public void run() throws Exception {
		CalcDriver d = CalcDriver.start();
		// An absent or blank property means no presses, so only the start state is printed and
		// saved.
		String keys = System.getProperty("keys", "").trim();
		if (!keys.isEmpty())
			d.press(keys.split("\\s+"));

		System.out.println("Headers: " + d.headers());
		// The active object's name tells the modes apart; every name other than "CalcRPN" prints
		// the history.
		boolean rpn = "CalcRPN".equals(d.handler().getActiveObject().name());
		System.out.println((rpn ? "Stack (level 1 first): " : "History (newest first): ") + (rpn ? d.stack() : d.history()));
		System.out.println("Input line: " + d.input());
		if (CalcDriver.toast() != null)
			System.out.println("Message: " + CalcDriver.toast());

		// A menu opened by the last press is what would be on screen, so it is drawn instead of
		// MainCalc.
		View root = (d.menu != null ? d.menu : d.activity).getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		String screen = System.getProperty("screen", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(screen)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + screen);
	}
}

/*
 * Checks the rules the other parts lean on: FixedMath parsing, flooring, wrapping and
 * trigonometry, TimedTask's ticking, SettingsStore's records by type and key, and the app's screen
 * stack. The store and stack tests start the MIDlet through Phone first, since both need the
 * emulator's record store and display.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import solmetix.uSolun.USolun;

/**
 * The rules the jobs rest on: fixed-point maths, the settings store and the screen stack.
 */
public class RulesTest {

	/**
	 * Rounds to the nearest fixed-point unit so the expected values match FixedMath exactly where
	 * it is exact.
	 */
	private static long fixed(double value) {
		return (long) Math.round(value * FixedMath.ONE);
	}

	@Test
	public void fixedMathParsesWrapsAndTurns() {
		assertEquals(-fixed(1.5), FixedMath.parse("-1.5"));
		assertEquals(fixed(12.25), FixedMath.parse("12.25"), 1);
		// Parsing stops at the first character that is not part of a number, so "7x" reads as 7.
		assertEquals(FixedMath.fromInt(7), FixedMath.parse("7x"));
		// floorFixed rounds toward negative infinity: -1.5 gives -2, and a whole -2 stays -2.
		assertEquals(FixedMath.fromInt(-2), FixedMath.floorFixed(-fixed(1.5)));
		assertEquals(FixedMath.fromInt(-2), FixedMath.floorFixed(FixedMath.fromInt(-2)));
		// modulo always lands in 0 up to 360: -10 gives 350 and 730 gives 10.
		assertEquals(FixedMath.fromInt(350), FixedMath.modulo(FixedMath.fromInt(-10), FixedMath.THREE_SIXTY));
		assertEquals(FixedMath.fromInt(10), FixedMath.modulo(FixedMath.fromInt(730), FixedMath.THREE_SIXTY));
		assertEquals(FixedMath.fromInt(-170), FixedMath.wrapRange(FixedMath.fromInt(190), -FixedMath.ONE_EIGHTY, FixedMath.ONE_EIGHTY));
		// the star atlas wraps into a range given from its high end down
		assertEquals(FixedMath.fromInt(-300), FixedMath.wrapRange(FixedMath.fromInt(60), FixedMath.THIRTY, -FixedMath.fromInt(330)));
		// The trigonometry is checked to within 1000 fixed units; atan2 returns 0 up to 2 pi, so
		// (-1, 1) gives 7 pi / 4 instead of -pi / 4.
		assertEquals(fixed(-0.5), FixedMath.sin(FixedMath.PI * 7 / 6), 1000);
		assertEquals(fixed(Math.asin(0.9)), FixedMath.asin(fixed(0.9)), 1000);
		assertEquals(fixed(-Math.PI / 6), FixedMath.asin(-FixedMath.HALF), 1000);
		assertEquals(fixed(3 * Math.PI / 4), FixedMath.atan2(FixedMath.ONE, -FixedMath.ONE), 1000);
		assertEquals(fixed(7 * Math.PI / 4), FixedMath.atan2(-FixedMath.ONE, FixedMath.ONE), 1000);
		assertEquals(fixed(3 * Math.PI / 2), FixedMath.atan2(-FixedMath.ONE, 0), 1000);
	}

	@Test
	public void timedTaskSleepsItsIntervalBetweenTicks() throws Exception {
		final int[] ticks = new int[1];
		// With a 100 ms interval, 450 ms should give about four ticks; the loose bounds only prove
		// that the task ticks and sleeps between ticks.
		TimedTask task = new TimedTask(null, 100) {
			public void tick() {
				ticks[0]++;
			}
		};
		task.startTicking();
		Thread.sleep(450);
		task.stopTicking();
		assertTrue(ticks[0] > 0 && ticks[0] < 20);
	}

	@Test
	public void settingsStoreRoundTripsEachKindAndFallsBackToTheDefault() throws Exception {
		// The store needs the emulator's record store manager, which Phone.start sets up.
		Phone.start();
		SettingsStore store = new SettingsStore("rules");
		store.putBoolean((byte) 9, (byte) 1, false);
		store.putInt((byte) 9, (byte) 2, -123456);
		store.putLong((byte) 9, (byte) 3, 1L << 40);
		// A second putInt on the same type and key replaces the first value, so 42 is read back,
		// not -123456.
		store.putInt((byte) 9, (byte) 2, 42);
		assertFalse(store.getBoolean((byte) 9, (byte) 1, true));
		assertEquals(42, store.getInt((byte) 9, (byte) 2, 0));
		assertEquals(1L << 40, store.getLong((byte) 9, (byte) 3, 0));
		// A missing key, or the same key under another type, returns the default given.
		assertEquals(7, store.getInt((byte) 9, (byte) 4, 7));
		assertEquals(-1L, store.getLong((byte) 8, (byte) 3, -1L));
		assertEquals(7, store.getInt((byte) 9, (byte) 1, 7)); // a byte record is too short for an int
	}

	@Test
	public void screenStackPushesPopsRemovesLowerSlotsAndRefills() throws Exception {
		// The stack is chart, lower, upper; removeScreen(1) drops lower from under the shown
		// screen without changing what is shown.
		USolun app = Phone.startOnChart();
		Displayable chart = Phone.current();
		Form lower = new Form("lower"), upper = new Form("upper");
		app.pushScreen(lower);
		app.pushScreen(upper);
		app.removeScreen(1);
		assertSame(upper, Phone.current());
		app.popScreen();
		assertSame(chart, Phone.current());
		// Popping the last screen does not leave the display empty: a new HorizonChart takes its
		// place.
		app.popScreen();
		assertTrue(Phone.current() instanceof HorizonChart);
		assertNotSame(chart, Phone.current());
	}
}

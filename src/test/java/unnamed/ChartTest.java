/*
 * Drives the three sky charts through Phone as a user would and checks both what each chart shows
 * and what it writes to the settings store. Each test starts a new MIDlet on an empty store, so
 * every chart begins from its default direction and options. Keys, taps and commands run on the
 * emulator's event thread and are settled before the test reads anything; stored() then reads back
 * the int the chart saved.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import solmetix.uSolun.USolun;

/**
 * The three sky charts, their keys, taps, time keys and chart settings.
 */
public class ChartTest {

	/**
	 * Reads an int by record type and key; -1 means the chart stored nothing there.
	 */
	private static int stored(int type, int key) {
		return Phone.app.getSettings().getInt((byte) type, (byte) key, -1);
	}

	@Test
	public void flatHorizonTurnsByKeysAndTapAndStoresTheAzimuth() throws Exception {
		Phone.startOnChart();
		HorizonChart chart = (HorizonChart) Phone.current();
		// The flat horizon starts at 180; RIGHT adds 45 and LEFT takes it back, while DOWN turns
		// like LEFT, giving 135.
		assertEquals(180, stored(2, 1));
		Phone.key(Canvas.RIGHT);
		assertEquals(225, stored(2, 1));
		Phone.key(Canvas.LEFT);
		Phone.key(Canvas.DOWN);
		assertEquals(135, stored(2, 1));
		// In view mode 1 the keys move differently: UP takes 135 to 0, and LEFT then wraps below
		// zero to 270.
		chart.setViewMode(1);
		Phone.key(Canvas.UP);
		assertEquals(0, stored(2, 1));
		Phone.key(Canvas.LEFT);
		assertEquals(270, stored(2, 1));
		// The screen must be painted first so that toScreenX maps azimuth 300 onto the current
		// layout; the delta of 1 allows for rounding to a pixel.
		Phone.screen();
		Phone.tap(chart.toScreenX(FixedMath.fromInt(300)), 50);
		assertEquals(300, stored(2, 1), 1);
	}

	@Test
	public void wholeSkyTurnsAndTiltsByKeysAndTapAndStoresBoth() throws Exception {
		Phone.startOnChart().setViewType(1);
		ZenithChart chart = (ZenithChart) Phone.current();
		// Type 5 key 1 holds the whole sky direction, which LEFT raises here (180 to 225), the
		// reverse of the flat horizon; two RIGHT presses give 135.
		Phone.key(Canvas.LEFT);
		assertEquals(225, stored(5, 1));
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.RIGHT);
		assertEquals(135, stored(5, 1));
		Phone.key(Canvas.UP);
		assertEquals(75, stored(5, 2));
		// Key 2 holds the tilt: from 75 two UP presses stop at 60 instead of 45, and DOWN adds the
		// 15 back.
		Phone.key(Canvas.UP);
		Phone.key(Canvas.UP);
		assertEquals(60, stored(5, 2));
		Phone.key(Canvas.DOWN);
		assertEquals(75, stored(5, 2));
		Phone.screen();
		// Projecting the point built from 200 and 70 gives the screen point to tap; the chart then
		// centres on it and stores both values to within two degrees.
		chart.projectPoint(new SunPosition(FixedMath.fromInt(200), FixedMath.fromInt(70)));
		Phone.tap(chart.toScreenX(chart.screenX), chart.toScreenY(chart.screenY));
		assertEquals(200, stored(5, 1), 2);
		assertEquals(70, stored(5, 2), 2);
	}

	@Test
	public void starAtlasMovesByKeysAndTapAndStoresTheCentre() throws Exception {
		Phone.startOnChart().setViewType(2);
		EclipticChart chart = (EclipticChart) Phone.current();
		// Type 4 key 1 holds the atlas centre, starting at 0; two LEFT presses from 45 wrap to
		// 315.
		Phone.key(Canvas.RIGHT);
		assertEquals(45, stored(4, 1));
		Phone.key(Canvas.LEFT);
		Phone.key(Canvas.LEFT);
		assertEquals(315, stored(4, 1));
		Phone.screen();
		Phone.tap(chart.toScreenX(FixedMath.fromInt(290)), 50);
		assertEquals(290, stored(4, 1), 1);
	}

	@Test
	public void timeKeysStepAnHourAndNowAppliesTheCorrection() throws Exception {
		Phone.startOnChart();
		ChartCanvas chart = (ChartCanvas) Phone.current();
		CelestialClock clock = chart.clock;
		long ticks = clock.getTicks();
		// GAME_A and GAME_B step the clock by CelestialClock.hourFraction each way, so one forward
		// and two back leave it one hour early.
		Phone.key(Canvas.GAME_A);
		assertEquals(ticks + CelestialClock.hourFraction, clock.getTicks());
		Phone.key(Canvas.GAME_B);
		Phone.key(Canvas.GAME_B);
		assertEquals(ticks - CelestialClock.hourFraction, clock.getTicks());
		// "Now" must add the 90-minute clock offset to the system time; the two-minute tolerance
		// covers the test's own run time. FIRE after a time step returns to the same corrected
		// now.
		clock.setClockOffset(90);
		Phone.command("Now");
		assertEquals(System.currentTimeMillis() + 90 * 60000, clock.getDate().getTime(), 120000);
		Phone.key(Canvas.GAME_A);
		Phone.key(Canvas.FIRE);
		assertEquals(System.currentTimeMillis() + 90 * 60000, clock.getDate().getTime(), 120000);
	}

	@Test
	public void gameCCyclesTheViewsAndGameDTogglesZoom() throws Exception {
		Phone.startOnChart();
		// GAME_C runs through view types 0, 1, 2 and back to 0, building a new chart each time.
		Phone.key(Canvas.GAME_C);
		assertTrue(Phone.current() instanceof ZenithChart);
		Phone.key(Canvas.GAME_C);
		assertTrue(Phone.current() instanceof EclipticChart);
		Phone.key(Canvas.GAME_C);
		HorizonChart chart = (HorizonChart) Phone.current();
		assertEquals(180, chart.getViewSpan());
		// GAME_D halves the flat horizon span from 180 to 90; a full cycle of three GAME_C presses
		// keeps 90, because the new chart's constructor reads the zoom back from the store.
		Phone.key(Canvas.GAME_D);
		assertEquals(90, chart.getViewSpan());
		Phone.key(Canvas.GAME_C);
		Phone.key(Canvas.GAME_C);
		Phone.key(Canvas.GAME_C);
		assertEquals(90, ((HorizonChart) Phone.current()).getViewSpan());
	}

	@Test
	public void chartSettingsApplyOptionsViewTypeAndDirectionToTheNewChart() throws Exception {
		// The first choice picks view type 1, the flags follow the order the ChartCanvas
		// constructor reads (planets, stars, labels, lines, ecliptic, equator, tropics, dark
		// background, zoom), and the third choice sets what UP does on the flat horizon.
		Phone.startOnChart();
		Phone.command("Settings");
		Phone.select("Chart settings");
		Form form = (Form) Phone.current();
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(1)).setSelectedFlags(new boolean[] { false, true, true, true, true, true, true, true, false });
		((ChoiceGroup) form.get(2)).setSelectedIndex(1, true);
		Phone.command("OK");
		Phone.command("Back");
		// OK then Back must leave a new whole sky chart that already carries the chosen options;
		// dark background sets bgColor to 0.
		ZenithChart chart = (ZenithChart) Phone.current();
		assertFalse(chart.isShowPlanets());
		assertTrue(chart.isShowStars() && chart.isDarkBackground());
		assertEquals(0, chart.bgColor);
		assertEquals(1, ((USolun) Phone.app).getViewType());
		// Two GAME_C presses go from view type 1 through 2 to the flat horizon, where UP must now
		// take the direction to 0.
		Phone.key(Canvas.GAME_C);
		Phone.key(Canvas.GAME_C);
		Phone.key(Canvas.UP);
		assertEquals(0, stored(2, 1));
	}

	@Test
	public void starsConstellationLinesAndNamesFollowTheirOptions() throws Exception {
		Phone.startOnChart().setViewType(2);
		EclipticChart chart = (EclipticChart) Phone.current();
		chart.clock.setDate(new java.util.Date(1104580800000L));
		chart.setAzimuth(90);
		Image screen = Phone.screen();
		// Betelgeuse's entry in the Orion polyline (88.8, 7.4); the 3 by 3 square fillRect draws
		// covers its centre pixel.
		int x = chart.toScreenX(FixedMath.fromFraction(888, 10));
		int y = chart.toScreenY(FixedMath.fromFraction(74, 10));
		assertEquals(chart.starColor, Phone.pixel(screen, x, y));
		// In the light theme the lines and names share one grey, so each option must take some away.
		int grey = Phone.count(screen, chart.outlineColor);
		chart.setShowConstLines(false);
		assertTrue(Phone.count(Phone.screen(), chart.outlineColor) < grey);
		// Counted again after the lines are gone, so the label option is measured against its own
		// baseline.
		grey = Phone.count(Phone.screen(), chart.outlineColor);
		chart.setShowConstLabels(false);
		assertTrue(Phone.count(Phone.screen(), chart.outlineColor) < grey);
		chart.setShowStars(false);
		assertEquals(0, Phone.count(Phone.screen(), chart.starColor));
	}
}

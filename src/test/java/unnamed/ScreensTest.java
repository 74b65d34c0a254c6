/*
 * Opens Help and the moon, map and day chart screens from a sky chart, and checks what each draws,
 * what it writes back to the chart's CelestialClock or the settings store, and that Back or GAME_D
 * returns to the same chart instance. Screens are painted with Phone.screen before reading pixels
 * or mapping points to taps, so the layout is current.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Help, and the moon, map and day chart screens that the sky charts open.
 */
public class ScreensTest {

	@Test
	public void helpShowsTopicsChartSymbolsAndAbout() throws Exception {
		Phone.startOnChart();
		Phone.command("Help");
		// Help lists eight topics; Back from a topic returns to that list, and Back from the list
		// to the chart.
		assertEquals(8, ((List) Phone.current()).size());
		Phone.select("Day chart");
		assertEquals("Day chart", ((Form) Phone.current()).getTitle());
		Phone.command("Back");
		Phone.select("Chart symbols");
		Form symbols = (Form) Phone.current();
		// The symbols form has 16 items, the last one ending the planet names.
		assertEquals(16, symbols.size());
		assertEquals(" Pluto.\n", ((StringItem) symbols.get(15)).getText());
		Phone.command("Back");
		Phone.select("About Solun'-u");
		assertTrue(((Alert) Phone.current()).getString().startsWith("Solun'-u 1.0.0\n"));
		Phone.dismiss();
		Phone.command("Back");
		assertTrue(Phone.current() instanceof HorizonChart);
	}

	@Test
	public void showMoonDrawsThePhaseAndInvertFlipsIt() throws Exception {
		Phone.startOnChart();
		ChartCanvas chart = (ChartCanvas) Phone.current();
		// At first quarter the lit half of the Moon must lie on the right; "Invert moon" stores
		// type 1 key 1 and mirrors the picture.
		chart.clock.setDate(new Date(1105945020000L)); // 2005-01-17 06:57 UT, first quarter
		Phone.command("Show moon");
		MoonScreen moon = (MoonScreen) Phone.current();
		assertTrue(litOnTheRight(Phone.screen()));
		Phone.command("Invert moon");
		assertTrue(Phone.app.getSettings().getBoolean((byte) 1, (byte) 1, false));
		assertFalse(litOnTheRight(Phone.screen()));
		Phone.command("Back");
		assertSame(chart, Phone.current());
		// A new moon screen reads the stored inversion back, and GAME_D closes it.
		Phone.command("Show moon");
		assertTrue(((MoonScreen) Phone.current()).getInverted());
		Phone.key(Canvas.GAME_D);
		assertSame(chart, Phone.current());
	}

	/** Counts white pixels along the middle row, on each side of the centre. */
	private static boolean litOnTheRight(Image screen) {
		// Each pure white pixel on the middle row counts -1 left of centre and +1 right of it, so
		// a positive balance means more light on the right.
		int y = screen.getHeight() / 2, half = screen.getWidth() / 2, balance = 0;
		for (int x = 0; x < screen.getWidth(); x++) {
			balance += Phone.pixel(screen, x, y) == 0xffffff ? (x < half ? -1 : 1) : 0;
		}
		return balance > 0;
	}

	@Test
	public void showMapMarksTheSunAndMovesTheLocationByTapAndKeys() throws Exception {
		Phone.startOnChart();
		ChartCanvas chart = (ChartCanvas) Phone.current();
		chart.clock.setDate(new Date(1119366000000L)); // 2005-06-21 15:00 UT: the Sun over 45 W, 23.4 N
		Phone.command("Show map");
		WorldMapScreen map = (WorldMapScreen) Phone.current();
		Image screen = Phone.screen();
		// The map marks the point under the Sun with a black pixel, at longitude -45 and latitude
		// 23.4.
		assertEquals(0, Phone.pixel(screen, map.toScreenX(-FixedMath.fromInt(45)), map.toScreenY(FixedMath.fromFraction(234, 10))));
		// From the default 52 N, 0, UP adds 10 degrees of latitude and LEFT takes 10 off the
		// longitude.
		Phone.key(Canvas.UP);
		Phone.key(Canvas.LEFT);
		assertEquals(FixedMath.fromInt(62), chart.clock.getLocation().getLatitude());
		assertEquals(FixedMath.fromInt(-10), chart.clock.getLocation().getLongitude());
		Phone.screen();
		// A tap sets the clock's location to the map point, to within two degrees of rounding.
		Phone.tap(map.toScreenX(FixedMath.fromInt(30)), map.toScreenY(FixedMath.fromInt(-20)));
		assertEquals(30, FixedMath.roundToInt(chart.clock.getLocation().getLongitude()), 2);
		assertEquals(-20, FixedMath.roundToInt(chart.clock.getLocation().getLatitude()), 2);
		Phone.key(Canvas.GAME_D);
		assertSame(chart, Phone.current());
	}

	@Test
	public void showDayChartTapSetsTheTime() throws Exception {
		Phone.startOnChart();
		ChartCanvas chart = (ChartCanvas) Phone.current();
		long ticks = chart.clock.getTicks();
		Phone.command("Show day chart");
		DayChart day = (DayChart) Phone.current();
		Phone.screen();
		// The day chart's x axis runs in days of clock ticks, so a tap at a quarter moves the
		// clock six hours on; the tolerance is a hundredth of a day.
		Phone.tap(day.toScreenX(FixedMath.fromFraction(1, 4)), 40);
		assertEquals(ticks + FixedMath.fromFraction(1, 4), chart.clock.getTicks(), FixedMath.fromFraction(1, 100));
		Phone.key(Canvas.GAME_D);
		assertSame(chart, Phone.current());
	}
}

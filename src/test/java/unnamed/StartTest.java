/*
 * Checks how the USolun MIDlet starts and stops through the Phone helper: a welcome alert before
 * the first chart, the last chosen chart kept across a restart, and exit on Close.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import solmetix.uSolun.USolun;

public class StartTest {

	@Test
	public void firstStartShowsWelcomeOverFlatHorizonChartWithItsLines() throws Exception {
		Phone.start();
		assertTrue(((Alert) Phone.current()).getString().startsWith("Welcome"));
		Phone.dismiss();
		HorizonChart chart = (HorizonChart) Phone.current();
		Image screen = Phone.screen();
		// Pixel counts of both chart colours must be nonzero in the captured screen.
		assertTrue(Phone.count(screen, chart.accentColor) > 0);
		assertTrue(Phone.count(screen, chart.horizonColor) > 0);
	}

	@Test
	public void secondStartShowsNoWelcomeAndTheChartLastChosen() throws Exception {
		Phone.startOnChart();
		Phone.key(Canvas.GAME_C);
		assertTrue(Phone.current() instanceof ZenithChart);
		// Restarting with the same Phone.settings must bring back the chart chosen by GAME_C.
		Phone.start(Phone.settings);
		assertTrue(Phone.current() instanceof ZenithChart);
	}

	@Test
	public void closeExitsTheMidlet() throws Exception {
		USolun app = Phone.startOnChart();
		Phone.access().commandAction(new Command("Close", Command.EXIT, 1), Phone.current());
		// Exit shows as the bridge no longer reporting this MIDlet as current.
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}

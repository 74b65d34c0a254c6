/*
 * Builds the sky-chart app state once, on first start: a CelestialClock is set from the stored
 * location and clock offset, the chart picked by the stored view type is pushed, and run is queued
 * to show the welcome help. saveLocation, saveTime and setViewType write back to the same settings
 * section. onStackEmpty rebuilds the chart, so closing the last screen returns to a chart.
 */
package solmetix.uSolun;

import javax.microedition.midlet.MIDletStateChangeException;

import solmetix.flu.ui.FluApp;

import unnamed.CelestialClock;
import unnamed.ChartScreen;
import unnamed.EclipticChart;
import unnamed.GeoLocation;
import unnamed.HelpScreen;
import unnamed.HorizonChart;
import unnamed.ZenithChart;

/**
 * MIDlet showing sky charts of the Sun, Moon and planets.
 */
public class USolun extends FluApp implements Runnable {
	private CelestialClock clock;

	public void startApp() throws MIDletStateChangeException {
		// super.startApp must run first because it gets the Display that pushScreen and getDisplay
		// need. On any later call it clears firstRun, so resuming from pause skips this setup.
		super.startApp();
		if (isFirstRun()) {
			// initialize app
			openSettings("uSolunINI");
			clock = new CelestialClock();
			GeoLocation location = clock.getLocation();
			// Stored coordinates win; the clock's own location only supplies the defaults when
			// nothing was saved.
			clock.setLocation(new GeoLocation(
					getSettings().getLong(SETTINGS_MAIN, SETTING_LONGITUDE, location.getLongitude()),
					getSettings().getLong(SETTINGS_MAIN, SETTING_LATITUDE, location.getLatitude())));
			clock.setClockOffset(getSettings().getLong(SETTINGS_MAIN, SETTING_CLOCK_OFFSET, 0L));
			clock.resetToNow();
			pushScreen(createScreen(getViewType()));
			// schedule help dialog (only) for execution after display starts
			getDisplay().callSerially(this);
		}
	}
	
	/**
	 * Called once during start-up. This method is used to
	 * show the welcome dialog.
	 */
	public void run() {
		// show the welcome dialog only once
		if (getSettings().getBoolean(SETTINGS_MAIN, SETTING_SHOW_HELP, true)) {
			// The flag is cleared before the dialog is shown, so later launches skip the welcome.
			getSettings().putBoolean(SETTINGS_MAIN, SETTING_SHOW_HELP, false);
			HelpScreen.showWelcome(this);
		}
	}

	public void saveLocation(GeoLocation location) {
		getSettings().putLong(SETTINGS_MAIN, SETTING_LONGITUDE, location.getLongitude());
		getSettings().putLong(SETTINGS_MAIN, SETTING_LATITUDE, location.getLatitude());
	}

	public void saveTime(CelestialClock clock) {
		getSettings().putLong(SETTINGS_MAIN, SETTING_CLOCK_OFFSET, clock.getClockOffset());
	}

	public void onStackEmpty() {
		// restore view screen
		pushScreen(createScreen(getViewType()));
	}

	private ChartScreen createScreen(int viewType) {
		switch (viewType) {
		case ZENITH_VIEW:
			return new ZenithChart(this, clock);
		case ECLIPTIC_VIEW:
			return new EclipticChart(this, clock);
		default:
			// Any stored value other than 1 or 2, including 0, gives the horizon chart.
			return new HorizonChart(this, clock);
		}
	}
	
	public int getViewType() {
		return getSettings().getInt(SETTINGS_MAIN, SETTING_VIEW_TYPE, HORIZONTAL_VIEW);
	}
	public void setViewType(int viewType) {
		if (viewType > ECLIPTIC_VIEW) viewType = HORIZONTAL_VIEW;
		getSettings().putInt(SETTINGS_MAIN, SETTING_VIEW_TYPE, viewType);
		// Removing level 0 clears the bottom chart. If it was the only screen, the stack empties
		// and onStackEmpty pushes a chart of the new type; otherwise that happens once the screens
		// above it are popped. Example: setViewType(3) stores 0 and yields a HorizonChart.
		removeScreen(0);
	}
	
	/////// View types ///////
	
	private static final int HORIZONTAL_VIEW = 0;
	private static final int ZENITH_VIEW = 1;
	private static final int ECLIPTIC_VIEW = 2;
	
	/////// Settings keys ///////
	
	private static final byte SETTINGS_MAIN = (byte) 127;
	private static final byte SETTING_LONGITUDE = 1;
	private static final byte SETTING_LATITUDE = 2;
	private static final byte SETTING_SHOW_HELP = 3;
	private static final byte SETTING_CLOCK_OFFSET = 4;
	private static final byte SETTING_VIEW_TYPE = 5;
}

package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;
import solmetix.uSolun.USolun;

/**
 * Base of the three sky charts (flat horizon, whole sky, star atlas). It keeps the chart options,
 * draws the lines, stars, planets, Sun and Moon at the points that setStarPosition projects, and
 * opens the moon, map and day chart screens.
 */
public abstract class ChartCanvas extends PlotChart {

	/** The current point in chart units, written by setStarPosition. */
	public long screenX, screenY;

	// chart options, in the order of ChartSetupForm
	private boolean showPlanets, showStars, showConstLabels, showConstLines;
	private boolean showEcliptic, showEquator, showTropics, zoomIn;

	/**
	 * Constellation names; CONSTELLATIONS holds the polyline of the same index.
	 */
	private static final String[] CONSTELLATION_NAMES = { "Orion", "Ursa Major", "Cassiopeia",
			"Cygnus", "Lyra", "Leo", "Scorpius", "Taurus", "Gemini", "Crux", "Pegasus", "Sagittarius" };

	/**
	 * Each entry is a polyline of bright stars as J2000 right ascension, declination pairs in
	 * tenths of a degree. Stars are its points, lines its segments; the name sits at the first star.
	 */
	private static final short[][] CONSTELLATIONS = new short[][] {
			{830, -3, 813, 64, 888, 74, 852, -19, 869, -97, 786, -82, 830, -3, 841, -12, 852, -19,},
			{1839, 570, 1659, 618, 1655, 564, 1785, 537, 1839, 570, 1935, 560, 2010, 549, 2069, 493,},
			{23, 592, 101, 565, 142, 607, 215, 602, 286, 637,},
			{3104, 453, 3056, 403, 2927, 280, 3056, 403, 2962, 451, 3056, 403, 3116, 340,},
			{2792, 388, 2812, 376, 2825, 334, 2847, 327, 2836, 369, 2812, 376,},
			{1465, 238, 1482, 260, 1542, 234, 1550, 198, 1518, 168, 1521, 120, 1686, 154, 1773, 146, 1685, 205, 1550, 198,},
			{2414, -198, 2401, -226, 2453, -256, 2474, -264, 2490, -282, 2525, -343, 2530, -381, 2547, -424, 2580, -432, 2643, -430, 2669, -401, 2656, -390, 2634, -371,},
			{844, 211, 690, 165, 672, 159, 650, 156, 657, 175, 672, 192, 816, 286,},
			{957, 225, 1010, 251, 1137, 319, 1163, 280, 1100, 220, 994, 164,},
			{1867, -631, 1919, -597, 1878, -571, 1838, -588, 1867, -631,},
			{3261, 99, 3326, 62, 3408, 108, 3462, 152, 3459, 281, 21, 291, 33, 152, 3462, 152,},
			{2760, -344, 2715, -304, 2753, -298, 2770, -254, 2814, -270, 2838, -263, 2867, -277, 2857, -299, 2760, -344, 2753, -298,},
	};

	public ChartCanvas(FluApp app, CelestialClock clock, String title, boolean scalable) {
		super(app, clock, title, scalable);
		// The options are read back here: a change of view type builds a new chart.
		SettingsStore settings = app.getSettings();
		showPlanets = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_PLANETS, true);
		showStars = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_STARS, true);
		showConstLabels = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_CONST_LABELS, true);
		showConstLines = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_CONST_LINES, true);
		showEcliptic = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_ECLIPTIC, true);
		showEquator = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_EQUATOR, true);
		showTropics = settings.getBoolean(SETTINGS_CHART, SETTING_SHOW_TROPICS, true);
		nightMode = settings.getBoolean(SETTINGS_CHART, SETTING_DARK_BACKGROUND, false);
		zoomIn = settings.getBoolean(SETTINGS_CHART, SETTING_ZOOM_IN, false);
		applyTheme();
		addCommand(new Command("Show moon", Command.SCREEN, 2));
		addCommand(new Command("Show map", Command.SCREEN, 3));
		addCommand(new Command("Show day chart", Command.SCREEN, 4));
	}

	/**
	 * Projects a star to screenX, screenY. This default serves the star atlas: right ascension and
	 * declination in degrees.
	 */
	public void setStarPosition(EquatorialPoint star) {
		screenX = star.getRightAscension();
		screenY = star.getDeclination();
	}

	/**
	 * Draws the lines, stars and constellation names the options ask for, then the planets, the
	 * Sun and the Moon.
	 */
	public void drawLabels(Graphics g) {
		if (showEcliptic) {
			drawCircle(g, accentColor, 0, true);
		}
		if (showEquator) {
			drawCircle(g, horizonColor, 0, false);
		}
		if (showTropics) {
			drawCircle(g, altColor, CelestialClock.axialTilt, false);
			drawCircle(g, altColor, -CelestialClock.axialTilt, false);
		}
		for (int k = 0; k < CONSTELLATIONS.length; k++) {
			short[] stars = CONSTELLATIONS[k];
			setSeriesColor(1, outlineColor);
			for (int j = 0; showConstLines && j < stars.length; j += 2) {
				setStarPosition(star(stars, j));
				plotPoint(g, 1, screenX, screenY);
			}
			g.setColor(starColor);
			for (int j = 0; showStars && j < stars.length; j += 2) {
				setStarPosition(star(stars, j));
				g.fillRect(toScreenX(screenX) - 1, toScreenY(screenY) - 1, 3, 3);
			}
			if (showConstLabels) {
				setStarPosition(star(stars, 0));
				g.setColor(labelColor);
				g.drawString(CONSTELLATION_NAMES[k], toScreenX(screenX) + 2, toScreenY(screenY), Graphics.TOP | Graphics.LEFT);
			}
		}
		if (showPlanets) {
			for (int i = 1; i <= 8; i++) {
				setStarPosition(new EquatorialPoint(clock.getPlanet(i)));
				drawPlanetImage(g, toScreenX(screenX), toScreenY(screenY), i);
			}
		}
		setStarPosition(new EquatorialPoint(clock.getSun()));
		drawSun(g, toScreenX(screenX), toScreenY(screenY));
		setStarPosition(new EquatorialPoint(clock.getMoon()));
		drawMoon(g, toScreenX(screenX), toScreenY(screenY));
	}

	/**
	 * Draws a circle of the sky as series 1: the ecliptic at the given ecliptic latitude, or else
	 * the parallel of the given declination.
	 */
	private void drawCircle(Graphics g, int color, long latitude, boolean ecliptic) {
		setSeriesColor(1, color);
		for (int i = 0; i <= 360; i += 5) {
			setStarPosition(ecliptic ? new EquatorialPoint(new GeoPosition(FixedMath.fromInt(i), latitude))
					: new EquatorialPoint(FixedMath.fromInt(i), latitude));
			plotPoint(g, 1, screenX, screenY);
		}
	}

	private static EquatorialPoint star(short[] stars, int j) {
		return new EquatorialPoint(FixedMath.fromFraction(stars[j], 10), FixedMath.fromFraction(stars[j + 1], 10));
	}

	public void commandAction(Command command, Displayable d) {
		if (command.getLabel().equals("Show moon")) {
			app.pushScreen(new MoonScreen(app, clock));
		} else if (command.getLabel().equals("Show map")) {
			app.pushScreen(new WorldMapScreen(app, clock));
		} else if (command.getLabel().equals("Show day chart")) {
			app.pushScreen(new DayChart(app, clock));
		} else {
			super.commandAction(command, d);
		}
	}

	public void keyPressed(int keyCode) {
		int gameKey = getGameAction(keyCode);
		// GAME_C changes the view (setViewType wraps past the last one), GAME_D the zoom.
		if (gameKey == GAME_C) {
			((USolun) app).setViewType(((USolun) app).getViewType() + 1);
		} else if (gameKey == GAME_D) {
			setZoomIn(!zoomIn);
		} else {
			super.keyPressed(keyCode);
		}
	}

	/* ***** Chart Options ***** */

	public boolean isShowPlanets() {
		return showPlanets;
	}

	public void setShowPlanets(boolean show) {
		showPlanets = show;
		saveOption(SETTING_SHOW_PLANETS, show);
	}

	public boolean isShowStars() {
		return showStars;
	}

	public void setShowStars(boolean show) {
		showStars = show;
		saveOption(SETTING_SHOW_STARS, show);
	}

	public boolean isShowConstLabels() {
		return showConstLabels;
	}

	public void setShowConstLabels(boolean show) {
		showConstLabels = show;
		saveOption(SETTING_SHOW_CONST_LABELS, show);
	}

	public boolean isShowConstLines() {
		return showConstLines;
	}

	public void setShowConstLines(boolean show) {
		showConstLines = show;
		saveOption(SETTING_SHOW_CONST_LINES, show);
	}

	public boolean isShowEcliptic() {
		return showEcliptic;
	}

	public void setShowEcliptic(boolean show) {
		showEcliptic = show;
		saveOption(SETTING_SHOW_ECLIPTIC, show);
	}

	public boolean isShowEquator() {
		return showEquator;
	}

	public void setShowEquator(boolean show) {
		showEquator = show;
		saveOption(SETTING_SHOW_EQUATOR, show);
	}

	public boolean isShowTropics() {
		return showTropics;
	}

	public void setShowTropics(boolean show) {
		showTropics = show;
		saveOption(SETTING_SHOW_TROPICS, show);
	}

	public boolean isDarkBackground() {
		return nightMode;
	}

	public void setDarkBackground(boolean dark) {
		nightMode = dark;
		applyTheme();
		saveOption(SETTING_DARK_BACKGROUND, dark);
	}

	public boolean isZoomIn() {
		return zoomIn;
	}

	public void setZoomIn(boolean zoom) {
		zoomIn = zoom;
		saveOption(SETTING_ZOOM_IN, zoom);
	}

	/**
	 * Stores an option and redraws the chart with it.
	 */
	private void saveOption(byte key, boolean value) {
		app.getSettings().putBoolean(SETTINGS_CHART, key, value);
		resumeRendering();
	}

	/////// Settings keys ///////

	private static final byte SETTINGS_CHART = 3;
	private static final byte SETTING_SHOW_PLANETS = 1;
	private static final byte SETTING_SHOW_STARS = 2;
	private static final byte SETTING_SHOW_CONST_LABELS = 3;
	private static final byte SETTING_SHOW_CONST_LINES = 4;
	private static final byte SETTING_SHOW_ECLIPTIC = 5;
	private static final byte SETTING_SHOW_EQUATOR = 6;
	private static final byte SETTING_SHOW_TROPICS = 7;
	private static final byte SETTING_DARK_BACKGROUND = 8;
	private static final byte SETTING_ZOOM_IN = 9;
}

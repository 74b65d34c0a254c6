/*
 * Plots the altitude of the Sun, Moon and five planets over one day centred on the clock's time,
 * with x in days from that time (-0.5 to +0.5). paint uses the two-pass buffered drawing of
 * beginPaint and endPaint. It works on a copy of the clock, so the shared clock is left alone. A
 * tap moves the shared clock to the tapped time and redraws.
 */
package unnamed;

import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

/**
 * Chart of the altitudes of the Sun, Moon and planets over the day.
 */
public final class DayChart extends PlotChart {
	private long baseTime;
	private static final long halfHourStep = FixedMath.fromFraction(1, 48);

	public DayChart(FluApp app, CelestialClock clock) {
		super(app, clock, "Day chart", false);		
		setEnabled(true);
		xMin = -FixedMath.HALF;
		xMax = +FixedMath.HALF;
		yMin = -FixedMath.NINETY;
		yMax = +FixedMath.NINETY;
		minScale = 0;
		// Caps the plot's height-to-width ratio at 0.8 in layout. The y range set here is replaced
		// on every paint.
		maxScale = FixedMath.fromFraction(8, 10);
	}

	public void paint(Graphics realGraphics) {
		Graphics g = beginPaint(realGraphics, "/solmetix/uSolun/images/usolun.png");
		if (g != null) {
			GeoLocation location = clock.getLocation();
			
			// adjust shown chart range depending on latitude
			yMin = FixedMath.max(-FixedMath.NINETY, -FixedMath.fromInt(115) + FixedMath.abs(location.getLatitude()));
			// Example: at latitude 50 the range is -65 to +65 degrees. From latitude 25 toward the
			// equator, both ends stay at the 90-degree limit.
			yMax = FixedMath.min(FixedMath.NINETY, FixedMath.fromInt(115) - FixedMath.abs(location.getLatitude()));
			
			layout();

			paintBackground(g);
			
			baseTime = clock.getTicks();
			CelestialClock clonedModel = new CelestialClock(clock);

			drawAxes(g);

			drawHorizontalLine(g, FixedMath.THIRTY);
			drawHorizontalLine(g, FixedMath.SIXTY);
			drawHorizontalLine(g, -FixedMath.THIRTY);
			drawHorizontalLine(g, -FixedMath.SIXTY);

			int zoneOffset = TimeZone.getDefault().getRawOffset();
            long fixedZoneOffset = FixedMath.fromFraction(zoneOffset, 3600000);
			
			// Offset in days from baseTime back to the start of the day. It is shifted by the
			// device's raw time-zone offset, converted from milliseconds to hours and then to
			// days, so ticks and labels fall on local hours.
			long previousMidnight = FixedMath.truncate(baseTime) - baseTime - fixedZoneOffset / 24;
			long endTime = previousMidnight + FixedMath.ONE + FixedMath.HALF;
	        
			long xTime;

			// hour ticks

			for (xTime = previousMidnight - FixedMath.HALF; xTime <= endTime; xTime += CelestialClock.hourFraction) {
				drawMarker(g, xTime, 0);
			}

			// hour labels

			g.setColor(axisColor);
			int textRefY = toScreenY(0);
			for (int h = 0; h < 24; h += 3) {
				// Each label is drawn at three whole-day shifts, so every 3-hour mark inside the
				// one-day window gets a label wherever midnight falls.
				xTime = previousMidnight + FixedMath.fromFraction(h, 24) - FixedMath.ONE;
				
				String labelText = Integer.toString(h);
				g.drawString(labelText, toScreenX(xTime), textRefY, Graphics.TOP | Graphics.HCENTER);
				g.drawString(labelText, toScreenX(xTime + FixedMath.ONE), textRefY, Graphics.TOP | Graphics.HCENTER);
				g.drawString(labelText, toScreenX(xTime + FixedMath.ONE * 2), textRefY, Graphics.TOP | Graphics.HCENTER);
			}
			
			// main chart body
			
			int sunSeriesIndex = 0;
			int moonSeriesIndex = 1;
			setSeriesColor(sunSeriesIndex, moonColor);
			setSeriesColor(moonSeriesIndex, 0xFF);
			long x;

			// planet positions are taken once, at the base time
			
			EquatorialPoint[] planets = new EquatorialPoint[8];
			clonedModel.setTicks(baseTime);
			for (int i = 1; i <= 5; i++) {
				setSeriesColor(i + 2, colorPalette[i]);
				planets[i] = new EquatorialPoint(clonedModel.getPlanet(i));
			}
            final EquatorialPoint sun0 = new EquatorialPoint(clonedModel.getSun());
			SunPosition position = new SunPosition(0, 0);
			
			// plot Sun, Moon and planets

			for (x = xMin; x <= xMax + halfHourStep; x += halfHourStep) {
				long xTime2 = baseTime + x;
				clonedModel.setTicks(xTime2);
				final EquatorialPoint moon = new EquatorialPoint(clonedModel.getMoon());
				position.computeFrom(sun0, location, xTime2);
				plotPoint(g, sunSeriesIndex, x, position.getAltitude());
				position.computeFrom(moon, location, xTime2);
				plotPoint(g, moonSeriesIndex, x, position.getAltitude());
				for (int i = 1; i <= 5; i++) {
					position.computeFrom(planets[i], location, xTime2);
					plotPoint(g, i + 2, x, position.getAltitude());
				}
			}

			// draw Sun, Moon and planet symbols, spread along the diagram

			clonedModel.setTicks(baseTime);
			position.computeFrom(new EquatorialPoint(clonedModel.getSun()), location, baseTime);
			drawSun(g, toScreenX(0), toScreenY(position.getAltitude()));

			// Symbols are staggered so they don't overlap, each on its own curve. The Sun is at 0,
			// the Moon at 1.5 hours, and the planets at 3, 4.5, 6, 7.5 and 9 hours after baseTime.
			x = halfHourStep * 3;
			long xTime2 = baseTime + x;
			clonedModel.setTicks(xTime2);
			position.computeFrom(new EquatorialPoint(clonedModel.getMoon()), location, xTime2);
			drawMoon(g, toScreenX(x), toScreenY(position.getAltitude()));

			x = halfHourStep * 6;
			for (int i = 1; i <= 5; i++) {
				xTime2 = baseTime + x;
				clonedModel.setTicks(xTime2);
				position.computeFrom(planets[i], location, xTime2);
				drawPlanetImage(g, toScreenX(x), toScreenY(position.getAltitude()), i);
				x += halfHourStep * 3;
			}

			// diagram border

			drawFrame(g);
		}
		endPaint(realGraphics);
	}

	public void pointerPressed(int x, int y) {
		// Because the x range is centred on baseTime, toDataX gives days relative to it.
		// resumeRendering clears the render flags so the next paint redraws instead of reusing the
		// buffer.
		clock.setTicks(baseTime + toDataX(x));
		resumeRendering();
	}

	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
		case Canvas.GAME_D:
			app.popScreen();
			break;
		default:
			super.keyPressed(keyCode);
			break;
		}
	}
}

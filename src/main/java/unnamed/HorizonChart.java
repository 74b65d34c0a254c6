/*
 * Shows the sky along a chosen azimuth, with x as azimuth and y as altitude from -5 to 80 degrees.
 * The azimuth and the key view mode live in their own settings section and are restored in the
 * constructor. paint recentres the x range on the azimuth each time and keeps baseTime and
 * location, which setStarPosition uses to turn equatorial positions into azimuth and altitude.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

/**
 * Shows a horizon view of the sky around the current azimuth.
 */
public final class HorizonChart extends ChartCanvas {
	private long baseTime;
	private GeoLocation location;
	private int azimuth;
	private int viewMode;
	private SunPosition position = new SunPosition(0, 0);

	public HorizonChart(FluApp app, CelestialClock clock) {
		super(app, clock, "Horizon chart", true);
		setEnabled(true);
		
		yMin = -FixedMath.fromInt(5);
		yMax = +FixedMath.fromInt(80);
		clampX = true;
		// followX is off so that layout keeps the 360-degree view range set in paint. With clampX
		// on, toScreenX wraps every azimuth into that range.
		followX = false;
		minScale = FixedMath.fromFraction(3, 10);
		maxScale = FixedMath.fromFraction(95, 100);
		
		setAzimuth(app.getSettings().getInt(SETTINGS_HORIZON, SETTING_AZIMUTH, 180));
		viewMode = app.getSettings().getInt(SETTINGS_HORIZON, SETTING_HORIZON_VIEW_MODE, 0);
	}
	
	/**
	 * Returns the azimuth span to display (90 or 180 degrees).
	 */
	public int getViewSpan() {
		return isZoomIn() ? 90 : 180;
	}
	
	public void paint(Graphics realGraphics) {
		Graphics g = beginPaint(realGraphics, "/solmetix/uSolun/images/usolun.png");
		if (g != null) {
			// Example: azimuth 180 with a 180-degree span gives x from 90 to 270, and the view
			// range runs from 90 to 450. An azimuth of 30 then wraps to 390, right of the plot,
			// and the clip below hides it.
			xMin = FixedMath.fromInt(modInt(azimuth - getViewSpan() / 2, 360));
			xMax = xMin + FixedMath.fromInt(getViewSpan());
			viewXMin = xMin;
			viewXMax = viewXMin + FixedMath.THREE_SIXTY;
			
			layout();
			paintBackground(g);
			
			// The extra pixel keeps the frame's right and bottom edges, which drawRect draws at
			// plotWidth and plotHeight.
			g.setClip(plotLeft, plotTop, plotWidth + 1, plotHeight + 1);
			
			int horizonY = toScreenY(0);
			 
			// grayish ground below the horizon
			g.setColor(markColor);
			// The fill is oversized; the clip limits it to the plot area below the horizon.
			g.fillRect(0, horizonY, width, height);
			
			// vertical grid lines
			
			drawVerticalLine(g, 0);				
			drawVerticalLine(g, FixedMath.NINETY);				
			drawVerticalLine(g, FixedMath.ONE_EIGHTY);				
			drawVerticalLine(g, FixedMath.TWO_SEVENTY);	
			
			drawHorizontalLine(g, FixedMath.THIRTY);
			drawHorizontalLine(g, FixedMath.SIXTY);
			
			// Y axis and horizon line
			drawAxes(g);
			
			drawTicks(g, 0, 0, FixedMath.fromInt(359), FixedMath.THIRTY);
			
			// diagram border
			drawFrame(g);
			
			// cardinal direction labels
			fgColor = axisColor;
			g.setColor(fgColor);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			g.drawString("N", toScreenX(0), toScreenY(0), Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString("E", toScreenX(FixedMath.NINETY), toScreenY(0), Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString("S", toScreenX(FixedMath.ONE_EIGHTY), toScreenY(0), Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString("W", toScreenX(FixedMath.TWO_SEVENTY), toScreenY(0), Graphics.HCENTER | Graphics.BOTTOM);

			// render objects			
			baseTime = clock.getTicks();
			location = clock.getLocation();
			drawLabels(g);
			
			drawFrame(g);
		}
		endPaint(realGraphics);
	}

	/* ***** Methods to Control View Mode ***** */
	
	/**
	 * Sets the view mode that decides how the arrow keys turn the view,
	 * and stores it in the settings.
	 **/
	public void setViewMode(int mode) {
		viewMode = mode;
		app.getSettings().putInt(SETTINGS_HORIZON, SETTING_HORIZON_VIEW_MODE, mode);
	}

	/**
	 * Returns the current view mode.
	 */
	public int getViewMode() {
		return viewMode;
	}
	
	public void setAzimuth(int angle) {
		azimuth = modInt(angle, 360);
		app.getSettings().putInt(SETTINGS_HORIZON, SETTING_AZIMUTH, azimuth);
		resumeRendering();
	}
	
	//// SUN POSITION
	
	public void applySunPosition(SunPosition position) {
		// Stores the azimuth and altitude in degrees, not pixels, in screenX and screenY.
		screenX = position.getAzimuth();
		screenY = position.getAltitude();
	}
    
    public void setStarPosition(EquatorialPoint star) {
    	position.computeFrom(star, location, baseTime);
    	applySunPosition(position);
    }

	public void pointerPressed(int x, int y) {
		// The tapped column becomes the new centre azimuth; setAzimuth wraps it with modInt.
		setAzimuth(FixedMath.roundToInt(toDataX(x)));
	}

	public void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);
		// Mode 0 steps to the neighbouring multiple of 45 degrees. Any other mode jumps straight
		// to a cardinal direction: UP is north, RIGHT east, DOWN south and LEFT west. Other keys
		// go to the superclass.
		if (viewMode == 0) {
			switch (gameAction) {
			case Canvas.UP:
			case Canvas.RIGHT:
				setAzimuth(nextMultiple(azimuth, 45));
				break;
			case Canvas.LEFT:
			case Canvas.DOWN:
				setAzimuth(previousMultiple(azimuth, 45));
				break;
			default:
				super.keyPressed(keyCode);
			}
		} else {
			switch (gameAction) {
			case Canvas.UP:
				setAzimuth(0);
				break;
			case Canvas.RIGHT:
				setAzimuth(90);
				break;
			case Canvas.DOWN:
				setAzimuth(180);
				break;
			case Canvas.LEFT:
				setAzimuth(270);
				break;
			default:
				super.keyPressed(keyCode);
			}
		}
	}
	
	/////// Settings keys ///////
	
	private static final byte SETTINGS_HORIZON = 2;
	private static final byte SETTING_AZIMUTH = 1;
	private static final byte SETTING_HORIZON_VIEW_MODE = 2;
}

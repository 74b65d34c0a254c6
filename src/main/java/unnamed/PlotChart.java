package unnamed;

import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

/**
 * A utility canvas for drawing scientific graphs.
 * <p>
 * PlotChart dynamically computes the data to axises mapping from the
 * rectangular shape of the canvas, canvas padding and minimum and
 * maximum width/height aspect ratios. It supports both unclamped and
 * clamped views, i.e., where the view range can be achieved by scrolling
 * both directions or periodic axises whose low end connects to the high
 * end. PlotChart also provides primitives for drawing axis grids,
 * axises, point series, trajectories and discrete points. 
 */
public abstract class PlotChart extends ChartScreen {

	// properties of point series
	public boolean [] pointVisible = new boolean[16];
	/**
	 * Series arrays hold 16 entries, so series indices must be 0..15.
	 */
	public int [] lastX = new int[16], lastY = new int[16];
	public int [] seriesColor = new int[16];
	
	// graphic aspect presets
	public int gridLineColor = 0xAAAAAA;
	public int tickColor = 0x555555;
	public int axisColor = 0x555555;
	public int fillColor = fgColor;

	// function aspect settings
	public long minScale = 0;
	/**
	 * The default maxScale is large enough that the aspect ratio is never capped.
	 */
	public long maxScale = 0xFFFFFFFFFFL;

	// data range for mapping
	/** Range minimum value, default = 0. */
	public long xMin = 0, yMin = 0;
	/** Range maximum value, default = 1. */
	public long xMax = FixedMath.ONE, yMax = FixedMath.ONE;
	/** View padding; the default is 0. */
	public int padding = 0;
	/** The mapping is clamped at x-axis. */
	public boolean clampX = false;
	/** The mapping is clamped at y-axis. */
	public boolean clampY = false;
	/** Pan on x-axis to keep the rectangular aspect. */
	public boolean followX = true;
	/** Pan on y-axis to keep the rectangular aspect. */
	public boolean followY = true;
	/** View range minimum value, default = 0. */
	public long viewXMin = 0, viewYMin = 0;
	/** View range maximum value, default = 1. */
	public long viewXMax = FixedMath.ONE, viewYMax = FixedMath.ONE;

	// plot area geometry
	public int plotLeft, plotTop, plotWidth, plotHeight;
	public int viewWidthPx, viewHeightPx, plotRight, plotBottom;
	public long xScale, yScale;
	public int originX, originY;
	
	public long xRange, yRange;
	
	/// CONSTRUCTOR ///
	
	public PlotChart(FluApp app, CelestialClock clock, String title, boolean scalable) {
		super(app, clock, title, scalable);
	}

	/// COMPUTATIONS ///

	/**
	 * Sets up drawing parameters based on the canvas' current geometry.
	 * <p>
	 * layout() must be called after a change in widget geometry,
	 * and before other graphics operations.
	 */
	public void layout() {
		super.layout();

		// layout measures
		plotWidth = width - padding * 2 - 1;
		plotHeight = height - padding * 2 - 1;
		if (plotWidth < 0) plotWidth = 0;
		if (plotHeight < 0) plotHeight = 0;
		
		// layout mapping
		long newAspectRatio = FixedMath.fromFraction(plotHeight, plotWidth);
		// Example: with a 240x320 canvas, no padding and maxScale 0.8, the ratio 319/239 is too
		// tall, so plotHeight becomes 191. A minScale of 0 never reaches the width branch, so it
		// never divides by zero.
		if (newAspectRatio > maxScale) plotHeight = FixedMath.toInt(maxScale * plotWidth);
		else if (newAspectRatio < minScale) plotWidth = FixedMath.toInt(FixedMath.divide(FixedMath.fromInt(plotHeight), minScale));
		// Centres the plot rectangle on centerX, centerY.
		plotLeft = (centerX * 2 - 1 - plotWidth) / 2;
		plotTop = (centerY * 2 - 1 - plotHeight) / 2;
		plotRight = plotLeft + plotWidth;
		plotBottom = plotTop + plotHeight;
		xRange = xMax - xMin;
		yRange = yMax - yMin;
		
		xScale = FixedMath.divide(FixedMath.fromInt(plotWidth), xRange);
		// yScale is negative because screen y grows downward while data y grows upward.
		yScale = -FixedMath.divide(FixedMath.fromInt(plotHeight), yRange);

		// When followX is false, the caller must set viewXMin and viewXMax before layout().
		if (followX) {
			viewXMin = xMin;
			viewXMax = xMax;
		}
		// This is the pixel width of one wrap period, which plotPoint uses to detect seam
		// crossings. Example: 360 degrees at 200 pixels per 180 degrees gives 400.
		viewWidthPx = FixedMath.toInt(FixedMath.multiply(viewXMax - viewXMin, xScale));
		
		if (followY) {
			viewYMin = yMin;
			viewYMax = yMax;
		}
		// Negated because yScale is negative, so the result is positive.
		viewHeightPx = - FixedMath.toInt(FixedMath.multiply(viewYMax - viewYMin, yScale));

		// geometry properties
		originX = plotLeft - FixedMath.toInt(FixedMath.multiply(xMin, xScale));
		originY = plotTop - FixedMath.toInt(FixedMath.multiply(yMax, yScale));
	}
	
	/* ***** Generic Drawing Primitives ***** */
	
	/**
	 * Draws the X and Y axises in the plot,
	 * at x=0 and y=0 respectively.
	 */
	public final void drawAxes(Graphics realGraphics) {
		realGraphics.setColor(axisColor);
		realGraphics.drawLine(originX, plotTop, originX, plotTop + plotHeight);
		realGraphics.drawLine(plotLeft, originY, plotLeft + plotWidth, originY);
	}
	
	/**
	 * Draws the border of the plot area using the "mark" color.
	 */
	public final void drawFrame(Graphics realGraphics) {
		realGraphics.setColor(markColor);
		realGraphics.drawRect(plotLeft, plotTop, plotWidth, plotHeight);
	}

	/**
	 * Draws a vertical grid line at the given value of x.
	 */
	public final void drawVerticalLine(Graphics realGraphics, long xValue) {
		int sx = toScreenX(xValue);
		realGraphics.setColor(gridLineColor);
		realGraphics.drawLine(sx, plotTop, sx, plotTop + plotHeight);
	}

	/**
	 * Draws a horizontal grid line at the given value of y.
	 */
	public final void drawHorizontalLine(Graphics realGraphics, long yValue) {
		int y = toScreenY(yValue);
		realGraphics.setColor(gridLineColor);
		realGraphics.drawLine(plotLeft, y, plotLeft + plotWidth, y);
	}
	
	/**
	 * Draws a vertical line marker at (xValue, yValue).
	 */
	public final void drawMarker(Graphics realGraphics, long xValue, long yValue) {
		int sx = toScreenX(xValue);
		int sy = toScreenY(yValue);
		realGraphics.setColor(tickColor);
		realGraphics.drawLine(sx, sy - 2, sx, sy + 2);
	}

	/**
	 * Draws ticks at multiples of xStepValue,
	 * ranging from xBeginValue to xEndValue.
	 */
	public final void drawTicks(Graphics realGraphics, long yValue, long xBeginValue,
			long xEndValue, long xStepValue) {
		int y = toScreenY(yValue);
		realGraphics.setColor(tickColor);
		// The start is snapped down to a multiple of the step. Example: begin 40, step 30 gives
		// 30.
		long x = FixedMath.multiply(FixedMath.floorFixed(FixedMath.divide(xBeginValue, xStepValue)), xStepValue);
		while (x <= xEndValue) {
			int xm = toScreenX(x);
			realGraphics.drawLine(xm, y - 2, xm, y + 2);
			x += xStepValue;
		}
	}

	/**
	 * Plots a point at (x,y) of the given series
	 * index, and connects this point to the previous one.
	 */
	public final void plotPoint(Graphics realGraphics, int seriesIndex, long xValue, long yValue) {
		int sx = toScreenX(xValue);
		int sy = toScreenY(yValue);
		// A point is joined to the previous one only if that one lay within 50 pixels of the plot.
		// The first point after setSeriesColor is never joined.
		if (pointVisible[seriesIndex]) {
			realGraphics.setColor(seriesColor[seriesIndex]);
			// split the segment where it wraps around a clamped axis
			boolean breakX = clampX && (Math.abs(lastX[seriesIndex] - sx) > viewWidthPx / 2);
			boolean breakY = clampY && (Math.abs(lastY[seriesIndex] - sy) > viewHeightPx / 2);				
			if (breakX || breakY) {
				int ex = sx, ex2 = lastX[seriesIndex];
				int ey = sy, ey2 = lastY[seriesIndex];
				if (breakX) {
					if (sx > lastX[seriesIndex]) {
						ex = sx - viewWidthPx;
						ex2 = lastX[seriesIndex] + viewWidthPx;
					} else {
						ex = sx + viewWidthPx;
						ex2 = lastX[seriesIndex] - viewWidthPx;
					}
				}
				if (breakY) {
					if (sy > lastY[seriesIndex]) {
						ey = sy - viewHeightPx;
						ey2 = lastY[seriesIndex] + viewHeightPx;
					} else {
						ey = sy + viewHeightPx;
						ey2 = lastY[seriesIndex] - viewHeightPx;
					}
				}
				realGraphics.drawLine(lastX[seriesIndex], lastY[seriesIndex], ex, ey);
				lastX[seriesIndex] = ex2;
				lastY[seriesIndex] = ey2;
			} 
			realGraphics.drawLine(lastX[seriesIndex], lastY[seriesIndex], sx, sy);
		}
		// Points more than 50 pixels off the plot break the line, which avoids long strokes far
		// outside the view.
		pointVisible[seriesIndex] = (sx - plotLeft > -50) & (sy - plotTop > -50)
			& (sx - plotRight < +50) & (sy - plotBottom < +50);
		lastX[seriesIndex] = sx;
		lastY[seriesIndex] = sy;
	}

	/**
	 * Returns true if point (x, y) lies outside the view area.
	 * <p>
	 * Note: The function only examines whether the point is further than 20
	 * screen pixels outside the plot rectangle; it will return false for a
	 * supposedly visible point outside clipping.
	 * 
	 * @param x
	 * @param y
	 * @return true if point lies off the chart area
	 */
	public boolean isOutside(long x, long y) {
		int sx = toScreenX(x);
		int sy = toScreenY(y);
		return !((sx - plotLeft > -20) & (sy - plotTop > -20)
		& (sx - plotRight < +20) & (sy - plotBottom < +20));
	}
		
	/**
	 * Draws a small boxed marker at the given point.
	 */
	public final void drawCross(Graphics realGraphics, long x, long y) {
		int sx = toScreenX(x);
		int sy = toScreenY(y);
		realGraphics.setColor(fillColor);
		realGraphics.fillRect(sx - 2, sy - 2, 5, 5);
		realGraphics.setColor(bgColor);
		realGraphics.drawRect(sx - 1, sy - 1, 2, 2);
		realGraphics.drawRect(sx - 3, sy - 3, 6, 6);
	}

	/**
	 * Sets series color and forces discontinuity so
	 * that the next point won't be connected to the
	 * previous ones.
	 */
	public final void setSeriesColor(int series, int color) {
		pointVisible[series] = false;
		seriesColor[series] = color;
	}
	
	/**
	 * Maps X axis to screen.
	 */
	public int toScreenX(long xValue) {
		long x = xValue;
		if (clampX) {
			// On a clamped axis, values wrap into the view range before mapping.
			x = FixedMath.wrapRange(x, viewXMin, viewXMax);
		}
		return originX + FixedMath.roundToInt(FixedMath.multiply(x, xScale));
	}

	/**
	 * Maps X axis to data.
	 */
	public final long toDataX(int x) {
		// This does not undo wrapping, so the result can lie outside viewXMin..viewXMax.
		return FixedMath.divide(FixedMath.fromInt(x - originX), xScale);
	}

	/**
	 * Maps Y axis to screen.
	 */
	public int toScreenY(long yValue) {
		long y = yValue;
		if (clampY) {
			y = FixedMath.wrapRange(y, viewYMin, viewYMax);
		}
		return originY + FixedMath.roundToInt(FixedMath.multiply(y, yScale));
	}

	/**
	 * Maps Y axis to data.
	 */
	public final long toDataY(int y) {
		return FixedMath.divide(FixedMath.fromInt(y - originY), yScale);
	}
	
}

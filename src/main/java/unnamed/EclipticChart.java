/*
 * Draws a band of ecliptic longitude, 180 degrees wide or 90 when zoomed, from −45 to 45 degrees
 * of latitude. The band is centred on a stored azimuth that keys and taps change and that is saved
 * in the app settings under keys 4 and 1. Each paint recomputes the horizontal range from the
 * azimuth and zoom, then lays out the plot. It draws grid lines every 90 degrees and at ±30,
 * labelled 0, 6, 12 and 18 hours, followed by the chart labels and the frame.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

public final class EclipticChart extends ChartCanvas
{
  private long lastTime;

  private int azimuth;

  public EclipticChart(FluApp app, CelestialClock clock)
  {
    super(app, clock, "Ecliptic chart", true);

    setEnabled(true);

    // Only the horizontal range follows the azimuth; the latitude range stays at ±45 degrees.
    yMin = -FixedMath.fromInt(45);
    yMax = FixedMath.fromInt(45);

    clampX = true;
    followX = false;

    minScale = FixedMath.fromFraction(3, 10);
    maxScale = FixedMath.fromFraction(8, 10);

    // Restores the saved azimuth, defaulting to 0; setAzimuth writes it back to the settings and
    // resumes rendering.
    setAzimuth(app.getSettings().getInt((byte) 4, (byte) 1, 0));
  } // EclipticChart

  private int viewSpan()
  {
    // Zooming halves the visible longitude span from 180 to 90 degrees.
    return isZoomIn() ? 90 : 180;
  } // viewSpan

  public void paint(Graphics g)
  {
    Graphics buffer = beginPaint(g, "/solmetix/uSolun/images/usolun.png");
    if (buffer != null)
    {
      // The centre is the azimuth plus half the span, wrapped. Example: azimuth 300 with span 180
      // gives 390 mod 360 = 30, so xMax = 30 − 180 = −150.
      xMin = FixedMath.fromInt(
        ChartScreen.modInt(azimuth + viewSpan() / 2, 360));
      // x decreases from left to right: xMax lies a full span below xMin, so the band runs from
      // azimuth plus half the span down to azimuth minus half. With azimuth 300 and span 180 it
      // runs from 30 down to −150, centred on −60, which is 300 degrees.
      xMax = xMin - FixedMath.fromInt(viewSpan());
      viewXMin = xMin;
      viewXMax = viewXMin - FixedMath.THREE_SIXTY;

      layout();
      paintBackground(buffer);
      // The clip is one pixel wider and taller than the plot, so lines on the right and bottom
      // edges still show.
      buffer.setClip(plotLeft, plotTop, plotWidth + 1, plotHeight + 1);

      // Hour lines.
      drawVerticalLine(buffer, 0);
      drawVerticalLine(buffer, FixedMath.NINETY);
      drawVerticalLine(buffer, FixedMath.ONE_EIGHTY);
      drawVerticalLine(buffer, FixedMath.TWO_SEVENTY);

      drawHorizontalLine(buffer, FixedMath.THIRTY);
      drawHorizontalLine(buffer, -FixedMath.THIRTY);

      // Draw center lines.
      drawAxes(buffer);

      // Draw azimuth and altitude tics.
      drawTicks(buffer, 0, 0, FixedMath.fromInt(359), FixedMath.THIRTY);

      drawFrame(buffer);

      // Draw labels.
      fgColor = axisColor;
      buffer.setColor(fgColor);
      buffer.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      buffer.drawString("0", toScreenX(0), toScreenY(0), Graphics.BOTTOM|Graphics.HCENTER);
      buffer.drawString("6",
        toScreenX(FixedMath.NINETY),
        toScreenY(0),
        Graphics.BOTTOM|Graphics.HCENTER);
      buffer.drawString("12",
        toScreenX(FixedMath.ONE_EIGHTY),
        toScreenY(0),
        Graphics.BOTTOM|Graphics.HCENTER);
      buffer.drawString("18",
        toScreenX(FixedMath.TWO_SEVENTY),
        toScreenY(0),
        Graphics.BOTTOM|Graphics.HCENTER);

      // Update last rendering time data.
      lastTime = clock.getTicks();

      drawLabels(buffer);
      // The frame is drawn again after the labels so it lies on top of them.
      drawFrame(buffer);
    } // if

    endPaint(g);
  } // paint

  public void setAzimuth(int newAzimuth)
  {
    // The azimuth is wrapped into one turn before it is saved under the same settings keys the
    // constructor reads.
    azimuth = ChartScreen.modInt(newAzimuth, 360);
    app.getSettings().putInt((byte) 4, (byte) 1, azimuth);
    resumeRendering();
  } // setAzimuth

  public void keyPressed(int keyCode)
    {
    switch (getGameAction(keyCode))
      {
      case UP:
      case RIGHT:
          // UP and RIGHT both step to the next multiple of 45 degrees; LEFT and DOWN step to the
          // previous one.
          setAzimuth(nextMultiple(azimuth, 45));
          break;
      case LEFT:
      case DOWN:
          setAzimuth(previousMultiple(azimuth, 45));
        break;
      default:
        super.keyPressed(keyCode);
        break;
      } // switch
    } // keyPressed

  /**
  * Turns the chart to the tapped azimuth.
  * @param x the X coordinate
  * @param y the Y coordinate
  */
  public void pointerPressed(int x, int y)
  {
    // The tapped screen x is mapped back to a longitude and rounded to whole degrees, and that
    // longitude becomes the new centre.
    setAzimuth(FixedMath.roundToInt(toDataX(x)));
  } // pointerPressed
} // EclipticChart

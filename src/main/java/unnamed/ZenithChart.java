package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

/**
* Chart of the local sky as seen looking up at the zenith.
*/
public final class ZenithChart extends ChartCanvas
{
  /**
  * Date for last render.
  */
  private long lastTime;

  /**
  * Location for last render.
  */
  private GeoLocation location;

  /**
  * The current point to be charted.
  */
  private SunPosition currentPoint = new SunPosition(0, 0);

  /**
  * Viewing direction, in degrees.
  */
  private int azimuth;

  /**
  * The angle of the view above the horizon (altitude), in degrees, between
  * viewRadius() and 90.
  */
  private int altitude;

  /**
   * Equals 180 − azimuth. Adding it turns the viewing azimuth into phi = 180 degrees, which
   * projects to screenX 0 and screenY −theta.
   */
  private long azimuthOffset;
  /**
   * Upper bound, in degrees, on each half-extent of the view.
   */
  private static final long clampLimit = FixedMath.fromInt(110);
  private static final SunPosition north = new SunPosition(0, 0);
  private static final SunPosition east = new SunPosition(
    FixedMath.NINETY, 0);
  private static final SunPosition south = new SunPosition(
    FixedMath.ONE_EIGHTY, 0);
  private static final SunPosition west = new SunPosition(
    FixedMath.TWO_SEVENTY, 0);
  private static final SunPosition zenith = new SunPosition(
    0, FixedMath.NINETY);

  public ZenithChart(FluApp app, CelestialClock clock)
  {
    super(app, clock, "Zenith chart", true);
    setEnabled(true);

    setAzimuth(app.getSettings().getInt((byte) 5, (byte) 1, 180));
    // Defaults are azimuth 180 and altitude 90. setAltitude clamps whatever was stored.
    setAltitude(app.getSettings().getInt((byte) 5, (byte) 2, 90));
  } // ZenithChart

  /**
   * Also the lowest altitude setAltitude accepts.
   */
  private int viewRadius()
  {
    return isZoomIn() ? 30 : 60;
  } // viewRadius

  public void setAzimuth(int newAzimuth)
  {
    azimuth = ChartScreen.modInt(newAzimuth, 360);
    azimuthOffset =
      FixedMath.fromInt(180 - azimuth);
    app.getSettings().putInt((byte) 5, (byte) 1, azimuth);
    resumeRendering();
  } // setAzimuth

  public void setAltitude(int newAltitude)
  {
    // Clamped to [viewRadius(), 90] using the zoom state at the time of the call.
    altitude = Math.min(Math.max(newAltitude, viewRadius()), 90);
    app.getSettings().putInt((byte) 5, (byte) 2, altitude);
    resumeRendering();
  } // setAltitude

  public void paint(Graphics g)
  {
    Graphics buffer = beginPaint(g, "/solmetix/uSolun/images/usolun.png");
    if (buffer != null)
    {
      int width = getWidth();
      int height = getHeight();

      // Calculate displayed sky
      if (width > height)
      {
        yMax = FixedMath.fromInt(viewRadius());
        // The longer screen axis is stretched by the aspect ratio. Example: 320×240 at radius 60
        // gives xMax = 80.
        xMax = yMax * width / height;
      } else {
        xMax = FixedMath.fromInt(viewRadius());
        yMax = xMax * height / width;
      } // if

      xMax = FixedMath.min(xMax, clampLimit);
      yMax = FixedMath.min(yMax, clampLimit);
      xMin = -xMax;

      yMin = -yMax;
      // Equal scales keep circles round.
      minScale = FixedMath.divide(yMax, xMax);
      maxScale = minScale;

      // Center on specified altitude.
      yMin -= FixedMath.fromInt(90 - altitude);
      // Both bounds drop by 90 − altitude, so altitude 90 leaves the zenith centred and altitude
      // 60 shifts the view by 30 degrees.
      yMax -= FixedMath.fromInt(90 - altitude);

      layout();
      paintBackground(buffer);

      // The dome of the sky is a filled ellipse of a slightly different color.
      buffer.setColor(markColor);
      buffer.fillRect(0, 0, width, height);

      buffer.setColor(bgColor);
      // The horizon circle is 90 degrees from the zenith, so its bounding box spans 180 degrees
      // across.
      buffer.fillArc(
        toScreenX(-FixedMath.NINETY),
        toScreenY(FixedMath.NINETY),
        FixedMath.roundToInt(180 * xScale),
        -FixedMath.roundToInt(180 * yScale),
        0,
        360);

      // Sky outline.
      buffer.setColor(axisColor);
      // The circles at 30 and 60 degrees from the zenith mark altitudes 60 and 30.
      buffer.drawArc(
        toScreenX(-FixedMath.NINETY),
        toScreenY(FixedMath.NINETY),
        FixedMath.roundToInt(180 * xScale),
        -FixedMath.roundToInt(180 * yScale),
        0,
        360);

      // Altitude tics.
      buffer.drawArc(
        toScreenX(-FixedMath.THIRTY),
        toScreenY(FixedMath.THIRTY),
        FixedMath.roundToInt(60 * xScale),
        -FixedMath.roundToInt(60 * yScale),
        0,
        360);

      buffer.drawArc(
        toScreenX(-FixedMath.SIXTY),
        toScreenY(FixedMath.SIXTY),
        FixedMath.roundToInt(120 * xScale),
        -FixedMath.roundToInt(120 * yScale),
        0,
        360);

      buffer.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

      // Zenith and meridian labels.
      fgColor = axisColor;
      setSeriesColor(0, axisColor);
      projectPoint(zenith);
      plotPoint(buffer, 0, screenX, screenY);

      projectPoint(east);
      plotPoint(buffer, 0, screenX, screenY);
      buffer.setColor(fgColor);
      buffer.drawString("E", toScreenX(screenX), toScreenY(screenY),
        Graphics.BOTTOM|Graphics.HCENTER);

      setSeriesColor(0, axisColor);
      projectPoint(zenith);
      plotPoint(buffer, 0, screenX, screenY);

      projectPoint(west);
      plotPoint(buffer, 0, screenX, screenY);
      buffer.setColor(fgColor);
      buffer.drawString("W", toScreenX(screenX), toScreenY(screenY),
        Graphics.BOTTOM|Graphics.HCENTER);

      setSeriesColor(0, axisColor);
      projectPoint(zenith);
      plotPoint(buffer, 0, screenX, screenY);

      projectPoint(south);
      plotPoint(buffer, 0, screenX, screenY);
      buffer.setColor(fgColor);
      buffer.drawString(
        "S", toScreenX(screenX), toScreenY(screenY),
          Graphics.BOTTOM|Graphics.HCENTER);

      setSeriesColor(0, axisColor);
      projectPoint(zenith);
      plotPoint(buffer, 0, screenX, screenY);

      projectPoint(north);
      plotPoint(buffer, 0, screenX, screenY);
      buffer.setColor(fgColor);
      buffer.drawString(
        "N", toScreenX(screenX), toScreenY(screenY),
          Graphics.BOTTOM|Graphics.HCENTER);

      // Update last rendering time data.
      lastTime = clock.getTicks();
      location = clock.getLocation();

      drawLabels(buffer);
      drawFrame(buffer);
    } // if

    endPaint(g);
  } // paint

  /**
   * Azimuthal equidistant projection, where distance from the centre equals 90 − altitude.
   * Example: altitude 30 at the viewing azimuth gives screenX 0 and screenY −60. Results go to the
   * inherited screenX and screenY.
   */
  public void projectPoint(SunPosition point)
  {
    // Calculate angle from top (zenith).
    long theta = FixedMath.NINETY - point.getAltitude();
    long phi = FixedMath.toRadians(point.getAzimuth() + azimuthOffset);

    screenX = FixedMath.multiply(theta, -FixedMath.sin(phi));
    screenY = FixedMath.multiply(theta, FixedMath.cos(phi));
  } // projectPoint

  public void setStarPosition(EquatorialPoint star)
  {
    // Uses the location and time captured at the last paint, so stars match the drawn frame.
    // location stays null until the first paint.
    currentPoint.computeFrom(star, location, lastTime);
    projectPoint(currentPoint);
  } // setStarPosition

  public void keyPressed(int keyCode)
  {
    switch (getGameAction(keyCode))
    {
      case UP:
        // UP lowers the altitude to the previous multiple of 15, limited by the clamp in
        // setAltitude.
        setAltitude(previousMultiple(altitude, 15));
        break;
      case LEFT:
        setAzimuth(nextMultiple(azimuth, 45));
        break;
      case RIGHT:
        setAzimuth(previousMultiple(azimuth, 45));
        break;
      case DOWN:
        setAltitude(nextMultiple(altitude, 15));
        break;
      default: super.keyPressed(keyCode);
    } // switch
  } // keyPressed

  /**
  * Points the view at the tapped spot of the sky.
  * @param x the X coordinate
  * @param y the Y coordinate
  */
  public void pointerPressed(int x, int y)
  {
    long xDist = toDataX(x);
    long yDist = toDataY(y);
    // The distance from the data origin is the zenith distance, so the altitude is 90 minus it,
    // then clamped. azimuthOffset is read before setAzimuth changes it.
    setAltitude(
      90 -
      FixedMath.roundToInt(
        FixedMath.sqrt(
          FixedMath.multiply(xDist, xDist) +
          FixedMath.multiply(yDist, yDist))));
    setAzimuth(
      FixedMath.roundToInt(
        FixedMath.toDegrees(-FixedMath.atan2(xDist, yDist)) - azimuthOffset));
  } // pointerPressed
} // ZenithChart

package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds one moment and one place on Earth and derives sun, moon and planet positions from them.
 * Results are computed lazily and cached, and every setter clears the caches, so getters after a
 * change always recompute.
 */
public class CelestialClock
{
  /**
  * What moment of time we are talking about. Includes date and time of day.
  */
  private Date date;

  /**
  * What moment of time we are talking about: fixed-point days since
  * epochDate.
  */
  private long ticks;

  /**
  * Where we are on the Earth.
  */
  private GeoLocation location;

  /**
  * Whether the lunar calculations are up to date.
  */
  private boolean moonCached;

  /**
  * Whether the solar calculations are up to date.
  */
  private boolean sunCached;

  /**
  * Cached position of the sun.
  */
  private GeoPosition sunPosition;

  /**
  * Cached position of the moon.
  */
  private GeoPosition moonPosition;

  /**
  * Cached positions of planets, indexed like planetElements.
  */
  private GeoPosition[] planetPositions;

  /**
  * Mean anomaly of the sun. This value is needed later by the moon
  * subroutine.
  */
  private long sunAnomaly;

  /**
  * Mean anomaly of the sun plus its equation of centre.
  */
  private long sunTrueAnomaly;

  /**
  * Phase and elongation of the moon as a fixed-point value.
  */
  private long moonElongation;

  /**
  * Orbital longitude from the last computeOrbit call.
  */
  private long orbitLongitude;

  /**
  * Orbital anomaly from the last computeOrbit call.
  */
  private long orbitAnomaly;

  /**
  * Orbital radius from the last computeOrbit call.
  */
  private long orbitRadius;

  /**
  * Earth's orbital longitude, cached for planet estimates.
  */
  private long earthLongitude;

  /**
  * Earth's orbital anomaly, cached for planet estimates.
  */
  private long earthAnomaly;

  /**
  * Earth's orbital radius, cached for planet estimates.
  */
  private long earthRadius;

  /**
  * How far the real system clock is off, in milliseconds.
  */
  private long clockOffset;

  /**
   * Adding this to ticks gives a Julian day, so ticks 0 maps to Julian day 2447891.5.
   */
  private static final long julianDayOffset = FixedMath.fromFraction(24478915, 10);

  private static final long julianEpoch1900 = FixedMath.fromFraction(24150200, 10);

  /**
   * One hour expressed in ticks, since one tick unit (FixedMath.ONE) is a whole day.
   */
  public static final long hourFraction = FixedMath.fromFraction(1, 24);

  /**
  * Reference date for tick conversions. The constructor sets it to
  * December 31, 1989, 00:00 GMT.
  */
  private static final Date epochDate = new Date();

  /**
  * Axial tilt of the Earth. This is the angle between the Earth's axis of
  * rotation around its spin and its axis of revolution around the Sun. It's
  * responsible for seasonal variations in climate everywhere but the equator.
  * Known in astronomy texts as epsilon.
  */
  public static final long axialTilt =
    FixedMath.fromFraction(235, 10);

  /**
  * Cached for convenience.
  */
  private static final long hoursPerDay = FixedMath.fromInt(24);

  /**
  * Epoch J2000 in Julian days.
  */
  private static final long j2000Epoch = FixedMath.fromInt(2451545);

  /**
  * Julian days per century.
  */
  private static final long daysPerCentury = FixedMath.fromInt(36525);

  /**
  * Tropical year in days: 365.242191 days.
  */
  private static final long tropicalYear =
    FixedMath.fromFraction(365242191, 1000000);

  /**
  * Constant term of the sidereal time formula, in hours.
  */
  private static final long siderealConstant =
    FixedMath.fromFraction(6697375, 1000000);

  /**
  * Term of the sidereal time formula per Julian century.
  */
  private static final long siderealPerCentury =
    FixedMath.fromFraction(21214, 1000000) + FixedMath.fromInt(2400);

  /**
  * Term of the sidereal time formula per squared Julian century.
  */
  private static final long siderealPerCenturySquared =
    FixedMath.fromFraction(26, 1000000);

  /**
  * Ratio of sidereal days to solar days.
  */
  private static final long siderealRatio =
    FixedMath.fromFraction(1002738, 1000000);

  /**
  * Mean longitude of the sun for the current period.
  */
  private static final long sunMeanLongitude =
    FixedMath.fromFraction(279403303, 1000000);

  /**
  * Longitude of the sun at perigee.
  */
  private static final long sunPerigeeLongitude =
    FixedMath.fromFraction(282768422, 1000000);

  /**
  * Eccentricity of Earth's orbit.
  */
  private static final long earthEccentricity =
    FixedMath.fromFraction(16713, 1000000);

  /**
  * Mean longitude of the moon for the current period.
  */
  private static final long moonMeanLongitude =
    FixedMath.fromFraction(318351648, 1000000);

  /**
  * Subtracted from the moon's mean longitude to give its mean anomaly.
  */
  private static final long moonPerigeeLongitude =
    FixedMath.fromFraction(36340410, 1000000);

  /**
  * Longitude of the moon's orbital node for the current period.
  */
  private static final long moonNodeLongitude =
    FixedMath.fromFraction(318510107, 1000000);

  /**
  * Inclination of the moon's orbit to the ecliptic.
  */
  private static final long lunarInclination =
    FixedMath.fromFraction(5145396, 1000000);

  /**
  * Mean motion of the Moon.
  */
  private static final long moonMotionRate =
    FixedMath.fromFraction(13176397, 1000000);

  /**
  * Mean motion of the Moon's perigee.
  */
  private static final long perigeeMotionRate =
    FixedMath.fromFraction(111404, 1000000);

  /**
  * Mean motion of the Moon's node.
  */
  private static final long nodeMotionRate =
    FixedMath.fromFraction(52954, 1000000);

  /**
  * Amplitude of the correction depending on the moon's distance from the sun
  * and its mean anomaly.
  */
  private static final long evectionAmplitude =
    FixedMath.fromFraction(12739, 10000);

  /**
  * Amplitude of the correction depending on the sun's mean anomaly.
  */
  private static final long annualEquationAmplitude =
    FixedMath.fromFraction(1858, 10000);

  /**
  * Second correction of the anomaly depending on the sun's mean anomaly.
  */
  private static final long anomalySunCorrection =
    FixedMath.fromFraction(37, 100);

  /**
  * Amplitude of the equation of centre of the moon.
  */
  private static final long equationOfCentreAmplitude =
    FixedMath.fromFraction(62886, 10000);

  /**
  * Amplitude of the term in twice the corrected anomaly.
  */
  private static final long doubleAnomalyAmplitude =
    FixedMath.fromFraction(214, 1000);

  /**
  * Amplitude of the term in twice the moon's distance from the sun.
  */
  private static final long variationAmplitude =
    FixedMath.fromFraction(6583, 10000);

  /**
  * Correction of the node depending on the sun's mean anomaly.
  */
  private static final long nodeSunCorrection =
    FixedMath.fromFraction(16, 100);

  /**
  * Orbital elements: row 0 is the Earth, the other rows are planets.
  */
  private static final long planetElements[][] =
    {{ FixedMath.fromFraction(1000040, 1000000), // orbital period, years
       FixedMath.fromFraction(99403308, 1000000), // mean longitude
       FixedMath.fromFraction(102768413, 1000000), // perihelion longitude
       FixedMath.fromFraction(16713, 1000000), // eccentricity
       FixedMath.ONE, // relative distance
     },
     {  FixedMath.fromFraction(240852, 1000000), // orbital period
       FixedMath.fromFraction(60750646, 1000000), // mean longtitude
       FixedMath.fromFraction(77299833, 1000000), // perihelion longtitude
       FixedMath.fromFraction(205633, 1000000), // eccentricity
       FixedMath.fromFraction(387099, 1000000), // distance
       FixedMath.fromFraction(7004540, 1000000), // inclination
       FixedMath.fromFraction(48212740, 1000000), // ascending node longitude
      },
     {  FixedMath.fromFraction(615212, 1000000), // orbital period
        FixedMath.fromFraction(88455855, 1000000), // mean longitude
        FixedMath.fromFraction(131430236, 1000000), // perihelion longitude
        FixedMath.fromFraction(6778, 1000000), // eccentricity
        FixedMath.fromFraction(723332, 1000000), // distance
        FixedMath.fromFraction(3394535, 1000000), // inclination
       FixedMath.fromFraction(76589820, 1000000), // ascending node longitude
     },
     {  FixedMath.fromFraction(1880932, 1000000), // orbital period
        FixedMath.fromFraction(240739474, 1000000), // mean longitude
        FixedMath.fromFraction(335874939, 1000000), // perihelion longitude
        FixedMath.fromFraction(93396, 1000000), // eccentricity
        FixedMath.fromFraction(1523688, 1000000), // distance
        FixedMath.fromFraction(1849736, 1000000), // inclination
        FixedMath.fromFraction(49480308, 1000000), // ascending node longitude
     },
     {  FixedMath.fromFraction(11863075, 1000000), // orbital period
        FixedMath.fromFraction(90638185, 1000000), // mean longitude
        FixedMath.fromFraction(14170747, 1000000), // perihelion longitude
        FixedMath.fromFraction(48482, 1000000), // eccentricity
        FixedMath.fromFraction(5202561, 1000000), // distance
        FixedMath.fromFraction(1303613, 1000000), // inclination
        FixedMath.fromFraction(100353142, 1000000), // ascending node longitude
      },
     {  FixedMath.fromFraction(29471362, 1000000), // orbital period
        FixedMath.fromFraction(287690033, 1000000), // mean longitude
        FixedMath.fromFraction(92861407, 1000000), // perihelion longitude
        FixedMath.fromFraction(55581, 1000000), // eccentricity
        FixedMath.fromFraction(9554747, 1000000), // distance
        FixedMath.fromFraction(2488980, 1000000), // inclination
        FixedMath.fromFraction(113576139, 1000000), // ascending node longitude
      },
     {  FixedMath.fromFraction(84039492, 1000000), // orbital period
        FixedMath.fromFraction(271063148, 1000000), // mean longitude
        FixedMath.fromFraction(172884833, 1000000), // perihelion longitude
        FixedMath.fromFraction(46321, 1000000), // eccentricity
        FixedMath.fromFraction(19218140, 1000000), // distance
        FixedMath.fromFraction(773059, 1000000), // inclination
        FixedMath.fromFraction(73926961, 1000000), // ascending node longitude
      },
     {  FixedMath.fromFraction(164792460, 1000000), // orbital period
        FixedMath.fromFraction(282349556, 1000000), // mean longitude
        FixedMath.fromFraction(48009758, 1000000), // perihelion longitude
        FixedMath.fromFraction(9003, 1000000), // eccentricity
        FixedMath.fromFraction(30109570, 1000000), // distance
        FixedMath.fromFraction(1770646, 1000000), // inclination
      FixedMath.fromFraction(131670599, 1000000), // ascending node longitude
      },
     {  FixedMath.fromFraction(246770270, 1000000), // orbital period
        FixedMath.fromFraction(221412700, 1000000), // mean longitude
        FixedMath.fromFraction(224133000, 1000000), // perihelion longitude
        FixedMath.fromFraction(246240, 1000000), // eccentricity
        FixedMath.fromFraction(39341400, 1000000), // distance
        FixedMath.fromFraction(17142000, 1000000), // inclination
       FixedMath.fromFraction(110144000, 1000000), // ascending node longitude
     }
   };

  /**
   * epochDate is static, so every construction rewrites it with the same instant. The static
   * dateToTicks and ticksToDate depend on it, so build at least one clock before calling them.
   */
  public CelestialClock()
  {
    // Initialize the epoch.
    Calendar calendar = Calendar.getInstance();
    // Fixing the zone to GMT makes the epoch midnight GMT whatever the device zone is.
    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    calendar.set(Calendar.YEAR, 1989);
    calendar.set(Calendar.MONTH, Calendar.DECEMBER);
    calendar.set(Calendar.DAY_OF_MONTH, 31);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    // Calendar.getInstance starts from the current time, and set() leaves other fields as they
    // are, so every field below the day must be zeroed.
    calendar.set(Calendar.MILLISECOND, 0);
    epochDate.setTime(calendar.getTime().getTime());

    // Set the calendar to the current system date and time.
    resetToNow();

    // Default location: longitude 0, latitude 52 degrees.
    setLocation(new GeoLocation(0, FixedMath.fromInt(52)));
  } // CelestialClock

  /**
   * this() first resets to now and to the default location, and the lines below then overwrite
   * both. clockOffset is not copied. The GeoLocation object is shared with the other clock rather
   * than copied.
   */
  public CelestialClock(CelestialClock other)
  {
    this();
    setDate(other.date);
    setLocation(other.location);
  } // CelestialClock

  /**
   * planetPositions set to null, not just emptied, so initPlanets recomputes the Earth row as
   * well.
   */
  private void invalidateCaches()
  {
    moonCached = false;
    sunCached = false;
    planetPositions = null;
  } // invalidateCaches

  public final Date getDate()
  {
    // Returns a copy so callers cannot change the stored date without going through setDate and
    // clearing the caches.
    return new Date(date.getTime());
  } // getDate

  public final long getTicks()
  {
    return ticks;
  } // getTicks

  public final void resetToNow()
  {
    // clockOffset is kept in milliseconds, so the adjusted "now" is shifted by whole minutes.
    setDate(new Date(new Date().getTime() + clockOffset));
  } // resetToNow

  /**
   * The stored date comes from ticksToDate and is therefore truncated to whole minutes, while
   * ticks keeps the exact value passed in.
   */
  public final void setTicks(long newTicks)
  {
    Date newDate = ticksToDate(newTicks);
    date = newDate;
    ticks = newTicks;
    invalidateCaches();
  } // setTicks

  public final void setDate(Date date)
  {
    this.date = new Date(date.getTime());
    ticks = dateToTicks(this.date);
    invalidateCaches();
  } // setDate

  public final void setClockOffset(long minutes)
  {
    // Minutes to milliseconds: 90 minutes gives 5,400,000. getClockOffset divides back and returns
    // 90.
    clockOffset = minutes * 60000; // Convert to milliseconds.
  } // setClockOffset

  public final long getClockOffset()
  {
    return clockOffset / 60000; // Convert to minutes.
  } // getClockOffset

  /**
   * This is the stored object. Changing it through setCoordinates does not clear the caches, so
   * pass a new location to setLocation instead.
   */
  public final GeoLocation getLocation()
  {
    return location;
  } // getLocation

  public void setLocation(GeoLocation newLocation)
  {
    location = newLocation;
    invalidateCaches();
  } // setLocation

  /**
  * Converts a date to fixed-point days since epochDate.
  */
  public static long dateToTicks(Date date)
  {
    // Converting to whole minutes before multiplying by ONE keeps the product small, but
    // resolution is one minute and truncation is toward zero. Example: 86,400,000 ms after the
    // epoch gives 1440 minutes, which is exactly ONE, one day.
    return (date.getTime() - epochDate.getTime()) / 60000L * FixedMath.ONE / 1440L;
  } // dateToTicks

  /**
  * Converts fixed-point days since epochDate to a date.
  */
  public static Date ticksToDate(long ticks)
  {
    // The inverse of dateToTicks, also truncated to whole minutes. Example: ONE/2 ticks gives 720
    // minutes, or 43,200,000 ms after the epoch.
    long millis = ticks * 1440L / FixedMath.ONE * 60000L;
    return new Date(millis + epochDate.getTime());
  } // ticksToDate

  /**
  * Tells whether the date falls in the years 1980 to 2009 (GMT).
  */
  public static final boolean isSupportedDate(Date date)
  {
    // The year is read in GMT, so a date near New Year can fall in a different year than it would
    // in local time.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
    calendar.setTime(date);
    int year = calendar.get(Calendar.YEAR);
    if (year >= 1980 && year < 2010)
      return true;
    return false;
  } // isSupportedDate

  /**
  * Converts ticks to a Julian day number.
  */
  public static long toJulianDay(long ticks)
  {
    return ticks + julianDayOffset;
  } // toJulianDay

  /**
  * Sidereal time at longitude 0, in hours.
  */
  public static long siderealTime(long ticks)
  {
    // Greenwich sidereal time. The polynomial is evaluated at the preceding 0h UT, and the hours
    // since then are added, scaled by the sidereal-to-solar ratio. The result is wrapped into [0,
    // 24).
    long julianDay = toJulianDay(ticks);

    // Julian day at the preceding midnight.
    long midnight =
      FixedMath.floorFixed(julianDay - FixedMath.HALF) + FixedMath.HALF;
    // Julian days begin at noon, so floor(JD - 0.5) + 0.5 lands on the previous midnight. Example:
    // JD 2451545.25 gives floor(2451544.75) + 0.5 = 2451544.5, which is 0.0 centuries from
    // j2000Epoch minus half a day.
    long centuries =
      FixedMath.divide(midnight - j2000Epoch, daysPerCentury);

    // (julianDay - midnight) * 24 turns the fraction of the day into hours. For example, 0.75 of a
    // day gives 18 hours before the sidereal ratio is applied.
    return FixedMath.modulo(
      siderealConstant +
      FixedMath.multiply(siderealPerCentury, centuries) +
      FixedMath.multiply(siderealPerCenturySquared, FixedMath.multiply(centuries, centuries)) +
      FixedMath.multiply((julianDay - midnight) * 24L, siderealRatio),
      hoursPerDay);
  } // siderealTime

  /**
   * Returns the cached object itself. It stays the same until the next setter clears the caches.
   */
  public GeoPosition getSun()
  {
    computeSun();
    return sunPosition;
  } // getSun

  public GeoPosition getMoon()
  {
    computeMoon();
    return moonPosition;
  } // getMoon

  /**
   * index must be 1 to 8. Row 0 holds only five elements, so index 0 would read
   * planetElements[0][5] and throw ArrayIndexOutOfBoundsException.
   */
  public GeoPosition getPlanet(int index)
  {
    initPlanets(index);
    return planetPositions[index];
  } // getPlanet

  /**
   * Moon longitude minus sun longitude, in degrees. Neither value is reduced modulo 360, so the
   * result can fall outside [0, 360).
   */
  public long getMoonPhase()
  {
    computeMoon();
    return moonElongation;
  } // getMoonPhase

  /**
   * Mean longitude is ticks * 360 / tropicalYear degrees, so one tropical year of ticks comes back
   * to 0 after the modulo. The equation of centre e * sin(M) * 360 / PI is 2e·sin(M) radians
   * expressed in degrees. The resulting longitude is not wrapped and can exceed 360.
   */
  private void computeSun()
  {
    if (sunCached)
      return;
    // Marked valid before computing, so computeMoon can call computeSun without repeating the
    // work.
    sunCached = true;

    // Calculate mean longitude of the sun from known length of the tropical
    // year.
    long meanLongitude =
      FixedMath.modulo(
        FixedMath.divide(ticks * 360, tropicalYear),
        FixedMath.THREE_SIXTY);

    // Mean anomaly just replaces longitude by anomaly.
    long anomaly =
      FixedMath.modulo(
        (meanLongitude + sunMeanLongitude - sunPerigeeLongitude),
        FixedMath.THREE_SIXTY);

    // Equation of centre from the eccentricity of Earth's orbit, taken as
    // constant.
    long equationOfCentre =
      FixedMath.divide(
        (FixedMath.multiply(earthEccentricity,
          FixedMath.sin(FixedMath.toRadians(anomaly))) * 360),
        FixedMath.PI);

    // Set and pass on precalculated data.
    sunPosition =
      new GeoPosition(meanLongitude + equationOfCentre + sunMeanLongitude, 0);
    // computeMoon reads this for its solar-anomaly corrections, so it must be set before
    // computeMoon runs.
    sunAnomaly = anomaly;
    sunTrueAnomaly = anomaly + equationOfCentre;
  } // computeSun

  /**
   * Calls computeSun first, because every correction below reads sunPosition or sunAnomaly.
   */
  private void computeMoon()
  {
    if (moonCached)
      return;
    moonCached = true;

    // Calculate solar things.
    computeSun();

    // Mean longitude of the moon.
    long meanLongitude =
      FixedMath.modulo(
        FixedMath.multiply(moonMotionRate, ticks) + moonMeanLongitude,
          FixedMath.THREE_SIXTY);

    // Mean anomaly of the moon.
    long meanAnomaly =
      FixedMath.modulo(
        (meanLongitude-
          FixedMath.multiply(perigeeMotionRate, ticks)-
          moonPerigeeLongitude),
        FixedMath.THREE_SIXTY);

    // Correction depending on the distance from the sun and the anomaly.
    long sunLongitude = sunPosition.getLongitude();
    // 1.2739 · sin(2(L − λsun) − M), which depends on the moon's distance from the sun and on its
    // own mean anomaly.
    long evection =
      FixedMath.multiply(evectionAmplitude,
        FixedMath.sin(FixedMath.toRadians(
          2 * (meanLongitude - sunLongitude) - meanAnomaly)));

    // Corrections depending on the sun's mean anomaly.
    long sinSunAnomaly = FixedMath.sin(FixedMath.toRadians(sunAnomaly));
    // This term is subtracted from both the anomaly and the longitude. The 0.37 term below
    // corrects the anomaly only.
    long annualEquation =
      FixedMath.multiply(annualEquationAmplitude, sinSunAnomaly);

    // Corrected anomaly of the moon, in radians.
    long moonAnomaly =
      FixedMath.toRadians(
        meanAnomaly + evection - annualEquation -
        FixedMath.multiply(anomalySunCorrection, sinSunAnomaly));

    // Adds the equation of centre 6.2886·sin(M′) and the 0.214·sin(2M′) term to the mean
    // longitude. moonAnomaly is already in radians, so 2 * moonAnomaly needs no further
    // conversion.
    long correctedLongitude =
      meanLongitude + evection +
      FixedMath.multiply(equationOfCentreAmplitude, FixedMath.sin(moonAnomaly)) -
      annualEquation +
      FixedMath.multiply(doubleAnomalyAmplitude, FixedMath.sin(2 * moonAnomaly));

    // True longitude of the moon in its orbit.
    long lunarLongitude =
      correctedLongitude +
      FixedMath.multiply(variationAmplitude,
        FixedMath.sin(2 * FixedMath.toRadians(correctedLongitude - sunLongitude)));

    // Corrected longitude of the node.
    long nodeLongitude =
      FixedMath.modulo(
        moonNodeLongitude - FixedMath.multiply(nodeMotionRate, ticks),
        FixedMath.THREE_SIXTY) -
      FixedMath.multiply(nodeSunCorrection, sinSunAnomaly);

    // Project the orbit onto the ecliptic.
    long projectedY =
      FixedMath.multiply(
        FixedMath.sin(FixedMath.toRadians(lunarLongitude - nodeLongitude)),
        FixedMath.cos(FixedMath.toRadians(lunarInclination)));

    // Together with the numerator above, this forms atan2(sin(λ − N)·cos i, cos(λ − N)), the
    // longitude measured along the ecliptic from the node N.
    long projectedX =
      FixedMath.cos(FixedMath.toRadians(lunarLongitude - nodeLongitude));

    // Longitude is the projected angle plus the node (not wrapped). Latitude is asin(sin(λ −
    // N)·sin i).
    moonPosition = new GeoPosition(
      FixedMath.toDegrees(FixedMath.atan2(projectedY, projectedX)) +
        nodeLongitude,
      FixedMath.toDegrees(FixedMath.asin(FixedMath.multiply(
        FixedMath.sin(FixedMath.toRadians(lunarLongitude - nodeLongitude)),
        FixedMath.sin(FixedMath.toRadians(lunarInclination))))));

    // Store the phase/elongation of the Moon.
    moonElongation = lunarLongitude - sunLongitude;
  } // computeMoon

  /**
   * computeOrbit reports through shared fields that each call overwrites. The Earth results
   * are therefore copied into the earth fields before any planet is computed.
   */
  private void initPlanets(int planetIndex)
  {
    if (planetPositions == null)
    {
      // Every planet needs the Earth's orbit (row 0), so compute it once.
      planetPositions = new GeoPosition[9];

      computeOrbit(
        0,
        planetElements[0][0],
        planetElements[0][1],
        planetElements[0][2],
        planetElements[0][3],
        planetElements[0][4]);

      earthLongitude = orbitLongitude;
      earthAnomaly = orbitAnomaly;
      earthRadius = orbitRadius;
    } // if

    // Each planet is computed at most once until the caches are cleared.
    if (planetPositions[planetIndex] != null)
      return;

    computePlanetPosition(
      planetIndex,
      planetElements[planetIndex][0],
      planetElements[planetIndex][1],
      planetElements[planetIndex][2],
      planetElements[planetIndex][3],
      planetElements[planetIndex][4],
      planetElements[planetIndex][5],
      planetElements[planetIndex][6]);
  } // initPlanets

  /**
   * Reads orbitLongitude, orbitAnomaly and orbitRadius immediately after
   * computeOrbit. Any computeOrbit call in between would replace them.
   */
  private void computePlanetPosition(
    int planetIndex,
    long period,
    long meanLongitude,
    long perihelionLongitude,
    long eccentricity,
    long distance,
    long inclination,
    long ascendingNode)
  {
    // Heliocentric orbit first, then converted to geocentric coordinates.
    computeOrbit(
      planetIndex, period, meanLongitude, perihelionLongitude,
        eccentricity, distance);

    long longitude = orbitLongitude;
    long radius = orbitRadius;

    long inclinationRadians = FixedMath.toRadians(inclination);

    long nodeDistance = FixedMath.toRadians(longitude - ascendingNode);

    long sinNodeDistance = FixedMath.sin(nodeDistance);
    // Holds asin(sin(l − Ω)·sin i), where l is the orbital longitude and Ω the ascending node.
    long heliocentricLatitude = FixedMath.toDegrees(
      FixedMath.asin(FixedMath.multiply(sinNodeDistance, FixedMath.sin(inclinationRadians))));
    // Holds atan2(sin(l − Ω)·cos i, cos(l − Ω)) + Ω, wrapped into [0, 360).
    long heliocentricLongitude = FixedMath.modulo(
      FixedMath.toDegrees(FixedMath.atan2(
        FixedMath.multiply(sinNodeDistance, FixedMath.cos(inclinationRadians)),
        FixedMath.cos(nodeDistance)))
      + ascendingNode, FixedMath.THREE_SIXTY);
    // The orbital radius times the cosine of the angle from asin above.
    long projectedRadius = FixedMath.multiply(radius,
      FixedMath.cos(FixedMath.toRadians(heliocentricLatitude)));

    // Compares the planet's orbital radius with the Earth's. A smaller radius takes this branch
    // and a larger or equal one takes the else branch. Each branch builds the geocentric longitude
    // differently.
    if (radius < earthRadius)
    {
      long longitudeDifference = FixedMath.toRadians(earthLongitude - heliocentricLongitude);

      long sinTerm = FixedMath.multiply(projectedRadius, FixedMath.sin(longitudeDifference));
      long cosTerm = FixedMath.multiply(projectedRadius, FixedMath.cos(longitudeDifference));

      long correction = FixedMath.toDegrees(FixedMath.atan(
        FixedMath.divide(sinTerm,earthRadius - cosTerm)));

      long geocentricLongitude = FixedMath.modulo(FixedMath.ONE_EIGHTY +
        earthLongitude + correction, FixedMath.THREE_SIXTY);

      long latitudeRadians = FixedMath.toRadians(heliocentricLatitude);
      long geocentricLatitude = FixedMath.toDegrees(FixedMath.atan(
        FixedMath.divide(
          FixedMath.multiply(FixedMath.multiply(projectedRadius,
            FixedMath.tan(latitudeRadians)),
          FixedMath.sin(FixedMath.toRadians(geocentricLongitude -
          heliocentricLongitude))),
        FixedMath.multiply(earthRadius,FixedMath.sin(-longitudeDifference)))));

      // GeoPosition takes longitude first and latitude second, as in computeSun.
      planetPositions[planetIndex] = new GeoPosition(
        geocentricLongitude, geocentricLatitude);
    } else {
      long longitudeDifference = FixedMath.toRadians(heliocentricLongitude - earthLongitude);
      long sinTerm = FixedMath.multiply(earthRadius, FixedMath.sin(longitudeDifference));
      long cosTerm= projectedRadius - FixedMath.multiply(earthRadius,
        FixedMath.cos(longitudeDifference));

      long correction = FixedMath.toDegrees(FixedMath.atan(FixedMath.divide(sinTerm, cosTerm)));

      long geocentricLongitude = FixedMath.modulo(
        correction + heliocentricLongitude, FixedMath.THREE_SIXTY);

      long latitudeRadians = FixedMath.toRadians(heliocentricLatitude);
      long geocentricLatitude = FixedMath.toDegrees(FixedMath.atan(
        FixedMath.divide(
          FixedMath.multiply(FixedMath.multiply(projectedRadius,
            FixedMath.tan(latitudeRadians)),
          FixedMath.sin(FixedMath.toRadians(geocentricLongitude -
          heliocentricLongitude))),
          FixedMath.multiply(earthRadius,FixedMath.sin(longitudeDifference)))));

      planetPositions[planetIndex] =
        new GeoPosition(geocentricLongitude, geocentricLatitude);
    } // if
  } // computePlanetPosition

  /**
   * Writes its results into orbitLongitude, orbitAnomaly and orbitRadius instead of
   * returning them. The mean anomaly is the solar mean motion divided by the period in years, so a
   * 2-year period advances 180 degrees per tropical year. The longitude adds 2e·sin(...) in
   * degrees. The radius is a(1 − e²)/(1 + e·cos ν). For the Earth row (a = 1, e = 0.016713) at ν =
   * 0 this gives about 0.9833.
   */
  private void computeOrbit(
    int planet,
    long period,
    long meanLongitude,
    long perihelionLongitude,
    long eccentricity,
    long distance)
  {
    // Mean anomaly of the orbit: the sun's mean motion divided by the orbital
    // period.
    long meanAnomaly = FixedMath.modulo(
      FixedMath.divide(FixedMath.divide(ticks * 360, tropicalYear), period),
      FixedMath.THREE_SIXTY);

    // Orbital longitude, corrected for the eccentricity.
    orbitLongitude = FixedMath.modulo(meanAnomaly +
      (FixedMath.toDegrees(FixedMath.multiply(eccentricity,
        FixedMath.sin(FixedMath.toRadians(FixedMath.modulo(
          meanAnomaly + meanLongitude - perihelionLongitude,
        FixedMath.THREE_SIXTY))))) * 2) + meanLongitude,
      FixedMath.THREE_SIXTY);

    // Anomaly measured from the perihelion.
    orbitAnomaly = orbitLongitude - perihelionLongitude;

    // Radius of the elliptical orbit at this anomaly.
    orbitRadius = FixedMath.divide(
      FixedMath.multiply(distance, FixedMath.ONE -
        FixedMath.multiply(eccentricity, eccentricity)),
      FixedMath.ONE + FixedMath.multiply(eccentricity,
        FixedMath.cos(FixedMath.toRadians(orbitAnomaly))));
  } // computeOrbit
} // CelestialClock

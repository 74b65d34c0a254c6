package unnamed;

/**
 * A point on Earth in degrees. The longitude is wrapped and the latitude clamped whenever it is
 * set.
 */
public class GeoLocation
  {
  /**
  * Longitude , in degrees.
  */
  public long longitude;

  /**
  * Latitude, in degrees.
  */
  public long latitude;

  /**
  * Sine of the latitude.
  */
  private long sinLatitude;

  /**
  * Cosine of the latitude.
  */
  private long cosLatitude;

  /**
  * Largest latitude allowed, in degrees.
  */
  private static final long maxLatitude = FixedMath.fromFraction(899, 10);

  /**
  * Constructs a new location, giving an initial latitude and longitude.
  */
  public GeoLocation(long longitude, long latitude)
  {
    setCoordinates(longitude, latitude);
  } // GeoLocation

  public final long localSiderealTime(long ticks)
  {
    // Longitude / 15 converts degrees to hours, so 30 degrees east adds 2 hours.
    return FixedMath.modulo(
      CelestialClock.siderealTime(ticks) +
      longitude /
      (15),
      FixedMath.fromInt(24));
  } // localSiderealTime

  public final long getLatitude()
  {
    return latitude;
  } // getLatitude

  public final long getSinLatitude()
  {
    return sinLatitude;
  } // getSinLatitude

  public final long getCosLatitude()
  {
    return cosLatitude;
  } // getCosLatitude

  public final long getLongitude()
  {
    return longitude;
  } // getLongitude

  public final void setCoordinates(long newLongitude, long newLatitude)
  {
      // Longitude is wrapped into the ±180 range. Latitude stops at ±89.9, short of the poles.
      longitude = FixedMath.wrapRange(newLongitude, -FixedMath.ONE_EIGHTY, FixedMath.ONE_EIGHTY);
      latitude = FixedMath.clamp(newLatitude, -maxLatitude, maxLatitude);
      long latRad = FixedMath.toRadians(latitude);

      sinLatitude = FixedMath.sin(latRad);
      cosLatitude = FixedMath.cos(latRad);
    } // setCoordinates
  } // GeoLocation

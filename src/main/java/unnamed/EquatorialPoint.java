/*
 * Holds a sky position as right ascension and declination in fixed-point degrees, along with the
 * sine and cosine of the declination. A position is either given directly or rotated from ecliptic
 * longitude and latitude through the axial tilt. Both paths end in setEquatorial, which wraps,
 * clamps and refreshes the cached sine and cosine. Writing the public fields directly leaves those
 * cached values unchanged.
 */
package unnamed;

public class EquatorialPoint
{
  /**
  * Right ascension of the object.
  */
  public long rightAscension;

  /**
  * Declination of the object.
  */
  public long declination;

  /**
  * Sine of the declination.
  */
  private long sinDeclination;

  /**
  * Cosine of the declination.
  */
  private long cosDeclination;

  /**
  * Sine of the obliquity of the ecliptic.
  */
  private static final long sinObliquity =
    FixedMath.sin(FixedMath.toRadians(CelestialClock.axialTilt));

  /**
  * Cosine of the obliquity of the ecliptic.
  */
  private static final long cosObliquity =
    FixedMath.cos(FixedMath.toRadians(CelestialClock.axialTilt));

  public EquatorialPoint(long rightAscension, long declination)
  {
      setEquatorial(rightAscension, declination);
    } // EquatorialPoint
  
  public EquatorialPoint(GeoPosition position)
  {
      setFromEcliptic(position);
  } // EquatorialPoint
  
  public final long getCosDeclination()
  {
    return cosDeclination;
  } // getCosDeclination
  
  public final long getDeclination()
  {
    return declination;
  } // getDeclination
  
  public final long getSinDeclination()
  {
    return sinDeclination;
  } // getSinDeclination

  public final long getRightAscension()
  {
    return rightAscension;
  } // getRightAscension
  
  public final long hourAngle(GeoLocation location, long currentTime)
  {
    // Sidereal time is in hours, and multiplying by 15 turns it into degrees. Example: 2 h with
    // right ascension 40 gives 30 − 40 = −10, which wraps to 350.
    return FixedMath.modulo(location.localSiderealTime(currentTime) * 15 -
      rightAscension,
      FixedMath.THREE_SIXTY);
  } // hourAngle

  public final void setFromEcliptic(GeoPosition position)
  {
    // Translate.
    long lambda = FixedMath.toRadians(position.getLongitude());
    long beta = FixedMath.toRadians(position.getLatitude());
    long sinBeta = FixedMath.sin(beta);
    long cosBeta = FixedMath.cos(beta);
    long sinLambda = FixedMath.sin(lambda);
    // Applies the ecliptic-to-equatorial rotation sin δ = sin β cos ε + cos β sin ε sin λ, where ε
    // is the axial tilt.
    long sinDec =
      FixedMath.multiply(sinBeta, cosObliquity) +
      FixedMath.multiply(FixedMath.multiply(cosBeta, sinObliquity), sinLambda);
    long tanBeta = 1099511627775L;


    // When cos β comes out zero the division is skipped and tanBeta keeps its preset value.
    if (FixedMath.abs(cosBeta) != 0)
    {
      tanBeta = FixedMath.divide(sinBeta, cosBeta);
    }
			// atan2 keeps the quadrant of α = atan2(sin λ cos ε − tan β sin ε, cos λ);
			// setEquatorial then wraps the result into 0 to 360.
			long rightAscension = FixedMath.toDegrees(
        FixedMath.atan2(
          FixedMath.multiply(sinLambda, cosObliquity) -
					FixedMath.multiply(tanBeta, sinObliquity),
				  FixedMath.cos(lambda)));

      setEquatorial(rightAscension, FixedMath.toDegrees(FixedMath.asin(sinDec)));
    } // setFromEcliptic

  public final void setEquatorial(long rightAscension, long declination)
  {
    this.rightAscension = FixedMath.modulo(rightAscension, FixedMath.THREE_SIXTY);

    // The declination is clamped to ±90 first, and the sine and cosine are taken from the clamped
    // value, so the cached values match the stored field.
    this.declination = FixedMath.clamp(declination, -FixedMath.NINETY, FixedMath.NINETY);
      long dRad = FixedMath.toRadians(this.declination);

      sinDeclination = FixedMath.sin(dRad);
      cosDeclination = FixedMath.cos(dRad);
    } // setEquatorial
  } // EquatorialPoint

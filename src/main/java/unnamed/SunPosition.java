package unnamed;

/**
 * Horizontal position (azimuth and altitude) of a celestial body
 * as seen by an observer.
 */
 
public class SunPosition {
	public long azimuth;
	public long altitude;

	public SunPosition(long newAzimuth, long newAltitude) {
		setValues(newAzimuth, newAltitude);
	}

	public SunPosition(EquatorialPoint currentSun, GeoLocation viewer, long ticks) {
		computeFrom(currentSun, viewer, ticks);
	}
	
	/**
	 * Returns the altitude above the local horizon.
	 * @return altitude
	 */
	public final long getAltitude() {
		return altitude;
	}

	/**
	 * Returns the azimuth.
	 * @return azimuth
	 */
	public final long getAzimuth() {
		return azimuth;
	}

	/**
	 * Computes the horizontal position.
	 * @param currentSun The body's equatorial position
	 * @param viewer The observer's position
	 * @param ticks The current time
	 */
	public void computeFrom(EquatorialPoint currentSun, GeoLocation viewer, long ticks) {
		long hourAngle = FixedMath.toRadians(currentSun.hourAngle(viewer, ticks));
		final long cosDeclination = currentSun.getCosDeclination();
		final long cosColatitude = viewer.getSinLatitude();
		final long sinColatitude = viewer.getCosLatitude();
		// This value is passed to asin, so it serves as the sine of the altitude. sineAltitude
		// then holds the altitude angle in radians.
		final long cosAltitude = FixedMath.multiply(cosDeclination, sinColatitude)
				+ FixedMath.multiply(FixedMath.multiply(currentSun.getSinDeclination(),
						cosColatitude), FixedMath.cos(hourAngle));
		final long sineAltitude = FixedMath.asin(cosAltitude);
		final long denominator = FixedMath.multiply(cosColatitude, FixedMath.cos(sineAltitude));
		final long cosAzimuth = FixedMath.divide(
				// numerator
				cosDeclination - FixedMath.multiply(sinColatitude, cosAltitude),
				// denominator, substituting 0 with a very small number 
				(denominator == 0) ? FixedMath.fromFraction(1, 1000000) : denominator);
		// Fixed-point rounding can push the value just past ±1, where acos is undefined.
		long cappedAngle = FixedMath.clamp(cosAzimuth, -FixedMath.ONE, FixedMath.ONE); // cap rounding errors
		long alpha = FixedMath.acos(cappedAngle);
		// mirror the azimuth when the hour angle's sine is positive
		if (FixedMath.sin(hourAngle) > 0) alpha = 2 * FixedMath.PI - alpha;
		setValues(FixedMath.toDegrees(alpha), FixedMath.toDegrees(sineAltitude));
	}
	
   public final void setValues(long newAzimuth, long newAltitude) {
        // Both constructors go through this. Azimuth ends in [0, 360) and altitude in [-90, 90].
        azimuth = FixedMath.modulo(newAzimuth, FixedMath.THREE_SIXTY);
        altitude = FixedMath.clamp(newAltitude, -FixedMath.NINETY, FixedMath.NINETY);
	}

}

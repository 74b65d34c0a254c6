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

	public SunPosition(EquatorialPoint body, GeoLocation viewer, long ticks) {
		computeFrom(body, viewer, ticks);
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
	 * @param body The body's equatorial position
	 * @param viewer The observer's position
	 * @param ticks The current time
	 */
	public void computeFrom(EquatorialPoint body, GeoLocation viewer, long ticks) {
		long hourAngle = FixedMath.toRadians(body.hourAngle(viewer, ticks));
		final long sinDeclination = body.getSinDeclination();
		final long cosLatitude = viewer.getCosLatitude();
		final long sinLatitude = viewer.getSinLatitude();
		final long sinAltitude = FixedMath.multiply(sinDeclination, sinLatitude)
				+ FixedMath.multiply(FixedMath.multiply(body.getCosDeclination(),
						cosLatitude), FixedMath.cos(hourAngle));
		final long altitudeRadians = FixedMath.asin(sinAltitude);
		final long denominator = FixedMath.multiply(cosLatitude, FixedMath.cos(altitudeRadians));
		final long cosAzimuth = FixedMath.divide(
				// numerator
				sinDeclination - FixedMath.multiply(sinLatitude, sinAltitude),
				// denominator, substituting 0 with a very small number 
				(denominator == 0) ? FixedMath.fromFraction(1, 1000000) : denominator);
		// Fixed-point rounding can push the value just past ±1, where acos is undefined.
		long cappedAngle = FixedMath.clamp(cosAzimuth, -FixedMath.ONE, FixedMath.ONE); // cap rounding errors
		long alpha = FixedMath.acos(cappedAngle);
		// mirror the azimuth when the hour angle's sine is positive
		if (FixedMath.sin(hourAngle) > 0) alpha = 2 * FixedMath.PI - alpha;
		setValues(FixedMath.toDegrees(alpha), FixedMath.toDegrees(altitudeRadians));
	}
	
   public final void setValues(long newAzimuth, long newAltitude) {
        // Both constructors go through this. Azimuth ends in [0, 360) and altitude in [-90, 90].
        azimuth = FixedMath.modulo(newAzimuth, FixedMath.THREE_SIXTY);
        altitude = FixedMath.clamp(newAltitude, -FixedMath.NINETY, FixedMath.NINETY);
	}

}

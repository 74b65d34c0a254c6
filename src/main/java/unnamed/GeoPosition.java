package unnamed;

/**
 * A point on the surface of a celestial object
 */
public class GeoPosition {

	/**
	 * Longitude in degrees, wrapped to 0..360
	 */
	public long longitude;

	/**
	 * Latitude in degrees, clamped to -90..90
	 */
	public long latitude;

	public GeoPosition(long longitude, long latitude) {
		setPosition(longitude, latitude);
	}

	/**
	 * Returns latitude in degrees
	 */
	public final long getLatitude() {
		return latitude;
	}

	/**
	 * Returns longitude in degrees
	 */
	public final long getLongitude() {
		return longitude;
	}

	public final void setPosition(long longitude, long latitude) {
		// Longitude wraps into [0, 360), so 370 gives 10 and -10 gives 350; latitude is clamped,
		// not wrapped.
		this.longitude = FixedMath.modulo(longitude, FixedMath.THREE_SIXTY);
		this.latitude = FixedMath.clamp(latitude, -FixedMath.NINETY, FixedMath.NINETY);
	}
}

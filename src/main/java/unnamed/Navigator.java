package unnamed;

/**
 * Constants shared by the screens that navigate between charts, help and settings.
 */
public interface Navigator {

	/**
	 * Names of the bodies in the rows of CelestialClock's orbital elements: row 0 is the Earth,
	 * rows 1 to 8 are the planets by orbital period, which getPlanet and planet1..8.png follow.
	 */
	public static final String PLANET_NAMES[] = { "Earth", "Mercury", "Venus", "Mars", "Jupiter",
			"Saturn", "Uranus", "Neptune", "Pluto" };
}

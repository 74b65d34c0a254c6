/*
 * Checks the fixed-point astronomy against reference positions: the Sun's altitude and azimuth
 * seen from a CelestialClock, an ecliptic point turned into right ascension, Mercury's ecliptic
 * place, and the flat horizon chart's projection of the Sun. Each fixed-point result goes through
 * degrees() and is compared within a tolerance of a third of a degree up to two degrees.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

/**
 * Positions against reference values, to within a degree.
 */
public class AstronomyTest {

	/**
	 * Divides as a double, so fractions of a degree survive instead of being cut off as a long
	 * division would.
	 */
	private static double degrees(long fixed) {
		return fixed / (double) FixedMath.ONE;
	}

	/**
	 * A fresh clock for each instant, at its default place, so the two readings in one test share
	 * no state.
	 */
	private static SunPosition sunAt(long millis) {
		CelestialClock clock = new CelestialClock(); // London: longitude 0, latitude 52 N
		clock.setDate(new Date(millis));
		return new SunPosition(new EquatorialPoint(clock.getSun()), clock.getLocation(), clock.getTicks());
	}

	@Test
	public void sunAltitudeAndAzimuthAtMidsummer() {
		SunPosition noon = sunAt(1119355200000L); // 2005-06-21 12:00 UT
		assertEquals(61.4, degrees(noon.getAltitude()), 0.5);
		assertEquals(176, degrees(noon.getAzimuth()), 1);
		SunPosition evening = sunAt(1119376800000L); // 18:00 UT
		assertEquals(18.6, degrees(evening.getAltitude()), 0.5);
		assertEquals(285, degrees(evening.getAzimuth()), 1);
	}

	@Test
	public void rightAscensionOfAnEclipticPointSouthOfTheEcliptic() {
		EquatorialPoint moon = new EquatorialPoint(new GeoPosition(FixedMath.fromFraction(26074, 100),
				FixedMath.fromFraction(-453, 100)));
		assertEquals(259.6, degrees(moon.getRightAscension()), 0.3);
	}

	@Test
	public void mercuryStandsFarSouthOfTheEclipticWhereItsTiltTakesIt() {
		CelestialClock clock = new CelestialClock();
		clock.setDate(new Date(1153353600000L)); // 2006-07-20 00:00 UT
		assertEquals(-4.95, degrees(clock.getPlanet(1).getLatitude()), 0.3);
		assertEquals(114.4, degrees(clock.getPlanet(1).getLongitude()), 2);
	}

	@Test
	public void flatHorizonChartHasTheSunBelowTheHorizonAtWinterMidnight() throws Exception {
		// The flat horizon chart puts the altitude in screenY, so at midnight the winter Sun lies
		// 90 - 52 - 23.4 = 61.4 degrees below the horizon; resumeRendering and Phone.screen let
		// the chart take up the new date before the point is projected.
		Phone.startOnChart();
		HorizonChart chart = (HorizonChart) Phone.current();
		chart.clock.setDate(new Date(1135123200000L)); // 2005-12-21 00:00 UT
		chart.resumeRendering();
		Phone.screen();
		chart.setStarPosition(new EquatorialPoint(chart.clock.getSun()));
		assertEquals(-61.4, degrees(chart.screenY), 1);
	}
}

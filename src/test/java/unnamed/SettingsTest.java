/*
 * Fills in the Location and Date and time forms as a user would and checks what reaches the
 * chart's CelestialClock and the settings store under type 127. OK and Cancel return to the
 * settings list, which is why later steps select an entry again without the Settings command.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * Settings > Location and Settings > Date and time, as the user fills them in.
 */
public class SettingsTest {

	/**
	 * Opens the settings list from the chart and chooses the entry, returning the form it shows.
	 */
	private static Form open(String entry) throws Exception {
		Phone.command("Settings");
		Phone.select(entry);
		return (Form) Phone.current();
	}

	@Test
	public void locationIsKeptOnCancelAndOnOkSignedSavedAndShown() throws Exception {
		Phone.startOnChart();
		CelestialClock clock = ((ChartCanvas) Phone.current()).clock;
		Form form = open("Location");
		((TextField) form.get(1)).setString("75");
		// Cancel must throw the typed value away, leaving the longitude at 0.
		Phone.command("Cancel");
		assertEquals(0, clock.getLocation().getLongitude());
		Phone.select("Location");
		form = (Form) Phone.current();
		((TextField) form.get(1)).setString("75");
		((ChoiceGroup) form.get(2)).setSelectedIndex(1, true);
		((TextField) form.get(3)).setString("33");
		((ChoiceGroup) form.get(4)).setSelectedIndex(1, true);
		// The second choice of each hemisphere group makes the value negative: 75 becomes -75 and
		// 33 becomes -33, and the latitude is stored as a fixed-point long under key 2.
		Phone.command("OK");
		assertEquals(FixedMath.fromInt(-75), clock.getLocation().getLongitude());
		assertEquals(FixedMath.fromInt(-33), clock.getLocation().getLatitude());
		assertEquals(FixedMath.fromInt(-33), Phone.app.getSettings().getLong((byte) 127, (byte) 2, 0));
		// The reopened form shows the magnitude without sign, with the hemisphere carried by the
		// choice.
		Phone.select("Location");
		form = (Form) Phone.current();
		assertEquals("75", ((TextField) form.get(1)).getString());
		assertTrue(((ChoiceGroup) form.get(2)).isSelected(1));
	}

	@Test
	public void dateInRangeIsAppliedAndOutOfRangeKeepsTheFormOpen() throws Exception {
		Phone.startOnChart();
		CelestialClock clock = ((ChartCanvas) Phone.current()).clock;
		Form form = open("Date and time");
		Date date = new Date(1119355200000L); // 2005-06-21 12:00 UT
		((DateField) form.get(0)).setDate(date);
		((TextField) form.get(2)).setString("-30");
		// The offset of -30 is stored as a plain number under key 4, not in fixed point.
		Phone.command("OK");
		assertEquals(date, clock.getDate());
		assertEquals(-30, Phone.app.getSettings().getLong((byte) 127, (byte) 4, 0));
		Phone.select("Date and time");
		form = (Form) Phone.current();
		((DateField) form.get(0)).setDate(new Date(1420070400000L)); // 2015-01-01
		// A date outside the supported range raises an alert; dismissing it returns to the same
		// form, and the clock keeps the earlier date.
		Phone.command("OK");
		assertEquals("Date is out of range.", ((Alert) Phone.current()).getString());
		Phone.dismiss();
		assertSame(form, Phone.current());
		assertEquals(date, clock.getDate());
	}
}

/*
 * Builds one of two settings forms, chosen by the constructor flag: a date-and-time form with a
 * "Now" correction in minutes, or a location form in whole degrees with East/West and North/South
 * choices. Only the chosen form's fields are created and the others stay null. validate and
 * onConfirm use those null checks to tell which form is open. On confirm the values go into the
 * shared CelestialClock and are saved through the app, and then the chart screen, if one was
 * given, resumes rendering. The constructor displays the form itself, so building one is enough to
 * open it.
 */
package unnamed;

import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.TextField;

import solmetix.flu.ui.FluApp;
import solmetix.uSolun.USolun;

public final class SettingsEditor extends AppForm
{
    private ChartScreen screen;
    private CelestialClock clock;

    // Control for the date dialog.
    private DateField dateField;

    // Controls for the location dialog, plus the date dialog's 'Now' correction field.
    private TextField longitudeField;
    private TextField latitudeField;
    private TextField nowCorrectionField;
    private ChoiceGroup eastWestChoice;
    private ChoiceGroup northSouthChoice;
    private USolun solunApp;

    public SettingsEditor(FluApp app, CelestialClock clock, ChartScreen screen,
                          boolean showDateTimeSettings) {
        super(app, showDateTimeSettings ? "Date" : "Location");
        this.screen = screen;
        this.clock = clock;
        // The app must be a USolun; any other FluApp fails this cast during construction.
        solunApp = (USolun) app;
        if (showDateTimeSettings) {
            TimeZone tz = TimeZone.getDefault();

            // The label shows the default time zone, the zone the picker and the chosen date are
            // shown in.
            this.dateField = new DateField("Display date (" + tz.getID() + "):",
                                           DateField.DATE_TIME);
            this.dateField.setDate(clock.getDate());
            this.append(this.dateField);

            this.append("If the 'Now' option does give the correct time for the above time zone on your phone, enter the number of minutes to add to the time here...\n");
            // The field starts at the clock's current offset and accepts at most five numeric
            // characters.
            this.nowCorrectionField = new TextField("'Now' correction:",
                                                    Long.toString(clock.getClockOffset()),
                                                    5, TextField.NUMERIC);
            this.append(this.nowCorrectionField);

        } else {
            this.append("Enter your location to the nearest degree.");
            GeoLocation loc = clock.getLocation();

            // The field shows the rounded magnitude and the choice group holds the sign; for
            // example, a longitude of -4 shows "4" with West selected.
            int longitude = FixedMath.roundToInt(loc.getLongitude());
            this.longitudeField = new TextField("Longitude:",
                                                Integer.toString(Math.abs(longitude)),
                                                4, TextField.NUMERIC);
            this.append(this.longitudeField);
            this.eastWestChoice = new ChoiceGroup("East/West:", ChoiceGroup.EXCLUSIVE,
                                                  new String[] { "East", "West" }, null);
            this.eastWestChoice.setSelectedIndex(longitude < 0 ? 1 : 0, true);
            this.append(this.eastWestChoice);

            int latitude = FixedMath.roundToInt(loc.getLatitude());
            this.latitudeField = new TextField("Latitude:",
                                               Integer.toString(Math.abs(latitude)),
                                               3, TextField.NUMERIC);
            this.append(this.latitudeField);
            this.northSouthChoice = new ChoiceGroup("North/South:", ChoiceGroup.EXCLUSIVE,
                                                    new String[] { "North", "South" }, null);
            this.northSouthChoice.setSelectedIndex(latitude < 0 ? 1 : 0, true);
            this.append(this.northSouthChoice);
        }
        this.addCommands(true);
        this.show();
    }

    /**
     * Only the date form is checked, and an unset date or one that CelestialClock rejects blocks
     * confirmation. The location form always passes.
     */
    public boolean validate() {
        if (this.dateField != null) {
            Date date = this.dateField.getDate();
            if (date == null || !CelestialClock.isSupportedDate(date)) {
                this.showError("Date is out of range.");
                return false;
            }
        }
        return true;
    }

    public void onConfirm() {
        if (this.dateField != null) {
            this.clock.setDate(this.dateField.getDate());
            this.clock.setClockOffset
                (FixedMath.roundToInt(FixedMath.parse(this.nowCorrectionField.getString())));
            solunApp.saveTime(this.clock);
        }
        if (this.longitudeField != null) {
            // Index 1 (West or South) negates the entered magnitude, so east and north are
            // positive, the same convention the constructor uses when it splits the sign out.
            GeoLocation loc = new GeoLocation
                (FixedMath.parse(this.longitudeField.getString())
                 * (this.eastWestChoice.isSelected(1) ? -1 : 1),
                 FixedMath.parse(this.latitudeField.getString())
                 * (this.northSouthChoice.isSelected(1) ? -1 : 1));
            clock.setLocation(loc);
            solunApp.saveLocation(loc);
        }
        // screen may be null, in which case nothing is redrawn.
        if (this.screen != null) this.screen.resumeRendering();
    }
}

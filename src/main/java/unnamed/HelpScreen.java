/*
 * Builds a help menu from HELP_TOPICS captions plus two fixed entries, chart symbols and about,
 * and pushes it on the FluApp screen stack as soon as it is constructed by show. Choosing an entry
 * opens an AppForm holding that topic's paragraphs or the planet images with their names, or an
 * about alert. showWelcome and showAbout both go through showAlert, which adds the logo when it
 * loads and keeps the alert up until dismissed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import solmetix.flu.ui.FluApp;

public final class HelpScreen implements CommandListener, Navigator {

	/**
	 * Each row holds a caption at index 0 followed by paragraphs appended in order; a new row gets
	 * a list entry automatically, and the two fixed entries stay last because commandAction finds
	 * them by position from the end.
	 */
	private static final String HELP_TOPICS[][] = {
	// Caption, Text ...
			{ "General usage",
					"Enter your longitude and latitude on the 'Settings -> Location' panel.\n",
					"Use 'Now' (or press Fire) to refresh display for current time.\n",
					"Press Game A and Game B to go forward or backward one hour.\n",
					"Use 'Settings -> Date and time' to display another time or date." },
			{ "Chart display",
					"Shows sky at your location. Choose between 'Flat horizon', 'Whole sky' and 'Star atlas' views.\n",
					"Use arrow keys or tap display to change direction.\n",
					"Press Game C to change view. Press Game D to change zoom.\n",
					"Use 'Settings -> Chart settings' to configure display." },
			{ "Moon display", "Use 'Show moon' to display current moon phase.\n",
					"Use 'Back' or press Game D to return." },
			{ "Map display",
					"Use 'Show map' to display world map with day/night.\n",
					"Use arrow keys or tap display to move your location.\n",
					"Use 'Back' or press Game D to return." },
			{ "Day chart",
					"Use 'Show day chart' to show altitude of sun, moon and main planets over 24 hours.\n",
					"Vertical axis shows current time. Object rises or sets where it crosses the horizontal axis.\n",
					"Use Game A and Game B or tap display to change time.\n",
					"Use 'Back' or press Game D to return." },
			{
					"Keys help",
					"All functions are available using command menu and the direction keys. Pen input may be used, if available.","Shortcuts to some functions are available via the 'Game' keys; some phones the key pad for these.",
					"For example, Nokia: 2-Up, 4-Left, 5-Fire, 6-Right, 7-Game A, 8-Down, 9-Game B, *-Game C, #-Game D." } };

	private FluApp app;

	/**
	 * The list is the screen that gets pushed; this object stays reachable only as that list's
	 * command listener.
	 */
	private HelpScreen(FluApp app) {
		this.app = app;
		List topics = new List("Help", Choice.IMPLICIT);
		for (int i = 0; i < HELP_TOPICS.length; i++) {
			topics.append(HELP_TOPICS[i][0], null);
		}
		topics.append("Chart symbols", null);
		topics.append("About Solun'-u", null);
		topics.addCommand(new Command("Back", Command.BACK, 1));
		topics.setCommandListener(this);
		this.app.pushScreen(topics);
	}

	public void commandAction(Command c, Displayable d) {
		if ("Back".equals(c.getLabel())) {
			app.popScreen();
		} else if (c == List.SELECT_COMMAND) {
			List topics = (List) d;
			int i = topics.getSelectedIndex();
			// Are we at the list item for Chart Symbols page?
			if (i == topics.size() - 2) {
				showTopic(-1);
			} else if (i == topics.size() - 1) {
				showAbout(app);
			} else {
				showTopic(i);
			}
		}
	}

	// Show topic at index i in helpTopics, or the chart symbols if negative
	private void showTopic(int i) {
		AppForm helpDetails;
		// Ordinary text topic
		if (i >= 0) {
			helpDetails = new AppForm(app, HELP_TOPICS[i][0]);
			for (int j = 1; j < HELP_TOPICS[i].length; j++) {
				helpDetails.append(HELP_TOPICS[i][j]);
			}
		}
		// List of chart symbols
		else {
			helpDetails = new AppForm(app, "Chart symbols");
			try {
				// Pairs images planet1 to planet8 with PLANET_NAMES[1..8]; an IOException ends the
				// loop, and the form still opens with whatever was appended so far.
				for (int j = 1; j <= 8; j++) {
					helpDetails.append(Image.createImage("/solmetix/uSolun/images/" + "planet" + j
							+ ".png"));
					helpDetails.append(" " + Navigator.PLANET_NAMES[j] + ".\n");
				}
			} catch (IOException ex) {
			} // Ignore errors
		}
		// Only a Back command is added, so AppForm pops this form when it is selected.
		helpDetails.addCommands(false);
		helpDetails.show();
	}

	public static final void show(FluApp app) {
		new HelpScreen(app);
	}

	// Welcome panel
	public static final void showWelcome(FluApp app) {
		showAlert("Welcome",
				"Welcome to Solun'-u!\nThe initial set up is for London, UK. "
						+ "Select 'Settings' and then 'Location' to set your location.", app);
	}

	private static final void showAbout(FluApp app) {
		// The version comes from the MIDlet-Version application property.
		showAlert("Solun'-u", "Solun'-u " + app.getAppProperty("MIDlet-Version")
				+ "\nFreeware\n(C) 2001, 2005\n"
				+ "Alex Sample\nwww.sample-software.example" + "\nYou assume total responsibility and risk associated with this software. "
				+ "Do not use for navigation. Accuracy is not guaranteed. For entertainment use only.", app );
	}

	private static final void showAlert(String title, String text, FluApp app) {
		Image logo;
		try {
			logo = Image.createImage("/solmetix/uSolun/images/usolun.png");
		} catch (IOException ie) {
			logo = null;
		}
		Alert alert = new Alert(title, text, logo, null);
		// A missing logo leaves the image null, and the alert is shown without one.
		alert.setTimeout(Alert.FOREVER);
		app.showAlert(alert);
	}
}

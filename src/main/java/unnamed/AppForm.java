package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

import solmetix.flu.ui.FluApp;

/**
 * Form that keeps reference to its FluApp and closes itself and performs
 * callback, if Ok or Back command selected
 */
public class AppForm extends Form implements CommandListener {
	
	public FluApp app;

	public AppForm(FluApp app, String title) {
		super(title);
		this.app = app;
		setCommandListener(this);
	}

	public int append(Item item) {
		return super.append(item);
	}

	public void commandAction(Command c, Displayable d) {
		// Cancel and Continue close without validating or calling back. Back and OK validate first
		// and leave the form open on failure.
		if (c.getLabel().equals("Cancel")) {
			close();
		} else if (c.getLabel().equals("Continue")) {
			close();
		} else if (c.getLabel().equals("Back") || c.getLabel().equals("OK")) {
			// Validation fails
			if (!validate()) {
				return;
			}
			// The form is popped before onConfirm runs.
			close();
			onConfirm();
		} else {
			// Any other label only shows a two-second alert, so subclasses adding commands must
			// override this method.
			Alert alert = new Alert("Unknown action", c.getLabel(), null, null);
			alert.setTimeout(2000);
			app.showAlert(alert);
		}
	}

	public void show() {
		app.pushScreen(this);
	}

	/**
	 * Return false if something's wrong (show an appropriate message)
	 */

	public boolean validate() {
		return true;
	}

	/**
	 * Callback after the form has closed once validation passed
	 */
	public void onConfirm() {
	}

	public void close() {
		app.popScreen();
	}

	public final void addCommands(boolean hasCancel) {
		if (hasCancel) {
			// OK uses the BACK type so it takes the back slot; without a cancel, only Back is
			// added.
			addCommand(new Command("OK", Command.BACK, 1));
			addCommand(new Command("Cancel", Command.SCREEN, 1));
		} else {
			addCommand(new Command("Back", Command.BACK, 1));
		}
	}

	public final void showError(String s) {
		Alert alert = new Alert("Error", s, null, AlertType.ERROR);
		app.showAlert(alert);
	}
}

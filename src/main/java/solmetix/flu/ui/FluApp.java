package solmetix.flu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ScreenCanvas;
import unnamed.SettingsStore;
import unnamed.TimedTask;

/**
 * Base class for J2ME MIDlets with some useful functionality.
 */
public class FluApp extends MIDlet {
	/**
	 * At most 16 screens can be stacked. pushScreen does no bounds check, so callers must keep
	 * nesting within this limit.
	 */
	private final static int MAX_STACK_SIZE = 16;
	private Displayable[] stack = new Displayable[MAX_STACK_SIZE];
	/**
	 * Slot of the top screen; -1 means the stack is empty.
	 */
	private int index = -1;
	private Display display;
	private boolean initialized = false;
	private boolean firstRun = true;
	private SettingsStore settingsStore;
	/**
	 * Off-screen buffer and render flags are shared by every ScreenCanvas of this app. They are
	 * reset whenever an enabled canvas is pushed or removed, so the next paint renders afresh.
	 */
	public Image buffer = null;
	public boolean bufferReady = false;
	public boolean rendering = false;
	private TimedTask renderTimer;
	
	/* Opens the settings store with the given name. */
	public void openSettings(String name) {
		settingsStore = new SettingsStore(name);
	}

	public SettingsStore getSettings() {
		return settingsStore;
	}

	/* ***** MIDlet Methods ***** */

	public void startApp() throws MIDletStateChangeException {
		// startApp runs again after pauseApp. From the second call on, firstRun is false, so
		// subclasses initialize only once.
		if (initialized) {
			firstRun = false; 
		} else {
			initialized = true;
			display = Display.getDisplay(this);
		}
		if (index >= 0) {
			if (display != null) {
				display.setCurrent(stack[index]);
			}
		}
		if (renderTimer != null) {
			renderTimer.startTicking();
		}
	}

	public void pauseApp() {
		if (renderTimer != null) {
			renderTimer.stopTicking();
		}
	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (renderTimer != null) {
			renderTimer.stopTicking();
		}
	}

	public final boolean isFirstRun() {
		return firstRun;
	}

	/* **** Application-Specific Methods ***** */

	public final void exit(boolean unconditional) {
		destroy(unconditional);
	}

	private final void destroy(boolean unconditional) {
		try {
			// If destroyApp throws, notifyDestroyed is skipped and the MIDlet keeps running.
			destroyApp(unconditional);
			notifyDestroyed();
		} catch (MIDletStateChangeException ex) {
			// ignore
		}
	}

	/**
	 * Called when stack becomes empty.
	 */
	public void onStackEmpty() {
	}

	/**
	 * Removes a screen from the stack; if it was the top one,
	 * displays the next lower screen.
	 */
	public void removeScreen(int level) {
		resetRenderFlags(stack[level]);
		stack[level] = null;
		// Removing a lower slot leaves the current screen shown. Slots below may already be null
		// from earlier removals, so the walk skips them.
		if (level == index) {
			// find non-null screen
			while (index >= 0 && stack[index] == null) {
				index--;
			}
			if (index >= 0) {
				display.setCurrent(stack[index]);
				if (renderTimer != null && renderTimer.getDisplay() == stack[index]) {
					renderTimer.startTicking();
				}
			} else {
				index = -1;
				onStackEmpty();
			}
		}
	}

	/**
	 * Removes the top screen and displays the previous one on the stack.
	 */
	public final void popScreen() {
		removeScreen(index);
	}

	/**
	 * Pushes a new screen on the stack and displays it.
	 */
	public final void pushScreen(Displayable screen) {
		if (renderTimer != null && index >= 0 && renderTimer.getDisplay() == stack[index]) {
			renderTimer.stopTicking();
		}
		// A null screen leaves the stack unchanged.
		if (screen != null) {
			resetRenderFlags(screen);
			index++;
			stack[index] = screen;
			display.setCurrent(screen);
		}
	}

	private void resetRenderFlags(Displayable screen) {
		if (screen != null
				&& screen instanceof ScreenCanvas
				&& ((ScreenCanvas) screen).isEnabled()) {
			bufferReady = false;
			rendering = false;
		}
	}

	/**
	 * Displays the given alert.
	 */
	public final void showAlert(Alert alert) {
		display.setCurrent(alert);
	}

	/**
	 * Returns the MIDP display object.
	 */
	public final Display getDisplay() {
		return display;
	}
	
}

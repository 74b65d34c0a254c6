/*
 * Draws charts in two passes through one off-screen image held by the app. The first paint shows a
 * "Drawing..." screen, and endPaint queues run, whose repaint renders into the buffer. Later
 * paints only copy the finished buffer until resumeRendering or a screen push or removal clears
 * app.bufferReady and app.rendering. Back and Close commands go to the app's screen stack and
 * exit.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import solmetix.flu.ui.FluApp;

/**
 * Adds some common lower-level methods to the J2ME Canvas class.
 */
public abstract class ScreenCanvas extends Canvas implements CommandListener,
		Runnable {

	public FluApp app;
	/** A brief description of the component; may be shown in a title bar. */
	public String title = "";
	/** Background color used in charts and panels. */
	public int bgColor = 0xFFFFFF;
	public int fgColor = 0x000000;
	/**
	 * Only enabled canvases use the buffer. Disabled ones paint straight to the screen, and
	 * endPaint does nothing for them.
	 */
	private boolean enabled = false;

	public ScreenCanvas(FluApp newApp, boolean needBack, boolean needClose,
			String newTitle) {
		app = newApp;
		title = newTitle;
		if (needBack) {
			Command backCommand = new Command("Back", Command.BACK, 9);
			addCommand(backCommand);
		}
		if (needClose) {
			Command closeCommand = new Command("Close", Command.EXIT, 9);
			addCommand(closeCommand);
		}
		setCommandListener(this);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean status) {
		enabled = status;
	}

	public final void resumeRendering() {
		app.bufferReady = false;
		app.rendering = false;
		repaint();
	}

	public final Graphics beginPaint(Graphics realGraphics, String iconFilename) {
		if (!enabled) {
			return realGraphics;
		}
		// The buffer is shared by all screens, so a buffer of a different size is dropped and
		// recreated.
		if (app.buffer != null
				&& (app.buffer.getHeight() != getHeight() || app.buffer
						.getWidth() != getWidth())) {
			app.buffer = null;
		}
		if (app.bufferReady && app.buffer != null) {
			// Null tells the caller to skip drawing; endPaint then just copies the finished
			// buffer.
			return null;
		}
		if (app.buffer == null) {
			try {
				app.buffer = Image.createImage(getWidth(), getHeight());
			} catch (OutOfMemoryError ex) {
				app.buffer = null;
				return null;
			}
		}
		if (!app.rendering) {
			Image iconImage = null;
			int iconWidth = 0;
			int iconHeight = 0;
			try {
				if (iconFilename != null) {
					iconImage = Image.createImage(iconFilename);
				}
				if (iconImage != null) {
					iconWidth = iconImage.getWidth();
					iconHeight = iconImage.getHeight();
				}
			} catch (IOException ex) {
				// do nothing
				iconImage = null;
			}
			String warningText = "Drawing...";
			Font warningFont = Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int textCenterX = getWidth() / 2;
			int textCenterY = getHeight() / 2;
			int contentHeight = iconHeight + warningFont.getHeight();
			// Half the combined icon and text height, so the icon above and the text below are
			// centred as one block.
			int lineY = (contentHeight) / 2;
			
			realGraphics.setColor(0xffffff);
			realGraphics.fillRect(0, 0, getWidth(), getHeight());
			if (iconImage != null) {
				realGraphics
						.drawImage(iconImage, textCenterX, textCenterY - lineY, Graphics.TOP | Graphics.HCENTER);
			}
			realGraphics.setColor(0);
			realGraphics.setFont(warningFont);
			realGraphics.drawString(warningText, textCenterX, textCenterY + lineY, Graphics.BOTTOM
					| Graphics.HCENTER);
			return null;
		} else {
			return app.buffer.getGraphics();
		}
	}

	public final void endPaint(Graphics realGraphics) {
		if (enabled && app.buffer != null) {
			if (app.rendering) {
				app.bufferReady = true;
				realGraphics.drawImage(app.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				// run is queued on the display thread, and its repaint reaches beginPaint with
				// rendering set, which hands out the buffer's Graphics.
				app.rendering = true;
				app.getDisplay().callSerially(this);
			}
		}
	}

	public final void run() {
		repaint();
	}

	public void commandAction(Command c, Displayable disp) {
		// Commands are matched by label, so any other command shows an alert unless a subclass
		// overrides this method.
		if (c.getLabel().equals("Close")) {
			app.exit(false);
		} else if (c.getLabel().equals("Back")) {
			app.popScreen();
		} else {
			Alert alert = new Alert("Unknown action", c.getLabel(), null, null);
			app.showAlert(alert);
		}
	}

}

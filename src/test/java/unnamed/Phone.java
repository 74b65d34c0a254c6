package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import solmetix.uSolun.USolun;

/**
 * Starts the USolun MIDlet in MicroEmulator's headless mode, inside the test JVM, and drives it
 * as a user would: soft-key commands, keys and taps go through the emulator's display.
 */
final class Phone {
	static USolun app;
	static RecordStoreManager settings;

	/** Starts the MIDlet with a new, empty settings store. */
	static USolun start() throws Exception {
		return start(null);
	}

	/** Starts the MIDlet again on the given settings store (null for a new one). */
	static USolun start(RecordStoreManager store) throws Exception {
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common emulator = (Common) field.get(new Headless());
		emulator.initParams(new java.util.ArrayList(java.util.Arrays.asList(new String[] { "--rms", "memory",
				"--propertiesjad", "src/main/midlet/MANIFEST.MF",
				"--appclassloader", "system", "solmetix.uSolun.USolun" })),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		if (store != null) {
			emulator.setRecordStoreManager(store);
		}
		emulator.initMIDlet(true);
		app = (USolun) MIDletBridge.getCurrentMIDlet();
		settings = MIDletBridge.getRecordStoreManager();
		settle();
		settle();
		return app;
	}

	/** Starts the MIDlet and dismisses the welcome alert, leaving the first chart shown. */
	static USolun startOnChart() throws Exception {
		start();
		dismiss();
		return app;
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	/** Waits until the emulator's event queue has run what was put on it so far. */
	static void settle() throws InterruptedException {
		settle(null);
	}

	/** Runs the task on the emulator's event thread, where paints run too, and waits for it. */
	static void settle(final Runnable task) throws InterruptedException {
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		synchronized (done) {
			Display.getDisplay(app).callSerially(new Runnable() {
				public void run() {
					try {
						if (task != null) {
							task.run();
						}
					} finally {
						synchronized (done) {
							ran[0] = true;
							done.notifyAll();
						}
					}
				}
			});
			while (!ran[0]) {
				done.wait(5000);
			}
		}
	}

	static Displayable current() throws InterruptedException {
		settle();
		return Display.getDisplay(app).getCurrent();
	}

	static void dismiss() throws InterruptedException {
		command(javax.microedition.lcdui.Alert.DISMISS_COMMAND);
	}

	/** Selects the command with this label from the current screen's menu; fails if it has none. */
	static void command(String label) throws Exception {
		Displayable screen = current();
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		commands.setAccessible(true);
		java.util.Enumeration e = ((java.util.Vector) commands.invoke(screen, new Object[0])).elements();
		while (e.hasMoreElements()) {
			Command command = (Command) e.nextElement();
			if (command.getLabel().equals(label)) {
				command(command);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + screen);
	}

	static void command(Command command) throws InterruptedException {
		access().commandAction(command, current());
		settle();
	}

	/** Presses the key that the current canvas maps to the game action. */
	static void key(int gameAction) throws InterruptedException {
		access().keyPressed(((Canvas) current()).getKeyCode(gameAction));
		settle();
	}

	static void tap(int x, int y) throws InterruptedException {
		current();
		access().pointerPressed(x, y);
		settle();
	}

	/** Chooses the entry with this text in the current list. */
	static void select(String entry) throws Exception {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
			}
		}
		command(List.SELECT_COMMAND);
	}

	/** Paints the current canvas until its rendering is done, and returns the picture. */
	static Image screen() throws Exception {
		final Canvas canvas = (Canvas) current();
		final java.lang.reflect.Method paint = canvas.getClass().getMethod("paint", new Class[] { Graphics.class });
		final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		for (int i = 0; i < 3; i++) {
			settle(new Runnable() {
				public void run() {
					try {
						paint.invoke(canvas, new Object[] { image.getGraphics() });
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
		return image;
	}

	/** Counts the pixels of this colour in the picture. */
	static int count(Image image, int color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				n += pixel(image, x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}

package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import solmetix.flu.ui.FluApp;

/**
 * Base form for all chart screens
 */
public abstract class ChartScreen extends ScreenCanvas implements Navigator {

	// Palette of chart colours
	public static final int PALETTE[] = { 0x000000, 0xaaaaaa, 0x008080, 0x800000, 0x808000, 0x800080 };
	public CelestialClock clock;
	public boolean mono;
	public boolean nightMode;
	public int sunColor;
	public int lineColor;
	public int moonColor;
	public int labelColor;
	public int starColor;
	public int horizonColor;
	public int altColor;
	public int accentColor;
	public int outlineColor;
	public int markColor;
	public int[] colorPalette;
	public boolean reversed = false;
	public int centerX;
	public int centerY;
	public int width;
	public int height;

	public ChartScreen(FluApp app, CelestialClock clock, String title, boolean useCommandMenu) {
		super(app, !useCommandMenu, useCommandMenu, title);
		this.clock = clock;
		// mono must be set before applyTheme, which reads it.
		mono = app.getDisplay().numColors() <= 4;
		applyTheme();
		// commandAction matches these labels by text, so a rename must change both places.
		addCommand(new Command("Now", Command.SCREEN, 1));
		addCommand(new Command("Settings", Command.SCREEN, 7));
		addCommand(new Command("Help", Command.SCREEN, 9));
	}

	// Return a nonnegative modulus of first param by second param
	public static final int modInt(int n, int by) {
		// by must be positive for modulo to terminate; the result lies in 0..by-1.
		return FixedMath.toInt(FixedMath.modulo(FixedMath.fromInt(n), FixedMath.fromInt(by)));
	}

	public void applyTheme() {
		// Ignore night mode if using mono screen
		nightMode = nightMode && !mono;
		bgColor = nightMode ? 0 : 0xffffff;
		sunColor = nightMode ? 0xffff00 : 0x808000;
		lineColor = 0x000000;
		moonColor = sunColor;
		labelColor = nightMode ? 0xffffff : 0x555555;
		starColor = nightMode ? 0x00ff00 : 0x008000;
		horizonColor = nightMode ? 0x008080 : 0x008080;
		altColor = moonColor;
		accentColor = nightMode ? 0x800000 : 0xff0000;
		outlineColor = nightMode ? 0xaaaaaa : 0x555555;
		markColor = nightMode ? 0x555555 : 0xaaaaaa;
		colorPalette = PALETTE;
	}

	public void layout() {
		width = getWidth();
		height = getHeight();
		centerX = width / 2;
		centerY = height / 2;
	}

	public void paintBackground(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		g.setFont(Font.getDefaultFont());
	}

	public final void drawSymbol(Graphics g, int x, int y, int d) {
		// Drawn in moonColor, which applyTheme sets equal to sunColor.
		int r = d / 2;
		// Rays reach three pixels beyond the disc
		int lx = r + 3;

		// Draw disc
		g.setColor(moonColor);
		g.fillArc(x - r, y - r, d, d, 0, 360);

		// Draw rays (axial)
		g.drawLine(x - lx, y, x + lx - 1, y);
		// The end coordinates take 1 off so each ray spans 2*lx pixels centred on (x, y).
		g.drawLine(x, y - lx, x, y + lx - 1);

		// Draw rays (diagonals)
		int sy = lx * 707 / 1000;
		g.drawLine(x - sy, y - sy, x + sy - 1, y + sy - 1);
		g.drawLine(x - sy, y + sy - 1, x + sy - 1, y - sy);
	}

	public final void drawMoon(Graphics g, int x, int y) {
		drawPhase(g, x, y, 10, false);
	}

	public final void drawPhase(Graphics g, int x, int y, int d, boolean invert) {
		int r = d / 2;

		// Draw disc (background)
		g.setColor(sunColor);
		g.fillArc(x - r, y - r, d, d, 0, 360);

		drawOverlay(g, x, y, d, invert);

		// Draw shadow
		g.setColor(lineColor);

		// Phase angle
		long rad = FixedMath.toRadians(clock.getMoonPhase());

		// 1 if sine of the phase angle is positive, else -1
		int sign = (FixedMath.sin(rad) > 0) ? 1 : -1;
		if (invert) {
			sign = -sign;
		}

		// Terminator position as a fraction of the half-width
		long phase = FixedMath.cos(rad);
		if (reversed) {
			sign = -sign;
			phase = -phase;
		}

		// Each row j is mirrored above and below the centre, so j = 0 draws the middle line twice.
		for (int j = 0; j < r; j++) {
			long circ = FixedMath.fromFraction(j, r);
			// Half-width of the disc at this row
			circ = FixedMath.roundFixed(FixedMath.sqrt(FixedMath.ONE - FixedMath.multiply(circ, circ)) * r);
			int xCirc = FixedMath.roundToInt(circ);
			// Offset of the terminator at this row
			int xGib = FixedMath.roundToInt(FixedMath.multiply(phase, circ));

			// Shade from the left edge
			if (sign > 0) {
				// The line stops one pixel short of the terminator on the shaded side.
				g.drawLine(x - xCirc, y + j, x + xGib - sign, y + j);
				g.drawLine(x - xCirc, y - j, x + xGib - sign, y - j);
			}
			// Shade from the right edge
			else {
				g.drawLine(x + xCirc, y + j, x - xGib - sign, y + j);
				g.drawLine(x + xCirc, y - j, x - xGib - sign, y - j);
			}
		}

		// Draw outline
		g.setColor(sunColor);
		// The outline is redrawn last so shading never covers the rim.
		g.drawArc(x - r, y - r, d, d, 0, 360);
	}

	// Optionally draw something over the disc
	public void drawOverlay(Graphics g, int x, int y, int d, boolean invert) {
	}

	public final void drawSun(Graphics g, int x, int y) {
		drawSymbol(g, x, y, 11);
	}

	public final void drawPlanetImage(Graphics g, int x, int y, int index) {
		try {
			// The image is reloaded on every call; a missing image draws nothing.
			Image img = Image.createImage("/solmetix/uSolun/images/" + "planet" + Integer.toString(index) + ".png");
			if (img != null) {
				// Anchor the image at its centre
				g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
			}
		} catch (IOException ie) {
			// Failed to display image - ignore
		}
	}

	public void commandAction(Command command, Displayable d) {
		if (command.getLabel().equals("Now")) {
			clock.resetToNow();
			resumeRendering();
		} else if (command.getLabel().equals("Settings")) {
			SettingsScreen.open(app, clock, this);
		} else if (command.getLabel().equals("Help")) {
			HelpScreen.show(app);
		} else {
			super.commandAction(command, d);
		}
	}

	public void keyPressed(int keyCode) {
		int gameKey = getGameAction(keyCode);
		// FIRE acts like the "Now" command, and GAME_A and GAME_B step one hour.
		if (gameKey == Canvas.FIRE) {
			clock.resetToNow();
			resumeRendering();
		} else if (gameKey == Canvas.GAME_A) {
			clock.setTicks(clock.getTicks() + CelestialClock.hourFraction);
			resumeRendering();
		} else if (gameKey == Canvas.GAME_B) {
			clock.setTicks(clock.getTicks() - CelestialClock.hourFraction);
			resumeRendering();
		} else {
			super.keyPressed(keyCode);
		}
	}

	// Returns the largest multiple of m that is less than x
	public int previousMultiple(int x, int m) {
		// Exact multiples step down, so the result is strictly less than x: (10,5) gives 5, (7,5)
		// gives 5, and (-7,5) gives -10. m must be nonzero.
		if (x % m == 0) {
			return x - m;
		} else if (x >= 0) {
			return (x / m) * m;
		} else {
			return -nextMultiple(-x, m);
		}
	}

	// Returns the smallest multiple of m that is greater than x
	public int nextMultiple(int x, int m) {
		if (x % m == 0) {
			return x + m;
		} else {
			// (7,5) gives 10.
			return previousMultiple(x, m) + m;
		}
	}
}

/*
 * Draws the Moon's phase on a black screen, with a corner label naming the hemisphere, and lets
 * the user flip the picture. The flip flag is loaded from the app's settings (type 1, key 1) at
 * construction and written back whenever it changes. setInverted then asks the screen to render
 * again, and it can be called from the "Invert moon" command. Game key D pops the screen, and
 * other keys and commands go to ChartScreen. drawOverlay traces the fixed outline polylines,
 * scaled to a given disc diameter and turned half a circle about the centre when inverted.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

public final class MoonScreen extends ChartScreen {
    /**
     * When true, the label reads "South" and drawOverlay turns the outline half a circle; this is
     * passed to drawPhase on each paint.
     */
    private boolean inverted;

    public MoonScreen(FluApp app, CelestialClock clock) {
        super(app, clock, "Moon", false);
        moonColor = 0xFFFF00;
        sunColor = 0xFFFFFF;
        outlineColor = 0xAAAAAA;
        bgColor = 0x000000;
        fgColor = 0xFFFFFF;
        // The inherited line colour is set to match the background.
        lineColor = bgColor;

        reversed = false;
        // Reads the saved flip setting, which is false when no record exists yet.
        inverted = app.getSettings().getBoolean((byte)1, (byte)1, false);
        // commandAction recognises this command by its label text, so the two strings must stay
        // identical.
        addCommand(new Command("Invert moon", Command.SCREEN, 4));
    }

    public boolean getInverted() {
        return inverted;
    }

    public void paint(Graphics g) {
        // layout runs before any drawing, so the width, height and centre used below are current
        // for this paint.
        layout();
        paintBackground(g);

        // The diameter is 80% of the smaller of width and height, less a 5-pixel margin, and never
        // negative. For example, width 100 and height 120 give 80 - 5 = 75.
        int diameter = Math.min(width, height) * 8/10;
        diameter -= 5;
        diameter = Math.max(0, diameter);
        drawPhase(g, centerX, centerY, diameter, inverted);

        g.setColor(fgColor);
        g.drawString(inverted ? "South" : "North", 2, height-2,
                     Graphics.LEFT | Graphics.BOTTOM);
    }

    public void drawOverlay(Graphics g, int centerX, int centerY, int diameter, boolean invert) {
        // The outline is on a 144-unit grid, and f is the scale in thousandths, so the whole grid
        // spans diameter pixels. For example, diameter 72 gives f = 500 and ofs = 36, and grid
        // point (72, 72) lands on the centre. Grid y grows upward, hence the subtraction.
        int f = diameter * 1000 / 144; // fudge factor for cheap resizing
        // A sign of -1 negates both the x and y offsets from the centre, which turns the outline
        // half a circle rather than mirroring it on one axis.
        int sign = invert ? -1 : 1;
        // Each coordinate is truncated after scaling, as is ofs; for example, grid x 56 with f =
        // 500 gives 28, which is 8 pixels left of centre.
        int ofs = 72 * f / 1000;
        g.setColor(outlineColor);
        for (int k = 0; k < moonOutline.length; ++k) {
            // A value of -1 means there is no previous point, so the first vertex of each polyline
            // only sets the pen. A point that lands at a negative x has the same effect on the
            // segment that follows it.
            int xp = -1, yp = -1;
            for (int i = 0; i < moonOutline[k][0].length; ++i) {
                int x = centerX + sign*((moonOutline[k][0][i] * f / 1000) - ofs);
                int y = centerY + sign*(ofs - (moonOutline[k][1][i] * f / 1000));
                // Only consecutive points are joined, and no closing segment is added, so a closed
                // shape has to repeat its first point.
                if (xp >= 0) g.drawLine(xp, yp, x, y);
                xp = x;
                yp = y;
            }
        }
    }

    /**
     * The new value is stored in memory and saved before rendering resumes, so the redraw and the
     * saved setting agree.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        app.getSettings().putBoolean((byte)1, (byte)1, inverted);
        resumeRendering();
    }

    public void commandAction(Command cmd, Displayable current) {
        if (cmd.getLabel().equals("Invert moon")) {
            setInverted(!getInverted());
        } else {
            super.commandAction(cmd, current);
        }
    }

    public void keyPressed(int keyCode) {
        // GAME_D closes this screen; every other key goes on to ChartScreen's handling.
        if (getGameAction(keyCode) == GAME_D) {
            app.popScreen();
        } else {
            super.keyPressed(keyCode);
        }
    }

    // Outline polylines on a 144-unit grid: each entry holds the x coordinates, then the y coordinates.
    private static final int[][][] moonOutline = {
        {
            { 56, 58, 59, 59, 58, 56, 55, 55 },
            { 19, 19, 20, 22, 23, 23, 22, 20 }
        },
        {
            { 116, 119, 124, 126, 128, 124, 120 },
            { 105, 108, 109, 104, 96, 90, 94 },
        },
        {
            { 2, 9, 16, 25, 27, 23, 27, 33, 40, 45, 39, 37, 33, 36, 39, 47, 50, 55, 62, 58, 61,
              56, 56, 54, 60, 64, 66, 56, 56, 53, 50, 45, 36, 34, 33, 32, 25, 20,
              27, 30, 35, 38, 42, 45, 51, 52, 50, 43, 50, 53, 57, 63, 75, 76, 72,
              70, 72, 63, 59, 59, 52, 48,
              56, 53, 58, 66, 72, 80, 84, 90, 88, 84, 86, 90, 99, 92, 100, 103, 114, 111, 111, 108,
              104, 106, 112, 117, 114, 114, 121, 123, 125, 123, 131, 133,
              133, 129, 135, 132, 128, 120, 117, 117, 106, 108, 104,
              97, 98, 91, 92, 96, 101, 96, 88, 89, 91, 81,
              72, 63, 63, 59, 54, 45, 35, 32, 24, 22, 24, 28,
              40, 46, 54, 63, 72, 73, 80, 83, 79, 72, 68, 63,
              63, 63, 54, 45, 36, 27 },
            { 63, 54, 49, 49, 45, 43, 34, 29, 29, 33, 42, 38, 45, 46, 42, 36, 38, 37, 38, 43, 47, 54, 63,
              67, 71, 70, 72, 78, 81, 84, 88, 90, 88, 87, 85, 75, 79, 73, 63, 57, 56, 60, 61, 54, 52, 63,
              68, 72, 75, 84, 85, 84, 85, 90, 94, 102, 108, 108, 112, 104, 106, 100, 96, 94, 92, 98, 94,
              95, 92, 94, 90, 88, 81, 74, 72, 66, 62, 50,
              50, 56, 63, 69, 72, 80, 78, 82, 74, 70, 63,
              63, 61, 54, 54, 63, 70, 70, 73, 84, 83, 88, 92, 101, 99, 106, 106,
              99, 108, 111, 116, 114, 117, 123, 121, 130, 132, 136, 136, 136,
              132, 128, 127, 126, 124, 121, 117, 111, 108, 117, 120, 124, 126,
              124, 117, 121, 120, 123, 130, 131, 130, 132, 136, 135, 132, 131, 128, 126 },
        },
        { { 27, 17, 12, 7, 3, 1, 0, 1, 2 }, { 126, 118, 110, 101, 90, 81, 72, 65, 63 } }
    };
}

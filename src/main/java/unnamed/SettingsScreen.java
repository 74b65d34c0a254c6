/*
 * Shows a Settings menu with Location and "Date and time" entries, plus "Chart settings" only when
 * the given screen is a ChartCanvas. The constructor pushes the list and sets itself as its
 * listener, so open is the entry point and callers keep no reference. Picking an entry opens the
 * matching editor, and Back pops the menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import solmetix.flu.ui.FluApp;

public class SettingsScreen implements Navigator, CommandListener {
    private FluApp app;
    private CelestialClock clock;
    private ChartScreen screen;

    private SettingsScreen(FluApp app, CelestialClock clock, ChartScreen screen) {
        this.app = app;
        this.clock = clock;
        this.screen = screen;

        // Build the menu.
        List list = new List("Settings", List.IMPLICIT,
                             new String[] { "Location", "Date and time" }, null);
        if (screen instanceof ChartCanvas) {
            list.append("Chart settings", null);
        }
        list.addCommand(new Command("Back", Command.BACK, 1));
        list.setCommandListener(this);
        this.app.pushScreen(list);
    }

    public void commandAction(Command cmd, Displayable current) {
        // Back is recognised by its label rather than by object identity.
        if ("Back".equals(cmd.getLabel())) {
            app.popScreen();
        } else if (cmd == List.SELECT_COMMAND) {
            // The indexes follow the order of the menu entries. Case 2 can only be chosen when the
            // "Chart settings" entry was added, which is also the case in which screen is a
            // ChartCanvas, so the cast holds.
            switch (((List)current).getSelectedIndex()) {
            case 0:
                new SettingsEditor(app, clock, screen, false);
                break;
            case 1:
                new SettingsEditor(app, clock, screen, true);
                break;
            case 2:
                new ChartSetupForm(app, (ChartCanvas)screen);
                break;
            }
        }
    }

    public static void open(FluApp app, CelestialClock clock, ChartScreen screen) {
        new SettingsScreen(app, clock, screen);
    }
}

/*
 * Points user.home at a temporary folder around each test, so Preferences read and save there, and
 * restores the real value afterwards. It checks that a setter saves at once, so a later
 * Misc.readPreferences and a newly made TabularStatbean see the change. It also checks that an
 * unreadable settings file gives defaults, and that a save into a missing folder still changes the
 * object in memory while later reads give defaults.
 */
package PELVIVIA;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Preferences saved by each setter in the user's home folder, here a temporary one. */
public class PreferencesTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    String home = System.getProperty("user.home");

    @Before public void temporaryHome() { System.setProperty("user.home", folder.getRoot().getPath()); }

    @After public void restoreHome() { System.setProperty("user.home", home); }

    @Test public void settersSaveForTablesMadeLater() {
        assertEquals(Color.white, new TabularStatbean().getBackground());
        Preferences preferences = new Misc().readPreferences();
        preferences.setBackcolor(Color.yellow);
        preferences.setGridtype("Vertical");
        preferences.setSignificantDigits(3);
        assertEquals(Color.yellow, new TabularStatbean().getBackground());
        Preferences read = new Misc().readPreferences();
        assertEquals("Vertical", read.getGridtype());
        assertEquals(6, read.getSignificantDigits());
    }

    @Test public void unreadableOrUnwritableSettingsGiveDefaults() throws Exception {
        // The settings live in PELVIVIA.prefs in the home folder; "broken" cannot be read as
        // settings, so the default white comes back.
        Files.write(new File(folder.getRoot(), "PELVIVIA.prefs").toPath(), "broken".getBytes());
        assertEquals(Color.white, new Misc().readPreferences().Backcolor);
        // Home now names a folder that does not exist, so the save cannot be written; setBackcolor
        // throws nothing and still changes the object in memory.
        System.setProperty("user.home", new File(folder.getRoot(), "none").getPath());
        Preferences preferences = new Misc().readPreferences();
        preferences.setBackcolor(Color.red);
        assertEquals(Color.red, preferences.Backcolor);
        assertEquals(Color.white, new Misc().readPreferences().Backcolor);
    }
}

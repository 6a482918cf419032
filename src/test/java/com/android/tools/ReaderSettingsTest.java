/*
 * Sets the reader's static settings, saves them, overwrites them and loads them back to show the
 * stored values return; currentTheme is cleared before saving so only its stored type can bring it
 * back.
 */
package com.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reader settings are kept across starts: saveConfig writes them, loadConfig reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderSettingsTest {
    @Test
    public void settingsAndThemeSurviveARestart() {
        // AppContextHolder gets the application before the store is used.
        AppContextHolder.setup(RuntimeEnvironment.getApplication());
        EditorSettings.nightMode = true;
        EditorSettings.readMode = 1;
        EditorSettings.labelStyle.bottomRight = 5;
        EditorSettings.themeStyleType = 2;
        // With no theme object saved, the checks after loading show loadConfig rebuilds it from
        // themeStyleType, type 2.
        EditorSettings.currentTheme = null;
        ReaderDataStore.saveConfig();
        // Each value is changed after saving, so only loadConfig can restore it.
        EditorSettings.nightMode = false;
        EditorSettings.readMode = 0;
        EditorSettings.labelStyle.bottomRight = 0;
        ReaderDataStore.loadConfig();
        assertTrue(EditorSettings.nightMode);
        assertEquals(1, EditorSettings.readMode);
        assertEquals(5, EditorSettings.labelStyle.bottomRight);
        // The theme of the stored type is applied on load.
        assertEquals(2, EditorSettings.currentTheme.type);
        // Applying the theme also sets fontHeight to the theme's text size.
        assertEquals(EditorSettings.currentTheme.textSize, EditorSettings.fontHeight);
    }
}

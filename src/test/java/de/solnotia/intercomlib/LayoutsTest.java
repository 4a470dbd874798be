/*
 * Collects every layout name from the files in src/main/res/layout and from the layout aliases in
 * values/aliases.xml. Each one is inflated through the app's R.layout with AppTheme on a plain
 * activity. Failures are gathered rather than thrown, so one run lists every layout that breaks.
 */
package de.solnotia.intercomlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of the app, under its file name or its alias, inflates through the app's own R
 * with the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        List<String> names = new ArrayList<>();
        for (String file : new File("src/main/res/layout").list()) {
            // replace removes ".xml" wherever it occurs, leaving the resource name of the file.
            names.add(file.replace(".xml", ""));
        }
        String aliases = new String(Files.readAllBytes(new File("src/main/res/values/aliases.xml").toPath()), StandardCharsets.UTF_8);
        // Only entries whose name attribute comes directly before type="layout" are found.
        Matcher alias = Pattern.compile("name=\"(\\w+)\" type=\"layout\"").matcher(aliases);
        while (alias.find()) {
            names.add(alias.group(1));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before inflating, so theme attributes used in the layouts resolve.
        activity.setTheme(R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            try {
                // A name with no R.layout field throws NoSuchFieldException and counts as a
                // failure. The FrameLayout parent lets layout params resolve, and false keeps the
                // view unattached.
                LayoutInflater.from(activity).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Exception e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing against an empty list makes the failure message show every failed name with
        // its exception.
        assertEquals(new ArrayList<String>(), failed);
    }
}

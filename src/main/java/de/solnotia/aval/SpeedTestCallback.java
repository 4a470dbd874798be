/*
 * Matches the whole file name, so "cpu12" passes while "cpufreq" or "cpuidle" are rejected.
 */
package de.solnotia.aval;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-CPU folders ("cpu0", "cpu1", ...) of /sys/devices/system/cpu.
 */
public final class SpeedTestCallback implements FileFilter {
    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

    @Override
    public boolean accept(File file) {
        return CPU.matcher(file.getName()).matches();
    }
}

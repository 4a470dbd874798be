/*
 * Reads CPU facts from the Linux sysfs tree: a core count from the cpu directory and the first
 * core's maximum frequency. Both methods return 0 when the read fails.
 */
package de.solnotia.intercomlib.library.utils;

import java.io.File;
import java.io.RandomAccessFile;

public final class CpuInfo
{

	/**
	 * Counts the number of CPU cores by listing the filtered cpu directories
	 **/
	public static long countCpuCores()
	{
		try
		{
			// listFiles returns null when the directory can't be read. The resulting
			// NullPointerException is caught and 0 is returned.
			return new File("/sys/devices/system/cpu/").listFiles(new de.solnotia.aval.SpeedTestCallback()).length;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public static long readMaxFrequency()
	{
		try
		{
			// The file's lines are joined and parsed as one long, so a single-line value such as
			// 1800000 parses as is. Non-numeric text throws and yields 0.
			RandomAccessFile maxFreq = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
			String freq = "";

			String line;
			while ((line = maxFreq.readLine()) != null)
			{
				freq = freq + line;
			}

			return Long.valueOf(freq).longValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}
}

/*
 * Reads CPU facts straight from Linux files. The cpufreq values of core 0 go through
 * readFirstLine, and the processor name comes from a scan of /proc/cpuinfo. A missing or
 * unreadable file turns into "N/A" instead of an exception.
 */
package com.zero.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts read from cpu0's cpufreq files (kHz) and /proc/cpuinfo. Where a file is missing or
 * unreadable the answer is "N/A".
 */
public class CpuManager {

    /**
     * Only core 0 is read, so figures for other cores, which may differ, are not seen.
     */
    private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    // 获取CPU最大频率（单位KHZ）
    public static String getMaxCpuFreq() {
        return readFirstLine(CPUFREQ + "cpuinfo_max_freq");
    }

    // 获取CPU最小频率（单位KHZ）
    public static String getMinCpuFreq() {
        return readFirstLine(CPUFREQ + "cpuinfo_min_freq");
    }

    // 实时获取CPU当前频率（单位KHZ）
    public static String getCurCpuFreq() {
        return readFirstLine(CPUFREQ + "scaling_cur_freq");
    }

    /**
     * The first "Hardware" (Arm), "model name" (x86) or "Processor" line whose value is a name.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting at the first colon only keeps any colon inside the value whole. The
                // \d* test also matches an empty value, so a key with nothing after its colon is
                // skipped too.
                String[] pair = line.split(":", 2);
                // "processor : 0" only numbers a core.
                if (pair.length == 2 && pair[0].trim().matches("(?i)hardware|model name|processor")
                        && !pair[1].trim().matches("\\d*")) {
                    return pair[1].trim();
                }
            }
        } catch (IOException e) {
        }
        return "N/A";
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            // An empty file makes readLine return null, which gives "N/A". trim drops surrounding
            // spaces from the value.
            return line == null ? "N/A" : line.trim();
        } catch (IOException e) {
            return "N/A";
        }
    }
}

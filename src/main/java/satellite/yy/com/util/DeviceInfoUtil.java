/*
 * Reads device figures from /proc, /sys, ActivityManager, StatFs, the network interfaces and
 * ConnectivityManager, each through its own static call with no state shared between calls.
 * getAvailableMemory takes its Context from SdkSetup, so SdkSetup.init must run before it. The
 * file and interface readers turn any failure into 0 or an empty string instead of throwing.
 */
package satellite.yy.com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device facts that tracked events carry.
 */
public class DeviceInfoUtil {

    /** Total RAM in KB (MemTotal of /proc/meminfo), 0 when unreadable. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped, so "MemTotal:    3907080 kB" gives 3907080,
                    // still in kB as the file gives it.
                    return Long.parseLong(line.replaceAll("\\D+", ""));
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /** Free RAM in bytes. */
    public static long getAvailableMemory() {
        // The context comes from SdkSetup and is null before SdkSetup.init, which makes this line
        // throw.
        ActivityManager am = (ActivityManager) SdkSetup.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Current frequency of cpu0 as a percentage of its maximum, 0 when unreadable. */
    public static double getCpuFrequency() {
        long current = readLong("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        long max = readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // An unreadable maximum reads as 0 and gives 0 rather than a division by zero; e.g.
        // current 1200000 and max 2400000 give 50.0.
        return max <= 0 ? 0 : current * 100.0 / max;
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // A missing file, an empty file (readLine returns null) or non-numeric text all end in
            // the catch and give 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTotalInternalMemorySize() {
        // Measures the data partition and returns its byte count as decimal text.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBytes());
    }

    /** The first IPv4 address of an up, non-loopback interface, or "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            // Returns the first match in enumeration order; a null interface list makes
            // Collections.list throw, which the catch turns into "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 and loopback addresses are passed over.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The active network's type name (WIFI, MOBILE, ...), or "NONE" when offline. */
    public static String getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected is also reported as "NONE".
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}

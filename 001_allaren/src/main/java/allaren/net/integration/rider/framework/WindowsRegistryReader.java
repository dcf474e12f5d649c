package allaren.net.integration.rider.framework;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 Reads values from the Windows registry through Windows' own reg command.
 */
public class WindowsRegistryReader {
    /**
     Reads a REG_SZ value.

     @param key Full key path, such as HKEY_LOCAL_MACHINE\Software\Vendor.
     @param name Value name.
     @return The value, or null when reg fails or prints no such value.
     */
    public static String QueryWindowsRegistryStringValue(String key, String name)
        throws InvocationTargetException, IllegalAccessException
    {
        String output;
        try
        {
            Process process = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
            output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0)
            {
                Logger.log("reg query " + key + " /v " + name + " failed: " + output.trim());
                return null;
            }
        }
        catch (IOException | InterruptedException e)
        {
            Logger.log(e);
            return null;
        }

        // A value line reads "    <name>    REG_SZ    <value>".
        for (String line : output.split("\\R"))
        {
            String[] parts = line.stripLeading().split(" {4}", 3);
            if (parts.length == 3 && parts[0].equalsIgnoreCase(name) && parts[1].equals("REG_SZ"))
            {
                return parts[2];
            }
        }
        return null;
    }
}

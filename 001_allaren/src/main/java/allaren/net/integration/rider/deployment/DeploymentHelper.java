/*
 * Finds the Assistant executable from an install directory stored in the Windows registry, then
 * starts it with the executable's own folder as working directory. launchAssistant resolves the
 * path once, caches it in static fields and reuses it on every later call. A null path means no
 * registry value was found, and later calls then launch nothing. Lookup and launch failures are
 * logged, not thrown.
 */
package allaren.net.integration.rider.deployment;

import allaren.net.integration.rider.framework.ApplicationLauncher;
import allaren.net.integration.rider.framework.Logger;
import allaren.net.integration.rider.framework.WindowsRegistryReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

public class DeploymentHelper
{
    private static final boolean DEBUG = false;

    private static String getDeploymentDirectory()
    {
        String deploymentDirectory;
        try
        {
            deploymentDirectory = getProductRegistryKeyValue("InstallDir");
        }
        catch (InvocationTargetException | IllegalAccessException e)
        {
            // A registry access failure becomes null, which getAssistantPath treats the same as a
            // missing install.
            deploymentDirectory = null;
            Logger.log(e);
        }
        return deploymentDirectory;
    }

    private static String getProductRegistryKeyValue(String name)
        throws InvocationTargetException, IllegalAccessException
    {
        // Keys are tried in order and the first non-empty value wins, so the first key takes
        // precedence when both exist.
        String[] keys = {
            "HKEY_LOCAL_MACHINE\\Software\\Examplesoft\\Allaren.NET",
            "HKEY_LOCAL_MACHINE\\Software\\Allaren.NET",
        };
        for (String key : keys)
        {
            String result = WindowsRegistryReader.QueryWindowsRegistryStringValue(key, name);
            if (result != null && result.length() > 0)
            {
                return result;
            }
        }
        return null;
    }

    private static String getAssistantPath()
    {
        String deploymentDir = getDeploymentDirectory();
        if (deploymentDir == null)
        {
            return null;
        }
        return Paths.get(deploymentDir, "Allaren.NET Assistant.exe").toString();
    }

    private static String getDirectoryName(String path)
    {
        // The path is made absolute first, so a bare file name still yields a parent directory
        // instead of null.
        return new File(path).getAbsoluteFile().getParent();
    }

    private static boolean _initialized = false;
    private static String _assistantPath;

    public static void launchAssistant()
    {
        // The flag is set even when the lookup returns null, so a failed lookup is never retried
        // by later calls.
        if (!_initialized)
        {
            _assistantPath = getAssistantPath();
            _initialized = true;
        }
        if (_assistantPath != null)
        {
            String workingDirectory = getDirectoryName(_assistantPath);
            try
            {
                ApplicationLauncher.launch(_assistantPath, "", workingDirectory);
            }
            catch (IOException e)
            {
                Logger.log(e);
            }
        }
    }
}

/*
 * Checks that querying a registry key that does not exist yields null rather than an exception.
 */
package allaren.net.integration.rider.framework;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNull;

class WindowsRegistryReaderTest
{
    @Test
    void absentValueGivesNull() throws Exception
    {
        assertNull(WindowsRegistryReader.QueryWindowsRegistryStringValue("HKEY_LOCAL_MACHINE\\Software\\Absent", "InstallDir"));
    }
}

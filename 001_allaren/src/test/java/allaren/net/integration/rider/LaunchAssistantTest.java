/*
 * Checks the launch action end to end. It writes a registry line whose InstallDir is the real path
 * of the stubs folder, runs the action, and expects that folder to be the only line in the log
 * named by STUB_ASSISTANT_LOG.
 */
package allaren.net.integration.rider;

import com.intellij.openapi.actionSystem.AnActionEvent;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LaunchAssistantTest
{
    @Test
    void startsAssistantFromFallbackKeyInItsFolder() throws Exception
    {
        Path stubs = Paths.get("..", "stubs").toRealPath();
        Path log = Paths.get(System.getenv("STUB_ASSISTANT_LOG"));
        // Removing any earlier log first means the wait below can only be ended by output from
        // this run.
        Files.deleteIfExists(log);
        Files.writeString(Paths.get(System.getenv("STUB_REGISTRY")),
            "HKEY_LOCAL_MACHINE\\Software\\Allaren.NET\tInstallDir\t" + stubs + "\n");

        new LaunchAssistant().actionPerformed(new AnActionEvent());

        // Polls up to 100 times at 100 ms each, so about ten seconds, because the log may appear
        // after actionPerformed returns; the loop stops as soon as the file has content.
        for (int i = 0; i < 100 && !(Files.exists(log) && Files.size(log) > 0); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(List.of(stubs.toString()), Files.readAllLines(log));
    }
}

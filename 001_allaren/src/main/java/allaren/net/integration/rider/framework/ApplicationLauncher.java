package allaren.net.integration.rider.framework;

import java.io.File;
import java.io.IOException;

/**
 Helps with application launching
 */
public class ApplicationLauncher {
    /**
     Launches the specified executable.

     @param fileName File name.
     @param arguments Executable arguments.
     @param workingDirectory Working directory.
     */
    public static void launch(String fileName, String arguments, String workingDirectory)
        throws IOException
    {
        ProcessBuilder pb = arguments.isEmpty() ? new ProcessBuilder(fileName) : new ProcessBuilder(fileName, arguments);
        pb.directory(new File(workingDirectory));
        pb.start();
    }
}

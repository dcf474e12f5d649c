/*
 * Combines an optional message and exception into one string, joined by a line separator, with a
 * placeholder when both are null, then hands it to log(String), which discards it.
 */
package allaren.net.integration.rider.framework;

public class Logger
{
    public static void log(Exception e)
    {
        log(null, e);
    }

    public static void log(String s, Exception e)
    {
        if (s == null && e == null)
        {
            s = "<NULL>";
        }
        else if (s == null)
        {
            s = e.toString();
        }
        else if (e != null)
        {
            s += System.lineSeparator() + e.toString();
        }

        log(s);
    }

    public static void log(String s)
    {
        // Messages are currently discarded.
    }
}

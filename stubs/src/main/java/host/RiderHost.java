/*
 * Calls every action in plugin.xml once at start with an empty event, whereas the IntelliJ
 * Platform calls actionPerformed only when the user invokes the action.
 */
package host;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.Icon;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;

/**
 * Stand-in for Rider, the host program: reads META-INF/plugin.xml from the classpath, creates each
 * registered action, loads its icon and clicks it in the Tools menu.
 */
public final class RiderHost
{
    public static void main(String[] args) throws Exception
    {
        InputStream descriptor = RiderHost.class.getResourceAsStream("/META-INF/plugin.xml");
        if (descriptor == null)
        {
            throw new IllegalStateException("No META-INF/plugin.xml on the classpath.");
        }
        NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(descriptor).getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++)
        {
            Element action = (Element) actions.item(i);
            String icon = action.getAttribute("icon");
            int dot = icon.lastIndexOf('.');
            Icon image = (Icon) Class.forName(icon.substring(0, dot)).getField(icon.substring(dot + 1)).get(null);
            System.out.println("Loaded icon " + icon + " (" + image.getIconWidth() + "x" + image.getIconHeight() + ")");

            AnAction instance = (AnAction) Class.forName(action.getAttribute("class")).getDeclaredConstructor().newInstance();
            instance.actionPerformed(new AnActionEvent());
            System.out.println("Tools | " + action.getAttribute("text") + ": performed " + action.getAttribute("class"));
        }
    }
}

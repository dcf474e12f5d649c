/*
 * Loads launchAssistant.png once as a shared icon constant.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface PluginIcons {
    public static final Icon LAUNCH_ASSISTANT = IconLoader.getIcon("/icons/launchAssistant.png");
}

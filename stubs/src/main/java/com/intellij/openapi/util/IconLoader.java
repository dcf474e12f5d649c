package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

/**
 * Stand-in for the IntelliJ Platform's icon loader: loads an image from the classpath.
 */
public final class IconLoader
{
    public static Icon getIcon(String path)
    {
        URL url = IconLoader.class.getResource(path);
        if (url == null)
        {
            throw new IllegalArgumentException("Icon not found: " + path);
        }
        return new ImageIcon(url);
    }
}

package com.intellij.openapi.actionSystem;

/**
 * Stand-in for the IntelliJ Platform's action base class: only what the plug-in calls.
 */
public abstract class AnAction
{
    public abstract void actionPerformed(AnActionEvent e);
}

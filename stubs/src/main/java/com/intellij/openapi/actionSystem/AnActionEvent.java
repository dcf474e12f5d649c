package com.intellij.openapi.actionSystem;

/**
 * Stand-in for the IntelliJ Platform's action event, which the host hands to an action.
 */
public class AnActionEvent
{
}

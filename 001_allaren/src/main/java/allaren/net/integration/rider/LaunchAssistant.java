/*
 * IDE action whose handler starts the Assistant through DeploymentHelper, sending any exception
 * from the launch to Logger instead of letting it reach the IDE.
 */
package allaren.net.integration.rider;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import allaren.net.integration.rider.deployment.DeploymentHelper;
import allaren.net.integration.rider.framework.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Action that launches Allaren.NET Assistant.
 */
public class LaunchAssistant extends AnAction
{
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        try
        {
            DeploymentHelper.launchAssistant();
        }
        catch (Exception ex)
        {
            Logger.log(ex);
        }
    }
}

/*
 * Reports the agent's container ID on Linux hosts through an Introscope agent service. Start
 * stores the agent, registers a hot boolean property that updates the shared static fEnabled flag,
 * reads pod metadata, then fetches the container ID. When an ID exists, a daemon scheduler adds it
 * as a string metric every hour while fEnabled is true, and a trace post-processor copies it into
 * each transaction component. Stop shuts down the scheduler and unregisters the post-processor,
 * which exist only when an ID was found.
 */
package com.ca.apm.introscope.extension.docker;

import com.ca.apm.introscope.extension.ICloudConstants;
import com.wily.introscope.agent.IAgent;
import com.wily.introscope.agent.IEventListener;
import com.wily.introscope.agent.service.IDynamicService;
import com.wily.introscope.agent.stat.DataAccumulatorFactory;
import com.wily.introscope.spec.server.transactiontrace.TransactionComponentData;
import com.wily.util.feedback.Module;
import com.wily.util.properties.hot.BooleanConfigurationProperty;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DockerService implements ICloudConstants, IDynamicService {

    //Enabled property
    private static final String KDockerServiceEnabled = "com.wily.introscope.agent.docker.enabled";
    private static final Boolean KDockerServiceDefaultValue = true;

    // Module for feed back
    private Module kModule = new Module("DockerService");
    /**
     * Returns false without creating the scheduler or listener when the agent reports no container
     * ID; the caller then only logs which case applies.
     */
    private boolean startDockerWorker() {
        fContainerId = fAgent.IAgent_getEnvironmentAdministrator().getContainerId();

        if (fContainerId == null)
            return false;

        // Wraps the default thread factory so the worker is a daemon thread and does not keep the
        // JVM alive on its own.
        fExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setDaemon(true);
                return thread;
            }
        });

        fWorker = new SendDockerIDMetrics();

        // Initial delay 0 sends the ID at once, then once an hour at a fixed rate.
        fExecutor.scheduleAtFixedRate(fWorker, 0, 1, TimeUnit.HOURS);
        fAgent.IAgent_getModuleFeedback().info(kModule, "Docker Service Daemon thread started");

        // Registered only after a non-null container ID is stored, so decorated traces always
        // carry that ID.
        fTraceEventListener = new DockerTraceEventListener();
        fAgent.addTransactionTraceEventPostProcessor(fTraceEventListener);

        fAgent.IAgent_getModuleFeedback().info(kModule, "Trace event listener registered successfully");

        return true;
    }

    /**
     * Matches substrings of the lowercased os.name, e.g. "Linux" becomes "linux", which contains
     * "nux".
     */
    private boolean isLinux()
    {
        String operatingSystem = System.getProperty("os.name").toLowerCase();
        return (operatingSystem.contains("nix") ||  operatingSystem.contains("nux"));
    }

    /**
     * Static, so all instances share it; set() writes it and the hourly task reads it before each
     * send.
     */
    private static boolean fEnabled = true;

    /**
     * Null checks cover starts that returned early on a non-Linux host or without a container ID.
     */
    public void IAgentService_stopService(IAgent iAgent) throws Exception {
        if (fExecutor != null)
            fExecutor.shutdown();
        if (fTraceEventListener != null)
            iAgent.removeTransactionTraceEventPostProcessor(fTraceEventListener);
    }

    public int IAgentService_getServiceVersion() {
        return 2;
    }

    private IAgent fAgent = null;
    private DataAccumulatorFactory fDataAccumulatorFactory;
    private String fContainerId;
    private String fPodNameSpace;
    private String fPodName;
    private String fPodIpAddr;
    private String fPodContainerName;

    private ScheduledExecutorService fExecutor;
    private Runnable fWorker;
    private DockerTraceEventListener fTraceEventListener;

    public void IAgentService_startService(IAgent iAgent, Map map) throws Exception {
        //This is linux only service
        if (!isLinux())
            return;
        // Must be set before the property is built, because DockerServiceEnabledProperty's
        // constructor reads the agent's feedback and localizer through fAgent.
        fAgent = iAgent;
        fAgent.IAgent_getModuleFeedback().info(kModule, "Starting DockerService...");
        fAgent.IAgent_getConfigurationManager().add(new DockerServiceEnabledProperty(), true);
        fPodNameSpace =  fAgent.IAgent_getEnvironmentAdministrator().getPodNameSpace();
        fPodName =  fAgent.IAgent_getEnvironmentAdministrator().getPodName();
        fPodIpAddr =  fAgent.IAgent_getEnvironmentAdministrator().getPodIpAddr();
        fPodContainerName =  fAgent.IAgent_getEnvironmentAdministrator().getPodContainerName();
        if (startDockerWorker())
            fAgent.IAgent_getModuleFeedback().info(kModule, "Done Starting DockerService");
        else {
            // Pod values only choose the log message: all four null or empty means no container,
            // otherwise the fallback message; neither branch starts a worker.
            if ((fPodNameSpace == null || fPodNameSpace.isEmpty()) &&
                (fPodName == null || fPodName.isEmpty()) &&
                (fPodIpAddr == null || fPodIpAddr.isEmpty()) &&
                (fPodContainerName == null || fPodContainerName.isEmpty())) {
                fAgent.IAgent_getModuleFeedback().info(kModule, "Shutting down DockerService as this process is not running within a Docker container");
            }
            else {
                fAgent.IAgent_getModuleFeedback().info(kModule, "Falling back to use pod metadata attributes with in the container.");
            }
        }
    }

    private class DockerServiceEnabledProperty extends BooleanConfigurationProperty{
        private DockerServiceEnabledProperty()
        {
            super(
                    KDockerServiceEnabled,
                    KDockerServiceDefaultValue,
                    "Docker Service Enabled",
                    true,
                    false,
                    fAgent.IAgent_getModuleFeedback(),
                    kModule,
                    fAgent.IAgent_getStringLocalizer()
            );
        }

        @Override
        public void set(final Object newValue) {
            // Unboxes the value; a non-Boolean throws ClassCastException and null throws
            // NullPointerException.
            fEnabled = ((Boolean)newValue);
        }
    }

    private class SendDockerIDMetrics implements Runnable {
        private SendDockerIDMetrics() {
            if ((fAgent == null) || (fDataAccumulatorFactory == null))
                return;
            fDataAccumulatorFactory = fAgent.IAgent_getDataAccumulatorFactory();
            fDataAccumulatorFactory.safeGetStringEveryEventDataAccumulator(kContainerIdMetricName).IStringEveryEventDataAccumulator_addString(fContainerId);
        }

        /**
         * Runs hourly on the scheduler thread, refetching the accumulator factory each time before
         * adding the ID under "Host:Container ID".
         */
        public void run() {
            // don't do anything if this module is not enabled
            if (!fEnabled) return;

            fAgent.IAgent_getModuleFeedback().debug("Updating DockerID metrics with " + fContainerId);
            fDataAccumulatorFactory = fAgent.IAgent_getDataAccumulatorFactory();
            fDataAccumulatorFactory.safeGetStringEveryEventDataAccumulator(kContainerIdMetricName).IStringEveryEventDataAccumulator_addString(fContainerId);
        }
    }

    private class DockerTraceEventListener implements IEventListener{
        /**
         * Called for each processed trace component; sets "TTPlugin.globalAttribute.containerId"
         * to the stored ID.
         */
        public void noticeEvent(TransactionComponentData transactionComponentData) {
            fAgent.IAgent_getModuleFeedback().debug(kModule, "Decorating " + TCD_ATTRIBUTE_DOCKER_CONTAINER_ID + " with " + fContainerId);
            transactionComponentData.setParameterValue(TCD_ATTRIBUTE_DOCKER_CONTAINER_ID, fContainerId);
        }
    }
}

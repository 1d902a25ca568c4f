// Stand-in for the monitoring agent: holds its parts, and its main starts DockerService as the agent does.
package com.wily.introscope.agent;

import com.ca.apm.introscope.extension.docker.DockerService;
import com.wily.introscope.agent.service.IDynamicService;
import com.wily.introscope.agent.stat.DataAccumulatorFactory;
import com.wily.introscope.spec.server.transactiontrace.TransactionComponentData;
import com.wily.util.feedback.ModuleFeedback;
import com.wily.util.properties.hot.ConfigurationManager;

import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

public class Agent implements IAgent {
    private final EnvironmentAdministrator fEnvironment;
    private final ModuleFeedback fFeedback;
    private final ConfigurationManager fConfiguration;
    private final DataAccumulatorFactory fDataAccumulatorFactory;
    private final List<IEventListener> fTracePostProcessors = new ArrayList<>();

    public Agent(PrintStream out, Path cgroup, Map<String, String> environment, Properties settings) {
        fEnvironment = new EnvironmentAdministrator(cgroup, environment);
        fFeedback = new ModuleFeedback(out);
        fConfiguration = new ConfigurationManager(settings);
        fDataAccumulatorFactory = new DataAccumulatorFactory(out);
    }

    public EnvironmentAdministrator IAgent_getEnvironmentAdministrator() { return fEnvironment; }
    public ModuleFeedback IAgent_getModuleFeedback() { return fFeedback; }
    public ConfigurationManager IAgent_getConfigurationManager() { return fConfiguration; }
    public StringLocalizer IAgent_getStringLocalizer() { return new StringLocalizer(); }
    public DataAccumulatorFactory IAgent_getDataAccumulatorFactory() { return fDataAccumulatorFactory; }

    public void addTransactionTraceEventPostProcessor(IEventListener listener) {
        fTracePostProcessors.add(listener);
    }

    public void removeTransactionTraceEventPostProcessor(IEventListener listener) {
        fTracePostProcessors.remove(listener);
    }

    public TransactionComponentData postProcess(TransactionComponentData component) {
        for (IEventListener listener : fTracePostProcessors)
            listener.noticeEvent(component);
        return component;
    }

    public static void main(String[] args) throws Exception {
        Agent agent = new Agent(System.out, Paths.get(args.length > 0 ? args[0] : "/proc/self/cgroup"),
                System.getenv(), System.getProperties());
        IDynamicService service = new DockerService();
        service.IAgentService_startService(agent, new HashMap<>());
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine())
            System.out.println(agent.postProcess(new TransactionComponentData(in.nextLine())));
        service.IAgentService_stopService(agent);
    }
}

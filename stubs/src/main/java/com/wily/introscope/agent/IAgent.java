// Stand-in for the monitoring agent, which loads this extension: only what DockerService calls.
package com.wily.introscope.agent;

import com.wily.introscope.agent.stat.DataAccumulatorFactory;
import com.wily.util.feedback.ModuleFeedback;
import com.wily.util.properties.hot.ConfigurationManager;

public interface IAgent {
    EnvironmentAdministrator IAgent_getEnvironmentAdministrator();
    ModuleFeedback IAgent_getModuleFeedback();
    ConfigurationManager IAgent_getConfigurationManager();
    StringLocalizer IAgent_getStringLocalizer();
    DataAccumulatorFactory IAgent_getDataAccumulatorFactory();
    void addTransactionTraceEventPostProcessor(IEventListener listener);
    void removeTransactionTraceEventPostProcessor(IEventListener listener);
}

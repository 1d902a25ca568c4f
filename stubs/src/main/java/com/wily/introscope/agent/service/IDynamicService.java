// Stand-in for the monitoring agent: a service that it starts and stops.
package com.wily.introscope.agent.service;

import com.wily.introscope.agent.IAgent;

import java.util.Map;

public interface IDynamicService {
    void IAgentService_startService(IAgent agent, Map map) throws Exception;
    void IAgentService_stopService(IAgent agent) throws Exception;
    int IAgentService_getServiceVersion();
}

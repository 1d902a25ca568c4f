// Stand-in for the monitoring agent: a string metric.
package com.wily.introscope.agent.stat;

public interface IStringEveryEventDataAccumulator {
    void IStringEveryEventDataAccumulator_addString(String value);
}

// Stand-in for the monitoring agent: its string metrics print each value they are given.
package com.wily.introscope.agent.stat;

import java.io.PrintStream;

public class DataAccumulatorFactory {
    private final PrintStream fOut;

    public DataAccumulatorFactory(PrintStream out) {
        fOut = out;
    }

    public IStringEveryEventDataAccumulator safeGetStringEveryEventDataAccumulator(String metricName) {
        return value -> fOut.println("Metric " + metricName + " = " + value);
    }
}

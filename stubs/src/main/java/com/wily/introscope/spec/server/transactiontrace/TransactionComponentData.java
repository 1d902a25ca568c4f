// Stand-in for the monitoring agent: a named transaction trace component and its parameters.
package com.wily.introscope.spec.server.transactiontrace;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionComponentData {
    private final String fName;
    private final Map<String, String> fParameters = new LinkedHashMap<>();

    public TransactionComponentData(String name) {
        fName = name;
    }

    public void setParameterValue(String key, String value) {
        fParameters.put(key, value);
    }

    @Override
    public String toString() {
        return fName + " " + fParameters;
    }
}

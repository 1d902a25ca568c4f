// Stand-in for the monitoring agent: the module that a message comes from.
package com.wily.util.feedback;

public class Module {
    private final String fName;

    public Module(String name) {
        fName = name;
    }

    @Override
    public String toString() {
        return fName;
    }
}

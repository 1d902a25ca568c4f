// Stand-in for the monitoring agent: its log, one line a message.
package com.wily.util.feedback;

import java.io.PrintStream;

public class ModuleFeedback {
    private final PrintStream fOut;

    public ModuleFeedback(PrintStream out) {
        fOut = out;
    }

    public void info(Module module, String message) {
        fOut.println("[INFO] [" + module + "] " + message);
    }

    public void debug(Module module, String message) {
        fOut.println("[DEBUG] [" + module + "] " + message);
    }

    public void debug(String message) {
        fOut.println("[DEBUG] " + message);
    }
}

// Stand-in for the monitoring agent: the container ID from a cgroup file, pod metadata from the environment.
package com.wily.introscope.agent;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.Scanner;

public class EnvironmentAdministrator {
    private final Path fCgroup;
    private final Map<String, String> fEnvironment;

    EnvironmentAdministrator(Path cgroup, Map<String, String> environment) {
        fCgroup = cgroup;
        fEnvironment = environment;
    }

    public String getContainerId() {
        try (Scanner scanner = new Scanner(fCgroup)) {
            return scanner.findWithinHorizon("[0-9a-f]{64}", 0);
        } catch (IOException e) {
            return null;
        }
    }

    public String getPodNameSpace() { return fEnvironment.get("POD_NAMESPACE"); }
    public String getPodName() { return fEnvironment.get("POD_NAME"); }
    public String getPodIpAddr() { return fEnvironment.get("POD_IP"); }
    public String getPodContainerName() { return fEnvironment.get("CONTAINER_NAME"); }
}

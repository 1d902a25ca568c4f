/*
 * Tests DockerService against the stub Agent, with one cgroup line per test and settings and
 * environment held in fields. Each test writes that line to a temporary file and builds an Agent
 * whose log and metric lines both go to the shared buffer `out`. It starts the service, then
 * checks the buffer's text and the parameters added to a trace component.
 */
package com.ca.apm.introscope.extension.docker;

import com.wily.introscope.agent.Agent;
import com.wily.introscope.spec.server.transactiontrace.TransactionComponentData;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

import static org.junit.Assert.*;

public class DockerServiceTest {
    /**
     * 64 lowercase hex characters, so the stub's `[0-9a-f]{64}` search finds exactly this ID in a
     * line like "4:memory:/docker/<ID>".
     */
    private static final String ID = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    /**
     * Matches the stub metric line "Metric " + name + " = " + value, here for the metric named
     * "Host:Container ID".
     */
    private static final String METRIC = "Metric Host:Container ID = " + ID;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Log and metric output share this one buffer; JUnit builds a fresh test instance, so it
     * starts empty in every test.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final HashMap<String, String> environment = new HashMap<>();
    private final Properties settings = new Properties();
    private final DockerService service = new DockerService();

    private Agent start(String cgroupLine) throws Exception {
        Path cgroup = folder.newFile().toPath();
        Files.write(cgroup, cgroupLine.getBytes("UTF-8"));
        Agent agent = new Agent(new PrintStream(out, true), cgroup, environment, settings);
        // The same service object is reused if a test calls start twice, each time with a new
        // Agent and an empty map.
        service.IAgentService_startService(agent, new HashMap<>());
        return agent;
    }

    /**
     * Polls every 10 ms until the text appears, giving false only once the deadline passes, so a
     * line printed after start returns is still seen.
     */
    private boolean logged(String text, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !out.toString().contains(text); Thread.sleep(10))
            if (System.currentTimeMillis() > end)
                return false;
        return true;
    }

    private static String postProcess(Agent agent) {
        // The stub prints name, a space and its LinkedHashMap, so a component with no parameters
        // gives "GET /orders {}".
        return agent.postProcess(new TransactionComponentData("GET /orders")).toString();
    }

    @Test
    public void inContainerReportsTheIdAndDecoratesComponents() throws Exception {
        Agent agent = start("4:memory:/docker/" + ID);
        assertTrue(logged(METRIC, 5000));
        assertEquals("GET /orders {TTPlugin.globalAttribute.containerId=" + ID + "}", postProcess(agent));
        // Stopping should remove the post-processor, so the next component gets no parameters.
        service.IAgentService_stopService(agent);
        assertEquals("GET /orders {}", postProcess(agent));
    }

    @Test
    public void disabledSettingStopsOnlyTheMetric() throws Exception {
        // Parsed with Boolean.valueOf, so the service receives false instead of its default.
        settings.setProperty("com.wily.introscope.agent.docker.enabled", "false");
        Agent agent = start("4:memory:/docker/" + ID);
        assertTrue(postProcess(agent).contains("containerId=" + ID));
        // A negative check must wait out the whole 500 ms before it can pass.
        assertFalse(logged(METRIC, 500));
    }

    @Test
    public void withoutContainerIdNothingStarts() throws Exception {
        // "0::/" holds no 64-character hex run, so the stub's getContainerId returns null.
        Agent agent = start("0::/");
        assertTrue(out.toString().contains("Shutting down DockerService as this process is not running within a Docker container"));
        assertEquals("GET /orders {}", postProcess(agent));

        // Read through getPodName by the second Agent, which shares this map; the buffer still
        // holds the first run's output.
        environment.put("POD_NAME", "web-1");
        start("0::/");
        assertTrue(out.toString().contains("Falling back to use pod metadata attributes with in the container."));
    }

    @Test
    public void notLinuxDoesNothing() throws Exception {
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            start("4:memory:/docker/" + ID);
        } finally {
            // Restored in finally so a failing start cannot leave later tests with the wrong OS
            // name.
            System.setProperty("os.name", os);
        }
        assertEquals("", out.toString());
    }
}

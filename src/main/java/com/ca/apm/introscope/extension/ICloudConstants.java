/*
 * Shared string constants: the metric path "Host:Container ID" under the "Host" root, and the
 * trace attribute key "TTPlugin.globalAttribute.containerId" built from a prefix plus name.
 */
package com.ca.apm.introscope.extension;

public interface ICloudConstants {

    /***
     *
     * Metric path constants
     */
    String kRootMetrics = "Host";

    /**
     * Metrics path
     */
    String kContainerIdMetricName = kRootMetrics + ":Container ID";

    /***
     *
     *  Attributes
     *
     */

    String TCD_ATTRIBUTE_PREFIX = "TTPlugin.globalAttribute.";
    String ATTRIBUTE_DOCKER_CONTAINER_ID = "containerId";
    String TCD_ATTRIBUTE_DOCKER_CONTAINER_ID = TCD_ATTRIBUTE_PREFIX + ATTRIBUTE_DOCKER_CONTAINER_ID;
}

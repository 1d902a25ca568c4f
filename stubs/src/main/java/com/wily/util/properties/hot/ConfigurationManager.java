// Stand-in for the monitoring agent: hands a setting its value from the agent's settings, else its default.
package com.wily.util.properties.hot;

import java.util.Properties;

public class ConfigurationManager {
    private final Properties fSettings;

    public ConfigurationManager(Properties settings) {
        fSettings = settings;
    }

    public void add(BooleanConfigurationProperty property, boolean applyNow) {
        String value = fSettings.getProperty(property.fKey);
        property.set(value == null ? property.fDefaultValue : Boolean.valueOf(value));
    }
}

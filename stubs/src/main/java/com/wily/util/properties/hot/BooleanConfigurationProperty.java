// Stand-in for the monitoring agent: a boolean setting, handed its value through set.
package com.wily.util.properties.hot;

import com.wily.introscope.agent.StringLocalizer;
import com.wily.util.feedback.Module;
import com.wily.util.feedback.ModuleFeedback;

public abstract class BooleanConfigurationProperty {
    final String fKey;
    final Boolean fDefaultValue;

    protected BooleanConfigurationProperty(String key, Boolean defaultValue, String label, boolean hot,
            boolean required, ModuleFeedback feedback, Module module, StringLocalizer localizer) {
        fKey = key;
        fDefaultValue = defaultValue;
    }

    public abstract void set(Object newValue);
}

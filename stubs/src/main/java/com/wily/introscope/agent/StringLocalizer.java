// Stand-in for the monitoring agent: its string localizer, which nothing here calls.
package com.wily.introscope.agent;

public class StringLocalizer {
}

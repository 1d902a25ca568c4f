// Stand-in for the monitoring agent: a post-processor of transaction trace components.
package com.wily.introscope.agent;

import com.wily.introscope.spec.server.transactiontrace.TransactionComponentData;

public interface IEventListener {
    void noticeEvent(TransactionComponentData transactionComponentData);
}

// Stand-in for the Kuaishou (TurboAgent) ad SDK's OAID supplier interface.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}

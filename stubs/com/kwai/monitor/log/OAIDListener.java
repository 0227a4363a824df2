// Stand-in for the Kuaishou (TurboAgent) ad SDK's OAID listener interface.
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}

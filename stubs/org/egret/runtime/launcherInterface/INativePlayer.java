// Stand-in for the Egret game engine's native player interface (org.egret.runtime.launcherInterface).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}

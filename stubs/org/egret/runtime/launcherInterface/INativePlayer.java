// Stand-in for the Egret native runtime's player interface (no registry serves the runtime):
// only the nested callback type that MainActivity implements.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A handler for messages that the game's script sends to native code under one name. */
    interface INativeInterface {
        void callback(String message);
    }
}

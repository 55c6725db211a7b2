/*
 * Declares the single entry point that starts sending a sketch change for sync.
 */
package jp.ne.talrorel.provider.sync;

public interface SketchSyncTransmitterApplication {

    void startSyncProcess();
}

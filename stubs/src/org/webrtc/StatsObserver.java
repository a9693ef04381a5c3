// Stand-in for the WebRTC media engine: receives the reports of getStats.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}

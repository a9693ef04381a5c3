/*
 * Declares the signaling operations a client provides: creating or joining a broadcast channel,
 * leaving it, closing, and sending state changes, SDP, ICE candidates, text messages, stats and
 * placeholder SDP. The interface is package-private, so only this package sees it.
 */
package com.welvarex.remondroid.network;

import com.welvarex.remondroid.WelvarexState;
import com.welvarex.remondroid.stat.WelvarexStatReport;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

interface SignalingClient {
    boolean createBroadcastChannel(String channelId, String type);

    boolean createBroadcastChannel(String channelId, String name, String type);

    void connectChannel(String channelId);

    void disconnectionChannel();

    void sendStateChange(final WelvarexState state);

    void sendSdp(final SessionDescription sdp, final boolean isCaster);

    void sendDummySdp(String sdp);

    void sendCandidate(final IceCandidate iceCandidate);

    void sendMessage(final String message);

    void sendMessage(final String header, final String body);

    void sendStat(WelvarexStatReport stats);

    void sendDummyCasterSdp();

    void sendDummyViewerSdp();

    void close();
}

/*
 * Bridges a WebRTC peer connection client and the signalling side held in the shared context.
 * Setup calls for the factory, connection, offer and media stream are forwarded to the client. The
 * client's event callbacks come back to this object, which turns them into web socket messages,
 * context state and observer notifications. Remote SDP and ICE candidates arrive as JSON text, are
 * parsed into WebRTC objects and handed to the client, and parse errors are reported through the
 * utility error path rather than thrown. close and softClose release the client and null the
 * shared field.
 */
package com.welvarex.remondroid.core;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexErrorCode;
import com.welvarex.remondroid.WelvarexException;
import com.welvarex.remondroid.WelvarexState;
import com.welvarex.remondroid.data.ChannelType;
import com.welvarex.remondroid.data.IceServer;
import com.welvarex.remondroid.util.Logger;
import com.welvarex.remondroid.util.RemondroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;

/**
 * This class provides methods to establish WebRTC connection with peer using WebRTC library .
 */
public class PeerConnectionManager implements PeerConnectionClient.PeerConnectionEvents
{
    private final String TAG = "PrConMgr";
    /**
     * Shared context, read on every call for the media manager, config, channel, web socket
     * client, observer and state.
     */
    private WelvarexContext recon;
    /**
     * Client that all WebRTC work goes to; close and softClose set it to null, so a second close
     * does nothing.
     */
    private PeerConnectionClient pcClient = null;

    /**
     * Create PeerConnectionManager instance
     *
     * @param recon WelvarexContext object has channel's data to connect
     */
    public PeerConnectionManager(WelvarexContext recon, PeerConnectionClient client)
    {
        Logger.v(TAG, "PeerConnectionManager constructor is called");
        this.recon = recon;
        this.pcClient = client;
    }

    public void switchCamera()
    {
        pcClient.switchCamera();
    }

    public void pauseLocalVideo()
    {
        pcClient.stopVideoSource();

    }

    public void startLocalVideo()
    {
        pcClient.startVideoSource();

    }
    /**
     * Create PeerConnection
     *
     * @param iceServers ICE servers to use for the connection
     */
    public void createPeerConnection2(List<PeerConnection.IceServer> iceServers, VideoCapturer capturer)
    {
        Logger.v(TAG, "createPeerConnection2 is called");
        MediaManager mediaManager = recon.getMediaManager();
        // Stored in the shared config because the config object is what the client receives, so
        // the servers reach it through the config and not as a separate argument.
        recon.getConfig().setIceServers(iceServers);
        // Both branches make the same call with the EGL context, local and remote views, capturer
        // and config.
        if (recon.getChannel().getType() == ChannelType.VIEWER)
        {
            pcClient.createPeerConnection(mediaManager.getEglBase().getEglBaseContext(),
                    mediaManager.getLocalView(), mediaManager.getRemoteView(), capturer, recon.getConfig());
        } else
            {
            pcClient.createPeerConnection(mediaManager.getEglBase().getEglBaseContext(),
                    mediaManager.getLocalView(), mediaManager.getRemoteView(), capturer, recon.getConfig());
        }
    }

    /**
     * Converts the app's ICE server records into WebRTC ones in input order and delegates; an
     * empty list stores an empty server list in the config.
     */
    public void createPeerConnection(List<IceServer> iceServers, VideoCapturer capturer)
    {
        Logger.v(TAG, "createPeerConnection is called");
        List<PeerConnection.IceServer> configIceServers = new ArrayList<>();
        for (IceServer iceServer : iceServers)
        {
            PeerConnection.IceServer ice = new PeerConnection.IceServer(
                    iceServer.getUrls(),
                    iceServer.getUsername(),
                    iceServer.getCredential());
            configIceServers.add(ice);
        }
        createPeerConnection2(configIceServers, capturer);
    }

    /**
     * Create MediaStream
     *
     * @return MediaStream
     * @throws WelvarexException if the peer connection client is null
     */
    public MediaStream createMediaStream() throws WelvarexException
    {
        Logger.v(TAG, "createMediaStream is called");
        // The check matters once close or softClose has nulled the client; the caller then gets a
        // mediaError exception.
        if (pcClient != null)
        {
            return pcClient.createMediaStream(recon.getMediaManager().getEglBase().getEglBaseContext());
        }
        else
        {
            throw new WelvarexException(WelvarexErrorCode.mediaError, "peer connection client is null");
        }
    }

    /**
     * Create PeerConnectionFactory
     */
    public void createPeerConnectionFactory()
    {
        Logger.v(TAG, "createPeerConnectionFactory is called");
        // Registers this manager as the listener, so the callbacks below can only arrive after
        // this call.
        pcClient.createPeerConnectionFactory(recon.getContext(), recon, this);
    }

    /**
     * Create SDP Offer
     */
    public void createOffer()
    {
        Logger.v(TAG, "createOffer is called");
        pcClient.createOffer();
    }

    /**
     * Set remote description
     *
     * @param sdp remote description as JSON string
     */
    public void setRemoteDescription(String sdp)
    {
        Logger.v(TAG, "SDP is come in: " + sdp);

        try
        {
            // The adjustment runs on the extracted sdp field, where line breaks are real CR LF.
            JSONObject json = new JSONObject(sdp);
            // Expects an object with a type and an sdp field; a missing sdp field throws
            // JSONException and is handled like malformed JSON.
            String type = json.optString("type");
            SessionDescription sd = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), adjustRemoteSdp(json.getString("sdp")));
            pcClient.setRemoteDescription(sd);
        } catch (JSONException e)
        {
            e.printStackTrace();
            // Reported through the context with the iceError code and not rethrown, so the caller
            // sees no exception.
            RemondroidUtils.error(recon, e, WelvarexErrorCode.iceError, "error during parse sdp");
        }
    }

    /**
     * Removes every b=AS bandwidth line that directly follows the audio mid line, and text without
     * a match comes back unchanged. Example: "a=mid:audio\r\nb=AS:32\r\nm=video" becomes
     * "a=mid:audio\r\nm=video".
     */
    private String adjustRemoteSdp(String sdp)
    {
        String adjustSdp = sdp;
        Pattern incorrectRecvonlyAudioPattern = Pattern.compile("a=mid:audio\r\nb=AS:(\\d+)");
        Matcher m = incorrectRecvonlyAudioPattern.matcher(adjustSdp);
        // find only tests for a match; replaceAll resets the matcher and rewrites all matches from
        // the start.
        if (m.find())
        {
            adjustSdp = m.replaceAll("a=mid:audio");
        }
        return adjustSdp;
    }

    /**
     * Add remote ice candidate
     *
     * @param candidate remote ICE candidate as JSON string
     */
    public void addIceCandidate(String candidate)
    {
        Logger.v(TAG, "Candidate is come in: " + candidate);

        try
        {
            // Expects sdpMid, sdpMLineIndex and candidate fields; any missing one throws inside
            // toJavaCandidate and is reported like bad JSON.
            JSONObject json = new JSONObject(candidate);
            pcClient.addRemoteIceCandidate(toJavaCandidate(json));
        } catch (JSONException e)
        {
            e.printStackTrace();
            RemondroidUtils.error(recon, e, WelvarexErrorCode.iceError, "error during parse candidate");
        }
    }

    @Override
    public void onLocalDescription(SessionDescription sdp)
    {
        Logger.d(TAG, "Sending SDP " +  sdp.type);
        // BROADCAST and VIEWER channels always send with the flag false; other channel types send
        // true only when this side is not the master.
        if (recon.getChannel().getType() == ChannelType.BROADCAST ||
                recon.getChannel().getType() == ChannelType.VIEWER)
            recon.getWebSocketClient().sendSdp(sdp, false);
        else
        {
            if (!recon.isMaster())
            {
                recon.getWebSocketClient().sendSdp(sdp, true);
            } else
            {
                recon.getWebSocketClient().sendSdp(sdp, false);
            }
        }
        Logger.d(TAG, "Sending SDP"+  sdp.type + " is completed" );

    }

    @Override
    public void onIceCandidate(IceCandidate candidate)
    {
        Logger.d(TAG, "Sending candidate: " + candidate.sdp);
        // Each local candidate is sent as soon as the client reports it, with no batching.
        recon.getWebSocketClient().sendCandidate(candidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates)
    {
    }

    @Override
    public void onIceConnected()
    {
        Logger.d(TAG, "onIceConnected is called");
        // Stats reporting starts at the configured interval once ICE connects.
        recon.getStatObserver().startReport(recon.getConfig().statInterval);
        recon.setState(WelvarexState.COMPLETE);
        recon.getObserver().onStateChange(WelvarexState.COMPLETE);

        // Only channels other than BROADCAST and VIEWER also send the new state over the web
        // socket, while the observer hears of it for every type.
        if (recon.getChannel().getType() != ChannelType.BROADCAST &&
                recon.getChannel().getType() != ChannelType.VIEWER)
        {
            recon.getWebSocketClient().sendStateChange(WelvarexState.COMPLETE);
        }
    }

    @Override
    public void onIceDisconnected()
    {
        Logger.d(TAG, "onIceDisconnected is called");
        // Unlike the connected and error paths, the observer is not told here; CLOSE goes only to
        // the context state and the web socket, for every channel type.
        recon.setState(WelvarexState.CLOSE);
        recon.getWebSocketClient().sendStateChange(WelvarexState.CLOSE);
    }

    @Override
    public void onPeerConnectionClosed()
    {
        Logger.d(TAG, "onPeerConnectionClosed is called");
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports)
    {
        Logger.d(TAG, "onPeerConnectionStatsReady is called");
    }

    @Override
    public void onPeerConnectionError(String description)
    {
        Logger.v(TAG, "onPeerConnectionError is called:" + description);
        // FAIL goes to the context, the observer and the web socket for every channel type; the
        // description is only logged.
        recon.setState(WelvarexState.FAIL);
        recon.getObserver().onStateChange(WelvarexState.FAIL);
        recon.getWebSocketClient().sendStateChange(WelvarexState.FAIL);
    }

    public boolean getStats(StatsObserver statsObserver)
    {
        boolean result = false;
        // A released client gives false without asking. Otherwise the peer connection's getStats
        // result is returned, with a null track so the report is not tied to one track.
        if (pcClient != null)
        {
            result = pcClient.getPeerConnection().getStats(statsObserver, null);
        }
        return result;
    }

    private IceCandidate toJavaCandidate(JSONObject json) throws JSONException
    {
        // getInt also accepts a numeric string, so "0" and 0 both give index 0.
        return new IceCandidate(
                json.getString("sdpMid"),
                json.getInt("sdpMLineIndex"),
                json.getString("candidate"));
    }

    public void softClose()
    {
        // Releases the client once and nulls the field, so later calls do nothing; close does the
        // same but calls the client's close instead of softClose.
        if (pcClient != null)
        {
            pcClient.softClose();
            pcClient = null;
        }
    }

    public void close()
    {
        if (pcClient != null)
        {
            pcClient.close();
            pcClient = null;
        }
    }

    public void setAudioEnabled(boolean audioEnabled)
    {
        // These toggles forward straight to the client with no null check, so they must run before
        // close or softClose.
        pcClient.setAudioEnabled(audioEnabled);
    }

    public void setVideoEnabled(boolean videoEnabled)
    {
        pcClient.setVideoEnabled(videoEnabled);
    }

    public void setLocalVideoEnabled(boolean videoEnabled)
    {
        pcClient.setLocalVideoEnabled(videoEnabled);
    }

    public void setRemoteVideoEnabled(boolean videoEnabled)
    {
        pcClient.setRemoteVideoEnabled(videoEnabled);
    }
}

/*
 * Holds the shared state of one session: the Android context and Config, device details read once
 * in the constructor, the audio and video loss tables, room data, and references to the socket
 * client, EGL context, managers, observer and stat observer. Components reach each other through
 * this object, so its setters wire a session together and its getters return null for any
 * reference never set. The constructor fills the device fields, installs the default loss tables
 * and creates the stat observer. close and softClose stop stat reporting, then release the peer
 * connection manager, media manager and socket client in that order.
 */
package com.welvarex.remondroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.welvarex.remondroid.core.MediaManager;
import com.welvarex.remondroid.core.PeerConnectionManager;
import com.welvarex.remondroid.data.Channel;
import com.welvarex.remondroid.network.WebSocketClient;
import com.welvarex.remondroid.stat.FractionLost;
import com.welvarex.remondroid.stat.WelvarexStatObserver;
import com.welvarex.remondroid.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.SessionDescription;

/*
welvarex sdk에서 관리되는 Object context 정의
Configuration 와 관련된 data context
Local information : sdkVersion, os, osVersion, device, carrier, location
Network status back pressure : audioFractionLost, videoFractionLost list
State information : isMaster, roomid, roomurl, state
 */
public class WelvarexContext {
    /**
     * Static, so one value is shared by all contexts in the process.
     */
    public static int SHADERTYPE = 0;

    Context context = null;
    Config config = null;
    //Dynamic network information
    String networkType = null;
    //Static Local information , see Constructor
    final String sdkVersion;
    final String os;
    final int osVersion;
    final String device;
    final String carrier;
    final String location;
    List<FractionLost> audioFractionLost;
    List<FractionLost> videoFractionLost;
    /**
     * Welvarex sets this true when it creates or views a broadcast channel and false when it
     * connects to one.
     */
    boolean isMaster = false;
    String roomurl;
    /**
     * Written by Welvarex.viewChannel, and read as the channel id by the no-argument
     * createCastChannel.
     */
    String roomid;
    // The media server URL named by the init answer, if any.
    String msurl;
    SessionDescription presdp = null;
    Channel channel = null;
    WebSocketClient webSocketClient = null;
    EglBase eglBase = null;
    MediaManager mediaManager = null;
    PeerConnectionManager peerConnectionManager = null;
    WelvarexObserver observer = null;
    /**
     * Stays null until setState is called; Welvarex compares it with INIT to gate showLocalvideo
     * and close.
     */
    WelvarexState state = null;
    /**
     * Created in the constructor, and the first thing close and softClose stop.
     */
    WelvarexStatObserver statObserver = null;
    Bitmap localCapture = null;

    /**
     * The context must be non-null, because the telephony service is looked up from it at once;
     * Welvarex checks this before calling.
     */
    public WelvarexContext(Context context, Config config) {
        this.config = config;
        this.context = context;

        //static data
        sdkVersion = Welvarex.version;
        os = "android";
        osVersion = Build.VERSION.SDK_INT;//depends on Build.VERSION.SDK_INT
        device = Build.MODEL;

        // Without a TelephonyManager, carrier and location stay null. location holds the network
        // country ISO code, not a position.
        final TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null) {
            carrier = tMgr.getNetworkOperatorName();
            location = tMgr.getNetworkCountryIso();
        } else {
            carrier = null;
            location = null;
        }

        // An argument of 0 builds both the audio and the video tables.
        setDefaultFractionLost(0);
        statObserver = new WelvarexStatObserver(this);
    }

    public void setAudioFractionLost(List<FractionLost> audioFractionLost) {
        this.audioFractionLost = audioFractionLost;
    }


    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEglBase(EglBase eglBase) {
        this.eglBase = eglBase;
    }

    public void setLocalCapture(Bitmap localCapture) {
        this.localCapture = localCapture;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setMediaManager(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setObserver(WelvarexObserver observer) {
        this.observer = observer;
    }

    public void setPeerConnectionManager(PeerConnectionManager peerConnectionManager) {
        this.peerConnectionManager = peerConnectionManager;
    }

    public void setPresdp(SessionDescription presdp) {
        this.presdp = presdp;
    }


    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setRoomurl(String roomurl) {
        this.roomurl = roomurl;
    }

    public void setMsurl(String msurl) {
        this.msurl = msurl;
    }

    public void setStatObserver(WelvarexStatObserver statObserver) {
        this.statObserver = statObserver;
    }

    public void setState(WelvarexState state) {
        this.state = state;
    }

    public void setVideoFractionLost(List<FractionLost> videoFractionLost) {
        this.videoFractionLost = videoFractionLost;
    }

    public void setWebSocketClient(WebSocketClient webSocketClient) {
        this.webSocketClient = webSocketClient;
    }

    @Override
    public String toString() {
        // Every field is printed through its getter, so the text includes the full config and the
        // stored SDP.
        return "WelvarexContext(context=" + getContext() + ", config=" + getConfig() + ", networkType=" + getNetworkType()
                + ", sdkVersion=" + getSdkVersion() + ", os=" + getOs() + ", osVersion=" + getOsVersion() + ", device="
                + getDevice() + ", carrier=" + getCarrier() + ", location=" + getLocation() + ", audioFractionLost="
                + getAudioFractionLost() + ", videoFractionLost=" + getVideoFractionLost() + ", isMaster=" + isMaster()
                + ", roomurl=" + getRoomurl() + ", roomid=" + getRoomid() + ", presdp=" + getPresdp() + ", channel="
                + getChannel() + ", webSocketClient=" + getWebSocketClient() + ", eglBase=" + getEglBase()
                + ", mediaManager=" + getMediaManager() + ", peerConnectionManager=" + getPeerConnectionManager()
                + ", observer=" + getObserver() + ", state=" + getState() + ", statObserver=" + getStatObserver()
                + ", localCapture=" + getLocalCapture() + ")";
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOs() {
        return os;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocation() {
        return location;
    }

    public List<FractionLost> getAudioFractionLost() {
        return audioFractionLost;
    }

    public List<FractionLost> getVideoFractionLost() {
        return videoFractionLost;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public String getRoomurl() {
        return roomurl;
    }

    public String getRoomid() {
        return roomid;
    }

    public SessionDescription getPresdp() {
        return presdp;
    }

    public Channel getChannel() {
        return channel;
    }

    public WebSocketClient getWebSocketClient() {
        return webSocketClient;
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public PeerConnectionManager getPeerConnectionManager() {
        return peerConnectionManager;
    }

    public WelvarexObserver getObserver() {
        return observer;
    }

    public WelvarexState getState() {
        return state;
    }

    public WelvarexStatObserver getStatObserver() {
        return statObserver;
    }

    public Bitmap getLocalCapture() {
        return localCapture;
    }

    /**
     * Follows the same order as close but calls softClose on both managers. Only the media manager
     * field is nulled; the peer connection manager and socket client references are kept.
     */
    public void softClose(){
        statObserver.stopReport();
        if (peerConnectionManager != null) {
            peerConnectionManager.softClose();
        }

        if (mediaManager != null) {
            mediaManager.softClose();
            mediaManager = null;
        }
        if(webSocketClient != null) {
            webSocketClient.close();
        }
    }

    /**
     * Only mediaManager is nulled, so peerConnectionManager and webSocketClient still refer to the
     * closed objects afterwards.
     */
    public void close() {
        statObserver.stopReport();
        if (peerConnectionManager != null) {
            peerConnectionManager.close();
        }

        if (mediaManager != null) {
            mediaManager.close();
            mediaManager = null;
        }

        if(webSocketClient != null) {
            webSocketClient.close();
        }
        Logger.d("WelvarexContext", "welvarexContext close is done");
    }

    /**
     * An argument of 0 or less builds both tables, 1 builds only audio, and 2 or more builds only
     * video. Each table has five entries numbered 1 to 5, and the next two numbers of each entry
     * form consecutive ranges, the last reaching Float.MAX_VALUE. The audio ranges are 0–50,
     * 51–150, 151–200, 201–250 and 251 upward.
     */
    private void setDefaultFractionLost(final int audioVideo) {
        if (audioVideo < 2) {
            List<FractionLost> aflosts = new ArrayList<FractionLost>(5);
            aflosts.add(new FractionLost(1, 0, 50));
            aflosts.add(new FractionLost(2, 51, 150));
            aflosts.add(new FractionLost(3, 151, 200));
            aflosts.add(new FractionLost(4, 201, 250));
            aflosts.add(new FractionLost(5, 251, Float.MAX_VALUE));
            setAudioFractionLost(aflosts);
        }
        if (audioVideo != 1) {
            // The video ranges are narrower: 0–40, 41–55, 56–70, 71–90 and 91 upward.
            List<FractionLost> vflosts = new ArrayList<FractionLost>(5);
            vflosts.add(new FractionLost(1, 0, 40));
            vflosts.add(new FractionLost(2, 41, 55));
            vflosts.add(new FractionLost(3, 56, 70));
            vflosts.add(new FractionLost(4, 71, 90));
            vflosts.add(new FractionLost(5, 91, Float.MAX_VALUE));
            setVideoFractionLost(vflosts);
        }
    }

    /**
     * Combines only context and config, as 31 times the context hash plus the config hash, with
     * int overflow wrapping; both must be non-null.
     */
    @Override
    public int hashCode() {
        int result = context.hashCode();
        result = 31 * result + config.hashCode();
        return result;
    }
}

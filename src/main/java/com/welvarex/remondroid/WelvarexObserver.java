package com.welvarex.remondroid;

import com.welvarex.remondroid.core.PeerConnectionManager;
import com.welvarex.remondroid.data.Channel;
import com.welvarex.remondroid.data.Room;
import com.welvarex.remondroid.stat.WelvarexStatReport;
import com.welvarex.remondroid.util.Logger;

import java.util.List;

import org.webrtc.MediaStream;

/**
 * This class defines the methods to handle Welvarex events.
 */
public class WelvarexObserver {
    static final String TAG = "WelvarexObserver";
    /**
     * Fields start null and are filled by the setters; of the handlers here, only
     * onAddRemoteStream reads any of them.
     */
    Welvarex welvarex = null;
    WelvarexContext recon = null;
    PeerConnectionManager pcMgr = null;

    public void setWelvarex(Welvarex welvarex){ this.welvarex = welvarex;}
    public Welvarex getWelvarex(){return welvarex;}
    public void setRecon(WelvarexContext recon){this.recon = recon;}
    public WelvarexContext getRecon(){return recon;}

    // init 시에 호출
    public void onInit(String text){}

    // Channel에 join 시에 호출
    public void onConnectChannel(Channel channel){}

    // Channel 생성 시에 호출
    public void onCreateChannel(Channel channel){}

    // PeerConnection에서 local stream 추가  시에 호출
    public void onAddLocalStream(MediaStream localStream){}

    // PeerConnection에서 remote stream 추가  시에 호출
    public void onAddRemoteStream(MediaStream remoteStream){
        // recon must be set through setRecon before a remote stream arrives, or this throws
        // NullPointerException; overrides that skip super lose this audio status print.
        recon.getMediaManager().printAudioManagerStatus();
    }

    // WelvarexState 변경 시 호출
    public void onStateChange(WelvarexState state){}

    // peer로 부터 header가 있는 json msg 수신 시 호출
    public void onMessage(String header, String body){};

    // peer로 부터 json msg 수신 시 호출
    public void onMessage(String json){};

    public void onSearchChannels(List<Channel> channelList){};

    public void onSearchRooms(List<Room> roomList){};
    // peer가 channel 해제 시 호출
    public void onDisconnectChannel(String channelId){};

    // channel 해제 시 호출
    public void onClose(){};

    // Remon에서 Exception 발생 시 호출
    public void onError(WelvarexException error){}

    /**
     * Unlike the other default handlers, this one logs each report; override to handle stats
     * instead.
     */
    public void onStatReport(WelvarexStatReport stat){
        Logger.i(TAG, "Stat:" + stat);
    }

    public void setPeerConnectionManager(PeerConnectionManager pcMgr){
        this.pcMgr = pcMgr;
    }
}

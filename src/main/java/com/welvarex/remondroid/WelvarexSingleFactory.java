package com.welvarex.remondroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Single Welvarex 객체를 생성하고 전체 Welvarex 기능과 연결한다.
 * 아래와 같이 사용할 수 있다.
 * welvarexFactory.createWelvarex(context,config,new SampleWelvarexObserver());
 * welvarexFactory.enableLocalVideo(true); // for local view, enable local video
 */
public class WelvarexSingleFactory {
    /**
     * The synchronized wrapper guards single calls only, so iteration locks the list itself. Every
     * accessor reads index 0 and throws IndexOutOfBoundsException while the list is empty.
     */
    List<Welvarex> welvarexList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Welvarex 객체를 생성한다.
     *
     */
    private Welvarex createWelvarex(Context context,Config config) throws WelvarexException {
        Welvarex welvarex;
        // Adds a new object only while the list is empty; once one exists it returns null.
        if ( welvarexList.size() > 0 ) {
            welvarex = null;
        } else {
            welvarex = new Welvarex(context,config);
            welvarexList.add(welvarex);
        }
        return welvarex;
    }

    public void createWelvarex(Context context,Config config, WelvarexObserver observer) throws WelvarexException {
        // Creation runs later on the main thread, so this returns before any Welvarex exists, and
        // accessors called straight after can find an empty list.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Welvarex welvarex = null;
                try {
                    welvarex = createWelvarex(context,config);
                    // Thrown only to reach the catch below; failures are printed and passed to the
                    // observer, and init is not called.
                    if ( welvarex == null )
                        throw new WelvarexException(WelvarexErrorCode.initError,"Can't make welvarex object");
                } catch (WelvarexException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
                if ( welvarex != null )
                    welvarex.init(observer);
            }
        });
    }
    /**
     * Valid only after the posted creation has run and before close or softClose empties the list.
     */
    public WelvarexState getState(){
        return welvarexList.get(0).getWelvarexContext().getState();
    }
    public WelvarexContext getWelvarexContext(){return welvarexList.get(0).getWelvarexContext();}

    public void getWelvarex(){
        welvarexList.get(0);
    }

    /**
     * 지정된 channel에 join 한다.
     *
     */
    public void connectChannel(String channelId) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.connectChannel(channelId);
    }

    /**
     * channel을 만들고 join 한다.
     *
     */
    public void createChannel(String chname) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.createCastChannel(chname);
    }

    /**
     * 자동 생성된 channel을 만들고 join한다.
     *
     */
    public void createChannel() {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.createCastChannel();
    }

    /**
     * 지정된 channel을 view 모드로 join한다..
     *
     */
    public void viewChannel(String channelId) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.viewChannel(channelId);
    }
    public void viewChannel(){
        Welvarex welvarex = welvarexList.get(0);
        welvarex.viewChannel();
    }
    /**
     * local video를 local view로 content에 그린다.
     *
     */
    public void showLocalVideo() {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.showLocalvideo();
    }

    /**
     * Welvarex 객체의 local video를 활성화 한다.
     *
     */
    public void enableLocalVideo(boolean enabled) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.setLocalVideoEnabled(enabled);
    }

    /**
     * Welvarex 객체의 remote video 를 활성화 한다.
     *
     */
    public void enableRemoteVideo(boolean enabled) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.setRemoteVideoEnabled(enabled);
    }

    /**
     * keyword를 가진 channel list를 검색한다.
     *
     */
    public void searchChannels(String filter) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.searchChannels(filter);
    }

    /**
     * 지정된 message를 발송한다.
     *
     */
    public void sendMessage(String msg) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.sendMessage(msg);
    }
    public void sendMessage(String header, String body) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.sendMessage(header,body);
    }

    public void setMicMute(boolean mute){
        Welvarex welvarex = welvarexList.get(0);
        welvarex.setMicMute(mute);
    }

    public void switchCamera(){
        Welvarex welvarex = welvarexList.get(0);
        welvarex.switchCamera();
    }
    public String getRoomId(){
        return welvarexList.get(0).getWelvarexContext().getChannel().getId();
    }
    /**
     * channel을 hard-close 한다.
     *
     */
    public void close() {
        // Iterates under the list lock as synchronizedList requires; each entry is closed then
        // removed, leaving the list empty so createWelvarex can add again.
        if ( welvarexList.size() != 0 ) {
            synchronized (welvarexList){
                Iterator<Welvarex> it = welvarexList.iterator();
                while (it.hasNext()) {
                    Welvarex welvarex = it.next();
                    welvarex.close();
                    it.remove();
                }
            }
        }
    }

    /**
     * Welvarex 객체를 soft-close 한다.
     *
     */
    public void softClose() {
        // Same as close but calls softClose; the list is emptied either way.
        if ( welvarexList.size() != 0 ) {
            synchronized (welvarexList){
                Iterator<Welvarex> it = welvarexList.iterator();
                while (it.hasNext()) {
                    Welvarex welvarex = it.next();
                    welvarex.softClose();
                    it.remove();
                }
            }
        }
    }

}

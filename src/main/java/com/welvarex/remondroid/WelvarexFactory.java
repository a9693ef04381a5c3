/*
 * Keeps the Welvarex instances it creates in a synchronized list and sends channel, messaging and
 * video calls to the first of them. createWelvarex with an observer builds the instance on the
 * main thread, then calls init, and reports construction failures to the observer. The close
 * methods end instances under the list lock and remove each one after closing it.
 */
package com.welvarex.remondroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//Welvarex 인스턴스 처리를 위한 클래스
public class WelvarexFactory {
    /**
     * Single calls are atomic, but iteration needs the explicit lock that close takes.
     */
    List<Welvarex> welvarexList = Collections.synchronizedList(new ArrayList<Welvarex>());

    public Welvarex createWelvarex(Context context, Config config) throws WelvarexException {
        Welvarex welvarex = new Welvarex(context, config);
        welvarexList.add(welvarex);
        return welvarex;
    }

    /**
     * Returns at once, and construction runs later on the main looper. init(observer) follows only
     * when the two-argument constructor did not throw, which happens for a null context or config
     * or an over-long key.
     */
    public void createWelvarex(final Context context, final Config config, final WelvarexObserver observer) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Welvarex r = null;
                try {
                    r = createWelvarex(context, config);
                } catch (WelvarexException e) {
                    e.printStackTrace();
                    // The observer learns of the failure; there is nothing to init.
                    observer.onError(e);
                    return;
                }
                r.init(observer);
            }
        });
    }

    public void getWelvarex(){
        welvarexList.get(0);
    }

    /**
     * These forward to index 0, so they throw IndexOutOfBoundsException on an empty list and
     * ignore any later instances.
     */
    public void connectChannel(String channelId){
        Welvarex r = welvarexList.get(0);
        r.connectChannel(channelId);
    }

    public void showLocalVideo(){
        Welvarex r = welvarexList.get(0);
        r.showLocalvideo();
    }

    public void enableLocalVideo(boolean show){
        Welvarex r = welvarexList.get(0);
        r.setLocalVideoEnabled(show);
    }

    public void enableRemoteVideo(boolean show){
        Welvarex r = welvarexList.get(0);
        r.setRemoteVideoEnabled(show);
    }

    public void searchChannels(String filter) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.searchChannels(filter);
    }

    public void sendMessage(String message) {
        Welvarex welvarex = welvarexList.get(0);
        welvarex.sendMessage(message);
    }

    public void sendMessage(String header, String message) {
        Welvarex r = welvarexList.get(0);
        r.sendMessage(header, message);
    }

    /**
     * The size check before the lock is only a shortcut. Removal goes through the iterator, so the
     * loop stays valid while entries are removed.
     */
    public void close() {
        if (welvarexList.size() == 0)
            return;
        synchronized (welvarexList) {
            Welvarex r;
            for (Iterator<Welvarex> iter = welvarexList.iterator(); iter.hasNext(); ) {
                r = iter.next();
                r.close();
                iter.remove();
            }
        }
    }

    public void closeFirst(){
        synchronized (welvarexList) {
            // Checked under the lock, so a concurrent close cannot empty the list in between.
            if(welvarexList.size() == 0)
                return;
            Welvarex r = welvarexList.get(0);
            r.close();
            welvarexList.remove(0);
        }
    }

    /**
     * When the list holds only the matching instance, it is fully closed. When others exist, the
     * matching one is only soft-closed, and the loop breaks right after removing it so the
     * iterator is not advanced again.
     */
    public void close(Welvarex r) {
        // The size checks and the removal run under the list lock, as in closeFirst.
        synchronized (welvarexList) {
            if (welvarexList.size() == 0) {
                return;
            } else if (welvarexList.size() == 1 && welvarexList.get(0).equals(r)) {
                r.close();
                welvarexList.remove(r);
            } else {
                synchronized (welvarexList) {
                    Welvarex welvarex;
                    for (Iterator<Welvarex> iter = welvarexList.iterator(); iter.hasNext(); ) {
                        welvarex = iter.next();
                        if (welvarex.equals(r)) {
                            welvarex.softClose();
                            welvarexList.remove(r);
                            break;
                        }
                    }
                }
            }
        }
    }
}

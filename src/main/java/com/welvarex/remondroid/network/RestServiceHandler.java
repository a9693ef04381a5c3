/*
 * Runs the REST calls to the server asynchronously through Retrofit and turns their results into
 * state changes and observer callbacks on the shared WelvarexContext. init posts an InitMessage
 * built from the context. When the reply carries a token, it copies room id, media server URL,
 * room URL, ICE servers and the token into the context and its config. It then creates the
 * WebSocketClient and reports INIT. getRooms only logs the room list on success. Either call moves
 * the context to FAIL and reports an initError when the reply body is null or the request fails.
 */
package com.welvarex.remondroid.network;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexErrorCode;
import com.welvarex.remondroid.WelvarexException;
import com.welvarex.remondroid.WelvarexState;
import com.welvarex.remondroid.data.BasicRestMessage;
import com.welvarex.remondroid.data.IceServer;
import com.welvarex.remondroid.data.InitMessage;
import com.welvarex.remondroid.data.Room;
import com.welvarex.remondroid.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestServiceHandler {

    private static String TAG = "RestServiceHandler";
    /**
     * The shared context supplies config, observer and state. Every callback below reads and
     * writes it.
     */
    WelvarexContext recon;
    public RestServiceHandler(WelvarexContext recon) {
        this.recon = recon;
    }

    public void getRooms(BasicRestMessage brm) {

        // A new Retrofit instance is built from the current rest host on each call, so a changed
        // host takes effect on the next call. Gson converts both the request body and the
        // List<Room> reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(recon.getConfig().getRestHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RestService service = retrofit.create(RestService.class);

        Call<List<Room>> call = service.getRooms(brm);
        Logger.i(TAG, "RestServiceHandler.getRooms is called");
        // enqueue returns at once. Later, exactly one of onResponse or onFailure runs for this
        // call.
        call.enqueue(new Callback<List<Room>>() {

            @Override
            public void onResponse(Call<List<Room>> call, Response<List<Room>> response) {
                // Retrofit leaves body() null for a non-2xx status as well as for an empty reply.
                // Both cases are treated as a dead server.
                if (response.body() == null) {
                    recon.setState(WelvarexState.FAIL);
                    recon.getObserver().onStateChange(WelvarexState.FAIL);
                    WelvarexException ex = new WelvarexException(WelvarexErrorCode.initError, "Welvarex server may be dead");
                    recon.getObserver().onError(ex);
                } else {
                    Logger.i(TAG, "getRooms="+response.body());

                }
            }

            @Override
            public void onFailure(Call<List<Room>> call, Throwable t) {
                // String.valueOf turns a null throwable message into the text "null" before it is
                // logged.
                Logger.e(TAG, String.valueOf(t.getMessage()));
                recon.setState(WelvarexState.FAIL);
                recon.getObserver().onStateChange(WelvarexState.FAIL);
                recon.getObserver().onError(new WelvarexException(t, WelvarexErrorCode.initError, "Welvarex WebServer may be dead"));
            }
        });
    }

    public void init() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(recon.getConfig().getRestHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RestService service = retrofit.create(RestService.class);

        // The request body is built from the context passed to this handler.
        InitMessage im = new InitMessage(this.recon);
        Call<InitMessage> call = service.init(im);

        call.enqueue(new Callback<InitMessage>() {

            @Override
            public void onResponse(Call<InitMessage> call, Response<InitMessage> response) {
                // A reply without a token counts as a failure even when its other fields are
                // present.
                if (response.body() == null || response.body().getToken() == null) {
                    recon.setState(WelvarexState.FAIL);
                    recon.getObserver().onStateChange(WelvarexState.FAIL);
                    WelvarexException ex = new WelvarexException(WelvarexErrorCode.initError, "Welvarex server may be dead");
                    recon.getObserver().onError(ex);
                } else {
                    String token = response.body().getToken();
                    // Each optional field overwrites the context only when the server sent it, so
                    // a missing value keeps whatever the context held before.
                    if (response.body().getRoomid() != null) {
                        recon.setRoomid(response.body().getRoomid());
                    }

                    if (response.body().getMsurl() != null) {
                        recon.setMsurl(response.body().getMsurl());
                    }


                    if (response.body().getRoomurl() != null) {
                        recon.setRoomurl(response.body().getRoomurl());
                    }

                    Logger.i("MainActivity", "Token is created : " + token);

                    // The ICE list is rebuilt on every init and replaces the config's list even
                    // when the reply has no servers, which leaves the list empty.
                    List<PeerConnection.IceServer> configIceServers = new ArrayList<PeerConnection.IceServer>();
                    if (response.body().getIceServers() != null) {
                        for (IceServer is : response.body().getIceServers()) {
                            // A null username or credential becomes an empty string before it is
                            // passed to the WebRTC IceServer. For example, a server entry with
                            // URLs but no credentials yields an IceServer with "" for both.
                            PeerConnection.IceServer ice = new PeerConnection.IceServer(is.getUrls(), (is.getUsername() == null) ? "" : is.getUsername(), (is.getCredential() == null) ? "" : is.getCredential());

                            configIceServers.add(ice);
                        }
                    }
                    // ICE servers and token are stored in the config before the WebSocketClient is
                    // created and before onInit runs, so both already see the new values.
                    recon.getConfig().setIceServers(configIceServers);
                    recon.getConfig().setToken(token);

                    Logger.i(TAG, "create objserver");
                    WebSocketClient wsClient = new WebSocketClient(recon);
                    recon.setWebSocketClient(wsClient);
                    if (wsClient == null) {
                        recon.getObserver().onError(new WelvarexException(WelvarexErrorCode.initError, "Websocket client is not instance"));
                    }
                    Logger.i(TAG, "after setWebSocketClient");
                    // The observer receives the token first, and only then the state change to
                    // INIT.
                    recon.getObserver().onInit(token);

                    recon.setState(WelvarexState.INIT);
                    recon.getObserver().onStateChange(WelvarexState.INIT);
                }

            }

            @Override
            public void onFailure(Call<InitMessage> call, Throwable t) {
                Logger.e("MainActivity", "Welvarex init process is failed, Welvarex WebServer is dead ");
                t.printStackTrace();
                recon.setState(WelvarexState.FAIL);
                recon.getObserver().onStateChange(WelvarexState.FAIL);
                WelvarexException ex = new WelvarexException(t, WelvarexErrorCode.initError, "Welvarex WebServer may be dead");
                recon.getObserver().onError(ex);
            }

        });
    }
}

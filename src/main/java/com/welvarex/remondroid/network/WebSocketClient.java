/*
 * Opens one WebSocket in the constructor and turns each signaling call into a JSON text frame on
 * it. Connection progress lives in the ready promise: the connect listener stores the channel,
 * then the handshake outcome settles ready. Every send and close adds a listener to ready, so its
 * work runs once the handshake is done, or is dropped if ready fails. A failed connect, or a URL
 * that can't be set up, reports a wsError and moves the shared WelvarexContext to FAIL. close()
 * marks the client closed and lets frames already queued go first. It then shuts the event loop
 * down and reports onClose on the main looper.
 */
package com.welvarex.remondroid.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexErrorCode;
import com.welvarex.remondroid.WelvarexException;
import com.welvarex.remondroid.WelvarexObserver;
import com.welvarex.remondroid.WelvarexState;
import com.welvarex.remondroid.stat.StatResult;
import com.welvarex.remondroid.stat.WelvarexStatReport;
import com.welvarex.remondroid.util.Logger;
import com.welvarex.remondroid.util.RemondroidUtils;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.Promise;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Signaling over a Netty WebSocket to config.getSocketUrl(). It must be built on a thread with a
 * Looper (the handler's observer Handler binds to it). Frames sent before the handshake has
 * succeeded wait for it and go out in call order; each carries the config's token and serviceId.
 */
public class WebSocketClient implements SignalingClient {
    private static final String TAG = "WebSocketClient";

    /**
     * Shared context: it supplies the config, the observer and the state that connectFailed sets
     * to FAIL.
     */
    private final WelvarexContext recon;
    private final WelvarexObserver observer;
    /**
     * Used only to post observer.onClose() once shutdown has finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // One thread, so the handshake promise's listeners and the channel's writes share it.
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    // Succeeds once the WebSocket handshake is done; fails when connecting fails.
    private final Promise<Void> ready = group.next().newPromise();
    /**
     * The connect listener sets this before it adds the handshake listener, so it is non-null
     * whenever ready has succeeded. It is volatile because isEnabled reads it from other threads.
     */
    private volatile Channel channel;
    /**
     * Set once by close() and never cleared. After it, send() drops every new frame and
     * createBroadcastChannel returns false.
     */
    private volatile boolean closed = false;
    /**
     * The last channel created or connected. disconnectionChannel reads it, and it is never
     * cleared, so a second disconnect sends the same id again.
     */
    private String channelId;

    /**
     * Starts the connect asynchronously and returns at once; the outcome arrives later on the
     * Netty thread.
     */
    public WebSocketClient(WelvarexContext recon) {
        this.recon = recon;
        this.observer = recon.getObserver();
        Config config = recon.getConfig();
        try {
            URI uri = new URI(config.getSocketUrl());
            int port = (uri.getPort() != -1) ? uri.getPort() : 80;
            // The same handler instance goes into the pipeline and provides the handshake future
            // watched below. The last factory argument caps the frame payload size from the
            // config.
            final WebSocketClientHandler handler = new WebSocketClientHandler(
                    WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true,
                            new DefaultHttpHeaders(), config.getSocketFrameSize()), recon);
            Bootstrap bootstrap = new Bootstrap()
                    .group(group)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // The codec and the aggregator let the handler see whole HTTP
                            // responses (up to 8192 bytes) during the handshake.
                            ch.pipeline().addLast(new HttpClientCodec(),
                                    new HttpObjectAggregator(8192), handler);
                        }
                    });
            bootstrap.connect(uri.getHost(), port).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) {
                    // The connect failed, for example refused or an unresolved host. Failing ready
                    // drops the queued sends, and FAIL is reported.
                    if (!future.isSuccess()) {
                        connectFailed(future.cause());
                        return;
                    }
                    // Stored before the handshake listener is added, so any listener that later
                    // sees ready succeed can write to it.
                    channel = future.channel();
                    handler.handshakeFuture().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture handshake) {
                            if (handshake.isSuccess()) {
                                Logger.i(TAG, "WebSocket handshake is done");
                                ready.trySuccess(null);
                            } else {
                                // A failed handshake only fails ready; unlike a failed connect, it
                                // raises no onError and no FAIL state here.
                                ready.tryFailure(handshake.cause());
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A malformed socket URL or an error while setting up the handshaker lands here, on
            // the constructing thread.
            connectFailed(e);
        }
    }

    /**
     * Runs on the Netty thread when the connect fails, or on the constructor's thread for a bad
     * URL. tryFailure does nothing if ready is already settled.
     */
    private void connectFailed(Throwable cause) {
        Logger.e(TAG, "WebSocket connection failed: " + cause);
        ready.tryFailure(cause);
        observer.onError(new WelvarexException(cause, WelvarexErrorCode.wsError, "Can't connect to Welvarex Server"));
        recon.setState(WelvarexState.FAIL);
        observer.onStateChange(WelvarexState.FAIL);
    }

    /**
     * True while the socket is open and the handshake has succeeded.
     */
    public boolean isEnabled() {
        // The order of the && terms matters: channel is read only after ready.isSuccess(), which
        // implies the connect listener has already set it.
        return !closed && ready.isSuccess() && channel.isActive();
    }

    /**
     * Builds the nested channel object, e.g. {"id":"abc","type":"VIEWER"}. org.json drops a null
     * value, so connect and disconnect frames carry only the id.
     */
    private static JSONObject channel(String id, String type) throws JSONException {
        JSONObject ch = new JSONObject();
        ch.put("id", id);
        ch.put("type", type);
        return ch;
    }

    /**
     * Builds the frame at once on the caller's thread but writes it later from a listener on
     * ready. Listeners run in the order added, which keeps frames in call order. If ready fails,
     * the frame is silently dropped. A null code or channelId leaves that key out: send("connect",
     * null, "abc", null, "abc") gives
     * {"command":"connect","channel":{"id":"abc"},"token":...,"serviceId":...,"body":"abc"}.
     */
    private void send(String command, String code, String channelId, String type, String body) {
        // Checked only when a frame is queued, so a frame queued before close() still goes out
        // ahead of the close frame.
        if (closed) {
            return;
        }
        final String text;
        try {
            JSONObject frame = new JSONObject();
            frame.put("command", command);
            frame.put("code", code);
            if (channelId != null) {
                frame.put("channel", channel(channelId, type));
            }
            frame.put("token", recon.getConfig().getToken());
            frame.put("serviceId", recon.getConfig().getServiceId());
            frame.put("body", body);
            text = frame.toString();
        } catch (JSONException e) {
            // A build error is reported to the observer, and nothing is queued.
            RemondroidUtils.error(recon, e, WelvarexErrorCode.wsError, "can't build " + command + " message");
            return;
        }
        ready.addListener(new GenericFutureListener<Future<Void>>() {
            @Override
            public void operationComplete(Future<Void> future) {
                if (future.isSuccess()) {
                    Logger.v(TAG, "send: " + text);
                    channel.writeAndFlush(new TextWebSocketFrame(text));
                }
            }
        });
    }

    @Override
    public boolean createBroadcastChannel(String channelId, String type) {
        // The id doubles as the channel name.
        return createBroadcastChannel(channelId, channelId, type);
    }

    /**
     * Creates channel channelId named name, of type "BROADCAST" or "VIEWER".
     */
    @Override
    public boolean createBroadcastChannel(String channelId, String name, String type) {
        // Remembered before sending, so a later disconnectionChannel targets this channel.
        this.channelId = channelId;
        send("create", null, channelId, type, name);
        // Tells only whether the frame was queued; it confirms neither delivery nor that the
        // server accepted it.
        return !closed;
    }

    @Override
    public void connectChannel(String channelId) {
        this.channelId = channelId;
        // The channel id goes both in the channel object and in the body.
        send("connect", null, channelId, null, channelId);
    }

    @Override
    public void disconnectionChannel() {
        // With no earlier create or connect there is no channel to leave, so nothing is sent.
        if (channelId != null) {
            send("disconnect", null, channelId, null, channelId);
        }
    }

    public void searchChannels(String filter) {
        send("search", null, null, null, filter);
    }

    @Override
    public void sendStateChange(WelvarexState state) {
        send("stateChange", null, null, null, state.getState());
    }

    @Override
    public void sendSdp(SessionDescription sdp, boolean isCaster) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", sdp.type.canonicalForm());
            json.put("sdp", sdp.description);
            // Caster descriptions carry code "caster"; the others carry an empty code rather than
            // no code.
            send("sdp", isCaster ? "caster" : "", null, null, json.toString());
        } catch (JSONException e) {
            RemondroidUtils.error(recon, e, WelvarexErrorCode.wsError, "can't build sdp message");
        }
    }

    /**
     * A placeholder sdp (code "dummy") that tells the server this side's role in a BROADCAST or
     * VIEWER channel; it is no session description.
     */
    @Override
    public void sendDummySdp(String sdp) {
        send("sdp", "dummy", null, null, sdp);
    }

    @Override
    public void sendDummyCasterSdp() {
        sendDummySdp("caster");
    }

    @Override
    public void sendDummyViewerSdp() {
        sendDummySdp("viewer");
    }

    @Override
    public void sendCandidate(IceCandidate iceCandidate) {
        try {
            JSONObject json = new JSONObject();
            json.put("sdpMid", iceCandidate.sdpMid);
            json.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
            // The candidate line goes under the key "candidate"; sdpMLineIndex is written as a
            // number.
            json.put("candidate", iceCandidate.sdp);
            send("ice", null, null, null, json.toString());
        } catch (JSONException e) {
            RemondroidUtils.error(recon, e, WelvarexErrorCode.wsError, "can't build ice message");
        }
    }

    @Override
    public void sendMessage(String message) {
        send("message", null, null, null, message);
    }

    /**
     * Sends body to the peer with header as the message's code.
     */
    @Override
    public void sendMessage(String header, String body) {
        send("message", header, null, null, body);
    }

    @Override
    public void sendStat(WelvarexStatReport stats) {
        // StatResult wraps the report and is serialized with Gson; the resulting JSON string
        // becomes the frame body.
        send("stat", null, null, null, new Gson().toJson(new StatResult(stats)));
    }

    /**
     * Sends a close frame after the frames already queued, shuts the Netty group down without
     * blocking, then calls observer.onClose() on the main looper.
     */
    @Override
    public void close() {
        // A second close returns here, so shutdown and onClose happen only once.
        if (closed) {
            return;
        }
        // Set before the listener is added, so no later send can queue behind the close frame.
        closed = true;
        // Added after every frame already queued, so those frames are written before the close
        // frame.
        ready.addListener(new GenericFutureListener<Future<Void>>() {
            @Override
            public void operationComplete(Future<Void> future) {
                // If the server has already closed the socket, the group is shut down without
                // sending a close frame.
                if (future.isSuccess() && channel.isActive()) {
                    // Shutdown waits until the close frame's write completes, so the frame is not
                    // cut off.
                    channel.writeAndFlush(new CloseWebSocketFrame()).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture written) {
                            shutdown();
                        }
                    });
                } else {
                    shutdown();
                }
            }
        });
        // If the handshake is still pending, failing ready runs the queued listeners with a
        // failure. Pending frames are dropped, and the close listener goes straight to shutdown.
        if (!ready.isDone()) {
            ready.tryFailure(new IllegalStateException("closed before the handshake"));
        }
    }

    private void shutdown() {
        // Uses a quiet period of 0 and allows at most 1 second for tasks to finish. The listener
        // fires once the event loop has terminated.
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).addListener(new GenericFutureListener<Future<Object>>() {
            @Override
            public void operationComplete(Future<Object> future) {
                // Posted so that onClose runs on the main looper, not on the terminating Netty
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "WebSocket client is closed");
                        observer.onClose();
                    }
                });
            }
        });
    }
}

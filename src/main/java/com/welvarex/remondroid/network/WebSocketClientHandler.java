/*
 * Handles the Netty side of the signaling WebSocket. It performs the client handshake, then turns
 * each JSON text frame from the server into context state changes, peer connection steps and
 * observer callbacks. handlerAdded creates the handshake promise, channelActive starts the
 * handshake, and the first inbound message completes it. Later text frames are dispatched on their
 * command field. onCreate and onConnect also post to observerActionHandler, so their channel
 * callbacks run on that Handler's thread. Any exception thrown while reading reaches
 * exceptionCaught, which reports a wsError, sets FAIL and closes the channel.
 */
package com.welvarex.remondroid.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexErrorCode;
import com.welvarex.remondroid.WelvarexException;
import com.welvarex.remondroid.WelvarexObserver;
import com.welvarex.remondroid.WelvarexState;
import com.welvarex.remondroid.core.PeerConnectionManager;
import com.welvarex.remondroid.data.Channel;
import com.welvarex.remondroid.data.ChannelType;
import com.welvarex.remondroid.util.Logger;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.util.CharsetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {
    private final WebSocketClientHandshaker handshaker;
    private ChannelPromise handshakeFuture;
    private WelvarexContext welvarexCtx;
    private WelvarexObserver observer = null;
    /**
     * Reloaded from the context in each case that uses it.
     */
    private PeerConnectionManager pcMgr = null;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker, WelvarexContext welvarexCtx) {
        this.handshaker = handshaker;
        this.welvarexCtx = welvarexCtx;
        this.observer = welvarexCtx.getObserver();
    }

    /**
     * Null until handlerAdded has run.
     */
    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        handshakeFuture = ctx.newPromise();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // Sends the upgrade request as soon as the TCP channel is up. The server's reply arrives
        // in channelRead0.
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        System.out.println("WebSocket Client disconnected!");
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        io.netty.channel.Channel ch = ctx.channel();
        // While the handshake is pending, the inbound message must be the HTTP upgrade response.
        // finishHandshake throws if the response is not an acceptable upgrade, and that exception
        // reaches exceptionCaught, which fails the promise.
        if (!handshaker.isHandshakeComplete()) {
            handshaker.finishHandshake(ch, (FullHttpResponse) msg);
            Logger.i("WSHandler","WebSocket Client connected!");
            handshakeFuture.setSuccess();
            return;
        }

        // An HTTP response after the handshake is unexpected. Throwing routes it to
        // exceptionCaught.
        if (msg instanceof FullHttpResponse) {
            FullHttpResponse response = (FullHttpResponse) msg;
            throw new IllegalStateException(
                    "Unexpected FullHttpResponse (getStatus=" + response.status() +
                            ", content=" + response.content().toString(CharsetUtil.UTF_8) + ')');
        }

        // Frames that are not text frames pass through here with no action.
        WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
            Logger.v("WSHandler", "Received msg from netty: " + textFrame.text());
            // Every text frame must carry command and code. getString throws JSONException when
            // either is missing, and that exception goes to exceptionCaught and sets FAIL.
            JSONObject resp = new JSONObject(textFrame.text());
            String command = resp.getString("command");
            String code    = resp.getString("code");
            Message m;
            switch (command) {
                // Reply to a channel creation. This side becomes master and moves to WAIT. It then
                // sends a placeholder SDP that matches the channel type: the caster one for
                // BROADCAST, the viewer one for VIEWER. Other types send none.
                case "onCreate" :
                    Channel channel = Channel.getChannel(resp.getJSONObject("channel"));
                    if (channel == null || channel.getId() == null) {
                        Logger.e("WSHandler", "err: no channel id");
                        createConnectError("there is no channel info from server.");
                    } else {
                        Logger.i("WSHandler", "onCreate:" + channel.getId());
                        pcMgr = welvarexCtx.getPeerConnectionManager();
                        welvarexCtx.setChannel(channel);
                        // The peer connection is created with the ICE servers stored by the REST
                        // init and a freshly created video capturer, before the observer is told.
                        pcMgr.createPeerConnection2(welvarexCtx.getConfig().getIceServers(), welvarexCtx.getMediaManager().createVideoCapturer());
                        // onCreateChannel is delivered through observerActionHandler, so it runs
                        // on that Handler's looper. The state updates below run at once on this
                        // thread and may come before it.
                        m = observerActionHandler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("command", "onCreate");
                        b.putSerializable("channel", channel);
                        m.setData(b);
                        observerActionHandler.sendMessage(m);
                        welvarexCtx.setMaster(true);
                        welvarexCtx.setState(WelvarexState.WAIT);
                        welvarexCtx.getObserver().onStateChange(WelvarexState.WAIT);
                        if (channel.getType() == ChannelType.BROADCAST) welvarexCtx.getWebSocketClient().sendDummyCasterSdp();
                        else if (channel.getType() == ChannelType.VIEWER) welvarexCtx.getWebSocketClient().sendDummyViewerSdp();
                    }
                    break;
                case "onConnect" :
                    welvarexCtx.setState(WelvarexState.CONNECT);
                    welvarexCtx.getObserver().onStateChange(WelvarexState.CONNECT);
                    // State is set to CONNECT before the code is checked, so an error reply
                    // reports CONNECT and then FAIL. For example, code "503" sends the body to
                    // createConnectError.
                    if (code.startsWith("5")) {
                        createConnectError(resp.getString("body"));
                    } else {
                        Channel channelConnected = Channel.getChannel(resp.getJSONObject("channel"));
                        if (channelConnected == null || channelConnected.getId() == null) {
                            createConnectError("Can not retrieve and create channel connection");
                        } else {
                            pcMgr = welvarexCtx.getPeerConnectionManager();
                            welvarexCtx.setChannel(channelConnected);
                            pcMgr.createPeerConnection2(welvarexCtx.getConfig().getIceServers(), welvarexCtx.getMediaManager().createVideoCapturer());
                            m = observerActionHandler.obtainMessage();
                            Bundle b = new Bundle();
                            b.putString("command", "onConnect");
                            b.putSerializable("channel", channelConnected);
                            m.setData(b);
                            observerActionHandler.sendMessage(m);
                            // The joining side starts the SDP exchange by creating an offer once
                            // its peer connection exists.
                            pcMgr.createOffer();
                        }
                    }
                    break;
                case "onSdp" :
                    // The body holds the remote SDP and is passed on as text. The manager is read
                    // from the context, so this case works even if this handler never handled
                    // onCreate or onConnect.
                    pcMgr = welvarexCtx.getPeerConnectionManager();
                    pcMgr.setRemoteDescription(resp.getString("body"));
                    break;
                case "onIce" :
                    pcMgr = welvarexCtx.getPeerConnectionManager();
                    // The body holds the candidate as text, passed unparsed to the manager.
                    pcMgr.addIceCandidate(resp.getString("body"));
                    break;
                case "onSearch" :
                    String body = resp.getString("body");
                    Logger.v("WSHandler", "search result:" + body);
                    // The body is itself a JSON array in string form, so it is parsed a second
                    // time into channels.
                    JSONArray chs = new JSONArray(body);
                    welvarexCtx.getObserver().onSearchChannels(Channel.getChannels(chs));
                    break;
                case "onMessage" :
                    // Both onMessage overloads fire for every message: first with the body alone,
                    // then with code and body.
                    welvarexCtx.getObserver().onMessage(resp.getString("body"));
                    welvarexCtx.getObserver().onMessage(resp.getString("code"), resp.getString("body"));
                    break;
                case "onStateChange" :
                    // The body names the new state. Names that match no case are ignored.
                    String stateString = resp.getString("body");
                    switch (stateString) {
                        case "FAIL" :
                            welvarexCtx.setState(WelvarexState.FAIL);
                            welvarexCtx.getObserver().onStateChange(WelvarexState.FAIL);
                            break;
                        case "EXIT" :
                            welvarexCtx.setState(WelvarexState.EXIT);
                            welvarexCtx.getObserver().onStateChange(WelvarexState.EXIT);
                            // EXIT also stops stats reporting.
                            welvarexCtx.getStatObserver().stopReport();
                            break;
                        case "CONNECT" :
                            welvarexCtx.setState(WelvarexState.CONNECT);
                            welvarexCtx.getObserver().onStateChange(WelvarexState.CONNECT);
                            break;
                        case "CLOSE" :
                            // CLOSE is applied only from CONNECT, COMPLETE or FAIL. In any other
                            // current state, such as WAIT or INIT, the message is dropped.
                            switch (welvarexCtx.getState()) {
                                case CONNECT:
                                case COMPLETE:
                                case FAIL:
                                    welvarexCtx.setState(WelvarexState.CLOSE);
                                    welvarexCtx.getObserver().onStateChange(WelvarexState.CLOSE);
                                    welvarexCtx.getStatObserver().stopReport();
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case "onDisconnectChannel" :
                    // State becomes CLOSE without an onStateChange call. The observer gets
                    // onDisconnectChannel with the body instead.
                    welvarexCtx.setState(WelvarexState.CLOSE);
                    welvarexCtx.getObserver().onDisconnectChannel(resp.getString("body"));
                    break;
                case "onError" :
                    // Sets FAIL and reports an unknown-code error whose description is the server
                    // body. No onStateChange is sent here.
                    welvarexCtx.setState(WelvarexState.FAIL);
                    WelvarexException re = new WelvarexException(WelvarexErrorCode.unknown);
                    re.setDescription(resp.getString("body"));
                    welvarexCtx.getObserver().onError(re);
                    break;
                default :
                    break;
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        // Fails the handshake promise only while it is still pending, so a failure during the
        // handshake reaches anyone waiting on handshakeFuture. A promise that has already
        // succeeded is left as it is.
        if (!handshakeFuture.isDone()) {
            handshakeFuture.setFailure(cause);
        }
        WelvarexException ex = new WelvarexException(cause, WelvarexErrorCode.wsError, "Can't receive ws message from Welvarex Server");
        welvarexCtx.getObserver().onError(ex);
        welvarexCtx.setState(WelvarexState.FAIL);
        welvarexCtx.getObserver().onStateChange(WelvarexState.FAIL);
        // Closing the channel ends the session, after which channelInactive logs the disconnect.
        ctx.close();
    }

    /**
     * Created along with the handler instance. The no-argument Handler constructor binds to the
     * constructing thread's Looper and throws if that thread has none.
     */
    public Handler observerActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            Channel welvarexChannel = null;
            // Only onCreate and onConnect messages put a channel in the bundle, so welvarexChannel
            // stays null otherwise.
            if (data.containsKey("channel")) welvarexChannel = (Channel) data.getSerializable("channel");
            // Switching on a null string throws NullPointerException, so every posted message must
            // set "command".
            String command = data.getString("command");
            switch (command) {
                case "onCreate":
                    welvarexCtx.getObserver().onCreateChannel(welvarexChannel);
                    break;
                case "onConnect":
                    welvarexCtx.getObserver().onConnectChannel(welvarexChannel);
                    break;
                case "onDisconnect":
                    welvarexCtx.getObserver().onDisconnectChannel(data.getString("body"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports the error before switching to FAIL, so observers see onError first and then
     * onStateChange(FAIL).
     */
    private void createConnectError(String body) {
        WelvarexException ex = new WelvarexException(WelvarexErrorCode.connectError, body);
        welvarexCtx.getObserver().onError(ex);
        welvarexCtx.setState(WelvarexState.FAIL);
        welvarexCtx.getObserver().onStateChange(WelvarexState.FAIL);
    }
}

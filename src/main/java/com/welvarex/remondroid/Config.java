/*
 * Holds the settings for a WebRTC call session: server endpoints, credentials and room
 * identifiers, logging options, and audio and video media options, each with a default set when
 * the object is built. Callers change values one at a time through the setters, or in bulk from a
 * JSON object or JSON string, or from Android SharedPreferences. The JSON string overload parses
 * the text and hands the result to the JSONObject overload. Bulk loads overwrite only the fields
 * they handle and leave every other field as it was. hashCode is derived only from serviceId and
 * token.
 */
package com.welvarex.remondroid;

import android.content.SharedPreferences;

import com.welvarex.remondroid.util.Logger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

public class Config {

    /**
     * Default frame size is 64 * 1024 = 65536 bytes.
     */
    public int socketFrameSize = 64 * 1024;

    public SurfaceViewRenderer localView;
    public SurfaceViewRenderer remoteView;

    /**
     * The system property is read once per instance, when the object is built.
     * setConfig(SharedPreferences) reads the same property again as its fallback when the
     * preference is absent.
     */
    public String restHost = System.getProperty("welvarex.rest.url", "https://service.example");
    /**
     * Private, unlike most fields here, so it can be changed only through setRestPath and read
     * only through getRestPath.
     */
    private String restPath = "/rest/init";
    public String socketUrl = System.getProperty("welvarex.socket.url", "ws://service.example:8081/ws");
    public String logFilePath = "welvarex.trace.log";
    public int rolling = 7;

    /**
     * Stays null until setIceServers is called, so getIceServers returns null before then. The
     * setter stores the caller's list reference as given.
     */
    List<PeerConnection.IceServer> iceServers = null;

    public String key = null;
    public String serviceId = null;
    /**
     * Package-private fields like this one can be assigned directly from the same package,
     * bypassing their setters.
     */
    String servicePassword = null;
    String token = null;
    String roomId = null;
    String roomName = null;
    String masterRoomId = null;
    String videoFileAsCamera = null;
    boolean screenCapturer = false;

    boolean debug = false;
    public int logLevel = Logger.DEBUG;
    boolean useFileLog = false;

    /**
     * isCaster and isViewer are independent flags, and nothing in this class stops both from being
     * true at once.
     */
    public boolean isCaster = false;
    public boolean isViewer = false;
    public boolean sendStatToServer = true;
    public boolean videoCall = true;
    boolean camera2 = true;
    public boolean captureToTexture = true;
    /**
     * This field defaults to 900, but setConfig(SharedPreferences) replaces it with 1500 when that
     * preference is missing. videoCodec ("H264" here, "VP8" there) and useHwAcc (false here, true
     * there) also differ between the two sources of defaults.
     */
    int startVideoBitrate = 900;
    public String videoCodec = "H264";
    boolean useHwAcc = false;
    boolean useLevelControl = false;
    public String speakerPhone = "auto";
    boolean useDataCall = false;
    public boolean tracing;
    /**
     * Zero width, height and fps are the starting values. A "Default" preference leaves them
     * unchanged because it does not split into two parts.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoFps = 0;
    /**
     * This is a separate field from useHwAcc. setConfig(SharedPreferences) sets only useHwAcc and
     * never touches this one.
     */
    public boolean videoCodecHwAcceleration = true;
    public int audioStartBitrate = 32;
    public String audioCodec = "OPUS";
    public boolean noAudioProcessing = false;
    public boolean aecDump;
    public boolean useOpenSLES = false;
    public boolean disableBuiltInAEC = false;
    public boolean disableBuiltInAGC = false;
    public boolean disableBuiltInNS = false;
    public boolean enableLevelControl = false;
    public int statInterval = 5000;

    public void setAecDump(boolean aecDump) {
        this.aecDump = aecDump;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setAudioStartBitrate(int audioStartBitrate) {
        this.audioStartBitrate = audioStartBitrate;
    }

    public void setCamera2(boolean camera2) {
        this.camera2 = camera2;
    }

    public void setCaptureToTexture(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    public void setCaster(boolean caster) {
        isCaster = caster;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDisableBuiltInAEC(boolean disableBuiltInAEC) {
        this.disableBuiltInAEC = disableBuiltInAEC;
    }

    public void setDisableBuiltInAGC(boolean disableBuiltInAGC) {
        this.disableBuiltInAGC = disableBuiltInAGC;
    }

    public void setDisableBuiltInNS(boolean disableBuiltInNS) {
        this.disableBuiltInNS = disableBuiltInNS;
    }

    public void setEnableLevelControl(boolean enableLevelControl) {
        this.enableLevelControl = enableLevelControl;
    }

    public void setIceServers(List<PeerConnection.IceServer> iceServers) {
        this.iceServers = iceServers;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalView(SurfaceViewRenderer localView) {
        this.localView = localView;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setMasterRoomId(String masterRoomId) {
        this.masterRoomId = masterRoomId;
    }

    public void setNoAudioProcessing(boolean noAudioProcessing) {
        this.noAudioProcessing = noAudioProcessing;
    }

    public void setRemoteView(SurfaceViewRenderer remoteView) {
        this.remoteView = remoteView;
    }

    public void setRestHost(String restHost) {
        this.restHost = restHost;
    }

    public void setRestPath(String restPath) {
        this.restPath = restPath;
    }

    public void setRolling(int rolling) {
        this.rolling = rolling;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setScreenCapturer(boolean screenCapturer) {
        this.screenCapturer = screenCapturer;
    }

    public void setSendStatToServer(boolean sendStatToServer) {
        this.sendStatToServer = sendStatToServer;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServicePassword(String servicePassword) {
        this.servicePassword = servicePassword;
    }

    public void setSocketFrameSize(int socketFrameSize) {
        this.socketFrameSize = socketFrameSize;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public void setSpeakerPhone(String speakerPhone) {
        this.speakerPhone = speakerPhone;
    }

    public void setStartVideoBitrate(int startVideoBitrate) {
        this.startVideoBitrate = startVideoBitrate;
    }

    public void setStatInterval(int statInterval) {
        this.statInterval = statInterval;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTracing(boolean tracing) {
        this.tracing = tracing;
    }

    public void setUseDataCall(boolean useDataCall) {
        this.useDataCall = useDataCall;
    }

    public void setUseFileLog(boolean useFileLog) {
        this.useFileLog = useFileLog;
    }

    public void setUseHwAcc(boolean useHwAcc) {
        this.useHwAcc = useHwAcc;
    }

    public void setUseLevelControl(boolean useLevelControl) {
        this.useLevelControl = useLevelControl;
    }

    public void setUseOpenSLES(boolean useOpenSLES) {
        this.useOpenSLES = useOpenSLES;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setVideoCodecHwAcceleration(boolean videoCodecHwAcceleration) {
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
    }

    public void setVideoFileAsCamera(String videoFileAsCamera) {
        this.videoFileAsCamera = videoFileAsCamera;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setViewer(boolean viewer) {
        isViewer = viewer;
    }

    public int getSocketFrameSize() {
        return socketFrameSize;
    }

    public SurfaceViewRenderer getLocalView() {
        return localView;
    }

    public SurfaceViewRenderer getRemoteView() {
        return remoteView;
    }

    public String getRestHost() {
        return restHost;
    }

    public String getRestPath() {
        return restPath;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public int getRolling() {
        return rolling;
    }

    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    public String getKey() {
        return key;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServicePassword() {
        return servicePassword;
    }

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getMasterRoomId() {
        return masterRoomId;
    }

    public String getVideoFileAsCamera() {
        return videoFileAsCamera;
    }

    public boolean isScreenCapturer() {
        return screenCapturer;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isUseFileLog() {
        return useFileLog;
    }

    public boolean isCaster() {
        return isCaster;
    }

    public boolean isViewer() {
        return isViewer;
    }

    public boolean isSendStatToServer() {
        return sendStatToServer;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public boolean isCamera2() {
        return camera2;
    }

    public boolean isCaptureToTexture() {
        return captureToTexture;
    }

    public int getStartVideoBitrate() {
        return startVideoBitrate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public boolean isUseHwAcc() {
        return useHwAcc;
    }

    public boolean isUseLevelControl() {
        return useLevelControl;
    }

    public String getSpeakerPhone() {
        return speakerPhone;
    }

    public boolean isUseDataCall() {
        return useDataCall;
    }

    public boolean isTracing() {
        return tracing;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public boolean isVideoCodecHwAcceleration() {
        return videoCodecHwAcceleration;
    }

    public int getAudioStartBitrate() {
        return audioStartBitrate;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public boolean isNoAudioProcessing() {
        return noAudioProcessing;
    }


    public boolean isAecDump() {
        return aecDump;
    }

    public boolean isUseOpenSLES() {
        return useOpenSLES;
    }

    public boolean isDisableBuiltInAEC() {
        return disableBuiltInAEC;
    }

    public boolean isDisableBuiltInAGC() {
        return disableBuiltInAGC;
    }

    public boolean isDisableBuiltInNS() {
        return disableBuiltInNS;
    }

    public boolean isEnableLevelControl() {
        return enableLevelControl;
    }

    public int getStatInterval() {
        return statInterval;
    }

    /**
     * Walks every key in the object. Only four keys are recognized, and all other keys are skipped
     * without error. If a getter throws because a value has the wrong type, the keys applied
     * before it keep their new values, and the order of keys follows JSONObject.keys().
     */
    public void setConfig(JSONObject map) throws Exception {
        Iterator<String> iter = map.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "token":
                    setToken(map.getString(key));
                    break;
                // The JSON key "disableHwAec" sets disableBuiltInAEC; its name differs from the
                // preference key used for the same field.
                case "disableHwAec":
                    setDisableBuiltInAEC(map.getBoolean(key));
                    break;
                case "audioCodec":
                    setAudioCodec(map.getString(key));
                    break;
                case "videoCodec":
                    setVideoCodec(map.getString(key));
                    break;
            }
        }
    }

    /**
     * Any exception is caught here, whether it comes from malformed JSON text or from a failed
     * getter in the JSONObject overload. Its stack trace is printed and nothing is rethrown, so
     * the caller gets no sign of failure, and fields set before the failure stay changed.
     */
    public void setConfig(String data) {
        try {
            JSONObject cobj = new JSONObject(data);
            setConfig(cobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field assigned below is overwritten with either the stored preference or the literal
     * default given here. Token, room and service fields, and all other fields not named below,
     * keep their current values.
     */
    public void setConfig(SharedPreferences pref) {
        restHost = pref.getString("room_server_url_preference", System.getProperty("welvarex.rest.url", "https://service.example"));
        videoCall = pref.getBoolean("videocall_preference", true);
        camera2 = pref.getBoolean("camera2_preference", true);
        // On devices below API level 21 (Lollipop), camera2 is forced to false whatever the
        // preference says.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            camera2 = false;
        }
        videoCodec = pref.getString("videocodec_preference", "VP8");
        audioCodec = pref.getString("audiocodec_preference", "OPUS");
        useHwAcc = pref.getBoolean("hwcodec_preference", true);
        captureToTexture = pref.getBoolean("capturetotexture_preference", true);
        noAudioProcessing = pref.getBoolean("audioprocessing_preference", false);
        aecDump = pref.getBoolean("aecdump_preference", false);
        useOpenSLES = pref.getBoolean("opensles_preference", false);
        disableBuiltInAEC = pref.getBoolean("disable_built_in_aec_preference", false);
        disableBuiltInAGC = pref.getBoolean("disable_built_in_agc_preference", false);
        disableBuiltInNS = pref.getBoolean("disable_built_in_ns_preference", false);
        enableLevelControl = pref.getBoolean("enable_level_control_preference", false);

        String resolution = pref.getString("resolution_preference", "Default");
        // Splits on runs of spaces and 'x' characters. For example, "1280 x 720" becomes ["1280",
        // "720"], giving a width of 1280 and a height of 720. "Default" yields a single element,
        // so the current width and height are kept.
        String[] dimensions = resolution.split("[ x]+");
        if (dimensions.length == 2) {
            try {
                videoWidth = Integer.parseInt(dimensions[0]);
                videoHeight = Integer.parseInt(dimensions[1]);
            } catch (NumberFormatException e) {
                // If either part is not an integer, for example "abc x 720", both dimensions are
                // reset to 0 and not left half-updated.
                videoWidth = 0;
                videoHeight = 0;
                Logger.e("Config", "Wrong video resolution setting: " + resolution);
            }
        }
        String fps = pref.getString("fps_preference", "Default");
        // Uses the same split and parses only the first token. For example, "30 fps" gives ["30",
        // "fps"] and a videoFps of 30. On a parse failure videoFps keeps its previous value and is
        // not reset to 0, unlike the resolution case above.
        String[] fpsValues = fps.split("[ x]+");
        if (fpsValues.length == 2) {
            try {
                videoFps = Integer.parseInt(fpsValues[0]);
            } catch (NumberFormatException e) {
                Logger.e("Config", "Wrong camera fps setting: " + fps);
            }
        }

        // These parses are not wrapped in a try. A non-numeric stored string throws
        // NumberFormatException out of this method, after the fields above have been updated and
        // before speakerPhone is assigned.
        startVideoBitrate = Integer.parseInt(pref.getString("startvideobitratevalue_preference", "1500"));
        audioStartBitrate = Integer.parseInt(pref.getString("startaudiobitratevalue_preference", "32"));

        speakerPhone = pref.getString("speakerphone_preference", "auto");
    }

    /**
     * Computed as 31 * hash(serviceId) + hash(token), where a null field counts as 0, so two null
     * fields give 0. Both fields have public setters, so the hash changes whenever they are reset.
     * An instance must not be mutated this way while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = serviceId != null ? serviceId.hashCode() : 0;
        result = 31 * result + (token != null ? token.hashCode() : 0);
        return result;
    }

}

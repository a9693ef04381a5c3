/*
 * Polls a peer connection for WebRTC statistics on a timer and turns each result into a
 * WelvarexStatReport. startReport resets the loss baselines and schedules StatTimerTask, which
 * requests stats with this object as the callback; onComplete then reads candidate pairs,
 * per-stream ssrc counters and bandwidth estimates. Loss is measured per round from the change in
 * cumulative counters since the previous call, kept in the "before" fields. The finished report
 * goes to the context's observer and, if a WebSocket client is also enabled, is posted for
 * sending.
 */
package com.welvarex.remondroid.stat;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.util.Logger;
import com.welvarex.remondroid.util.TaskSynchronizer;

import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public class WelvarexStatObserver implements StatsObserver {
	private static final String TAG = "WelvarexStatObserver";
	
	/**
	 * Runs on the Timer's background thread; a round is skipped when no peer connection manager
	 * exists, leaving the baselines untouched.
	 */
	public class StatTimerTask extends TimerTask {
		@Override
		public void run() {
			if (ctx.getPeerConnectionManager() != null) {
				ctx.getPeerConnectionManager().getStats(WelvarexStatObserver.this);
			}
		}
	}
	private WelvarexContext ctx = null;
	private Timer statsTimer = null;
	
	/**
	 * Cumulative counters from the previous onComplete, split by video/audio and send/receive;
	 * they turn running totals into per-round deltas.
	 */
	private int videoBeforePacketsSent = 0;
	private int videoBeforePacketsSentLost = 0;
	private int audioBeforePacketsSent = 0;
	private int audioBeforePacketsSentLost = 0;
	
	private int videoBeforePacketsReceived = 0;
	private int videoBeforePacketsReceivedLost = 0;
	private int audioBeforePacketsReceived = 0;
	private int audioBeforePacketsReceivedLost = 0;
	
	public WelvarexStatObserver(WelvarexContext ctx) {
		this.ctx = ctx;
	}
	
	public void startReport(long interval) {
		Logger.i(TAG, "startReport: " + interval);
		// Cancels any running timer first so a repeated call does not leave two timers polling.
		if (statsTimer != null) {
			statsTimer.cancel();
			statsTimer = null;
		}
		
		// Intervals under 2000 ms are raised to 2000; the first poll happens one interval after
		// scheduling.
		if (interval < 2000)
			interval = 2000;
		
		// Zeroed so the first round after a restart measures loss against zero, that is, over the
		// counters' whole lifetime.
		videoBeforePacketsSent = 0;
		videoBeforePacketsSentLost = 0;
		audioBeforePacketsSent = 0;
		audioBeforePacketsSentLost = 0;
		
		videoBeforePacketsReceived = 0;
		videoBeforePacketsReceivedLost = 0;
		audioBeforePacketsReceived = 0;
		audioBeforePacketsReceivedLost = 0;
		
		statsTimer = new Timer();
		StatTimerTask task = new StatTimerTask();
		statsTimer.scheduleAtFixedRate(task, interval, interval);
	}

	public void stopReport() {
		if (statsTimer != null) {
			statsTimer.cancel();
			statsTimer = null;
		}
	}
	
	@Override
	public void onComplete(StatsReport[] reports) {
		Logger.i(TAG, "stat report is comming");
		final WelvarexStatReport reportData = new WelvarexStatReport(ctx);
		
		int videoPacketsSent = 0;
		int videoPacketsSentLost = 0;
		int audioPacketsSent = 0;
		int audioPacketsSentLost = 0;

		int videoPacketsReceived = 0;
		int videoPacketsReceivedLost = 0;
		int audioPacketsReceived = 0;
		int audioPacketsReceivedLost = 0;
		
		for (StatsReport report : reports) {
			if (report.type.equals("googCandidatePair")) {
				boolean isActiveConnection = false;
				String lcandi = "";
				String rcandi = "";
				for (StatsReport.Value value : report.values) {
					if (value.name.equals("googActiveConnection")) {
						if (value.value.equals("true"))
							isActiveConnection = true;
					} else if (value.name.equals("googLocalCandidateType")) {
						lcandi = value.value;
					} else if (value.name.equals("googRemoteCandidateType")) {
						rcandi = value.value;
					}
				}
				
				// Only the active pair's candidate types are kept; with none active the report
				// keeps its empty defaults, and if several are active the last one wins.
				if (isActiveConnection) {
					reportData.setLocalCandidate(lcandi);
					reportData.setRemoteCandidate(rcandi);
				}
			} else if (report.type.equals("ssrc")) {
				// A stream is local when its id ends in "send"; it counts as video only if a
				// frame-width entry appears, otherwise its counters are treated as audio.
				boolean local = report.id.endsWith("send");
				boolean isVideo = false;
				int packetsLost = 0;
				int packets = 0;
				
				for (StatsReport.Value value : report.values) {
					if (local) {
						if (value.name.equals("googFrameWidthSent")) {
							// Integer.parseInt throws NumberFormatException on a non-integer
							// value, which ends the round before the baselines are updated.
							reportData.setLocalFrameWidth(Integer.parseInt(value.value));
							isVideo = true;
						} else if (value.name.equals("googFrameHeightSent")) {
							reportData.setLocalFrameHeight(Integer.parseInt(value.value));
						} else if (value.name.equals("googFrameRateSent")) {
							reportData.setLocalFrameRate(Integer.parseInt(value.value));
						} else if (value.name.equals("packetsSent")) {
							packets = Integer.parseInt(value.value);
						} else if (value.name.equals("packetsLost")) {
							packetsLost = Integer.parseInt(value.value);
						} else if (value.name.equals("googRtt")) {
							// Round-trip time is only read from sending streams; when several
							// carry it, the last one processed wins.
							reportData.setRtt(Integer.parseInt(value.value));
						} 
					} else {
						if (value.name.equals("googFrameWidthReceived")) {
							reportData.setRemoteFrameWidth(Integer.parseInt(value.value));
							isVideo = true;
						} else if (value.name.equals("googFrameHeightReceived")) {
							reportData.setRemoteFrameHeight(Integer.parseInt(value.value));
						} else if (value.name.equals("googFrameRateReceived")) {
							reportData.setRemoteFrameRate(Integer.parseInt(value.value));
						} else if (value.name.equals("packetsReceived")) {
							packets = Integer.parseInt(value.value);
						} else if (value.name.equals("packetsLost")) {
							packetsLost = Integer.parseInt(value.value);
						}
					}
				}
				
				// Each kind and direction holds one stream's counters; a second stream of the same
				// kind overwrites the first.
				if (isVideo) {
					if (local) {
						videoPacketsSent = packets;
						videoPacketsSentLost = packetsLost;
					} else {
						videoPacketsReceived = packets;
						videoPacketsReceivedLost = packetsLost;
					}
				} else {
					if (local) {
						audioPacketsSent = packets;
						audioPacketsSentLost = packetsLost;
					} else {
						audioPacketsReceived = packets;
						audioPacketsReceivedLost = packetsLost;
					}
				}
			} 
			
			if (report.type.equals("VideoBwe")) {
				for (StatsReport.Value value : report.values) {
					if (value.name.equals("googAvailableSendBandwidth")) {
						reportData.setAvailableSendBandwidth(Integer.parseInt(value.value));
					} else if (value.name.equals("googAvailableReceiveBandwidth")) {
						reportData.setAvailableReceiveBandwidth(Integer.parseInt(value.value));
					}
				}
			}
		}
		
		// Loss fraction is lost over sent for this round, scaled to 255: going from 1000 sent/10
		// lost to 1200 sent/30 lost gives 20/200*255 = 25.5, stored as 25. A round with no new
		// packets stores 0.
		float fractionLost = 0;
		int lost = videoPacketsSentLost - videoBeforePacketsSentLost;
		int send = videoPacketsSent - videoBeforePacketsSent;
		if (send != 0) {
			fractionLost = lost * 1.0f / (send*1.0f)*255;
		}
		reportData.setLocalVideoFractionLost((int)fractionLost);
		
		fractionLost = 0;
		lost = audioPacketsSentLost - audioBeforePacketsSentLost;
		send = audioPacketsSent - audioBeforePacketsSent;
		if (send != 0) {
			fractionLost = lost * 1.0f / (send*1.0f)*255;
		}
		reportData.setLocalAudioFractionLost((int)fractionLost);
		
		fractionLost = 0;
		lost = videoPacketsReceivedLost - videoBeforePacketsReceivedLost;
		send = videoPacketsReceived - videoBeforePacketsReceived;
		if (send != 0) {
			fractionLost = lost * 1.0f / (send*1.0f)*255;
		}
		reportData.setRemoteVideoFractionLost((int)fractionLost);
		
		fractionLost = 0;
		lost = audioPacketsReceivedLost - audioBeforePacketsReceivedLost;
		send = audioPacketsReceived - audioBeforePacketsReceived;
		if (send != 0) {
			fractionLost = lost * 1.0f / (send*1.0f)*255;
		}
		reportData.setRemoteAudioFractionLost((int)fractionLost);
		
		// Baselines advance only after all four fractions are computed; a stream missing this
		// round stores 0, so the next round's difference is its full cumulative count.
		videoBeforePacketsSent = videoPacketsSent;
		videoBeforePacketsSentLost = videoPacketsSentLost;
		audioBeforePacketsSent = audioPacketsSent;
		audioBeforePacketsSentLost = audioPacketsSentLost;
		
		videoBeforePacketsReceived = videoPacketsReceived;
		videoBeforePacketsReceivedLost = videoPacketsReceivedLost;
		audioBeforePacketsReceived = audioPacketsReceived;
		audioBeforePacketsReceivedLost = audioPacketsReceivedLost;
		
		Logger.d(TAG, reportData.toString());
		if (ctx.getObserver() != null)
			ctx.getObserver().onStatReport(reportData);
		
		// The WebSocket send is attempted only when an observer is also set and is handed to
		// TaskSynchronizer.post instead of being called directly; reportData is final so the
		// Runnable can capture it.
		if (ctx.getObserver() != null) {
			if (ctx.getWebSocketClient() != null &&
				ctx.getWebSocketClient().isEnabled()) {
				TaskSynchronizer.post(new Runnable() {
					@Override
					public void run() {
						ctx.getWebSocketClient().sendStat(reportData);
					}
				});
			}
		}
	}
}

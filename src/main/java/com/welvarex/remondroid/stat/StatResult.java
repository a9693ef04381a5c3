package com.welvarex.remondroid.stat;

/**
 * A flat copy of a report. Building it changes the report, because the fraction-lost getters halve
 * the fields they read.
 */
public class StatResult {
	int availableReceiveBandwidth;
	int availableSendBandwidth;
	int localAudioFractionLost;
	String localCandidate;
	int localFrameHeight;
	int localFrameWidth;
	int remoteAudioFractionLost;
	int remoteAudioFractionRating;
	int localAudioFractionRating;
	String remoteCandidate;
	int remoteFrameHeight;
	int remoteFrameWidth;
	int localFrameRate ;
	int remoteFrameRate;
	int localVideoFractionRating;
	int localVideoFractionLost;
	int remoteVideoFractionRating;
	int remoteVideoFractionLost;
	int fractionRating;
	int rtt;
	int rttRating;
	
	public StatResult(WelvarexStatReport report) {
		this.availableReceiveBandwidth = report.getAvailableReceiveBandwidth();
		this.availableSendBandwidth = report.getAvailableSendBandwidth();
		this.localAudioFractionLost = report.getLocalAudioFractionLost().getValue();
		this.localCandidate = report.getLocalCandidate();
		this.localFrameHeight = report.getLocalFrameHeight();
		this.localFrameWidth = report.getLocalFrameWidth();
		
		this.localFrameRate = report.getLocalFrameRate();
		
		this.localVideoFractionLost = report.getLocalVideoFractionLost().getValue();
		this.remoteAudioFractionLost = report.getRemoteAudioFractionLost().getValue();
		// This second call sees the field already halved on the line above, so the level comes
		// from that smaller value.
		this.remoteAudioFractionRating = report.getRemoteAudioFractionLost().getLevel();
		this.remoteCandidate = report.getRemoteCandidate();
		this.remoteFrameHeight = report.getRemoteFrameHeight();
		this.remoteFrameWidth = report.getRemoteFrameWidth();
		this.remoteFrameRate = report.getRemoteFrameRate();
		this.remoteVideoFractionLost = report.getRemoteVideoFractionLost().getValue();
		this.rtt = report.getRtt();
		this.rttRating = report.getRttRating().getLevel();
		
	}
}

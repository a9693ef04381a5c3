/*
 * Copies a WelvarexStatReport's metrics into plain fields in one constructor call, turning each
 * rated fraction-lost getter into its value and, for remote audio and round-trip time, also its
 * level.
 */
package com.welvarex.remondroid.stat;

/**
 * A flat copy of a report. The fraction-lost entries are the ratings' values, half the report's
 * fields, which stay as they are.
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
	
	/**
	 * Each rating getter recomputes from the report's ctx thresholds, so the report's ctx must be
	 * set; remote audio is rated twice, once for its value and once for its level. Fields this
	 * constructor does not assign stay 0.
	 */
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
		this.remoteAudioFractionRating = report.getRemoteAudioFractionLost().getLevel();
		this.remoteCandidate = report.getRemoteCandidate();
		this.remoteFrameHeight = report.getRemoteFrameHeight();
		this.remoteFrameWidth = report.getRemoteFrameWidth();
		this.remoteFrameRate = report.getRemoteFrameRate();
		this.remoteVideoFractionLost = report.getRemoteVideoFractionLost().getValue();
		this.rtt = report.getRtt();
		// Example: an rtt of 850 rates level 4, since 850/2 = 425 reaches the 400 bracket.
		this.rttRating = report.getRttRating().getLevel();
		
	}
}

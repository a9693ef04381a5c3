/*
 * Collects one polling round of call metrics and rates them against threshold lists held by the
 * context. Setters store plain numbers, with the four loss fields holding loss scaled to 0–255 by
 * WelvarexStatObserver; the fraction-lost getters wrap each in a RatingValue through
 * getFractionLostLevel, using audio or video thresholds. getHealthRating combines the worst loss
 * with getRttRating and returns whichever rating is at least as severe.
 */
package com.welvarex.remondroid.stat;

import com.welvarex.remondroid.WelvarexContext;

import java.util.List;

public class WelvarexStatReport {
	private String localCandidate =  "";
	private String remoteCandidate =  "";
	private int localFrameWidth = 0;
	private int localFrameHeight = 0;
	private int remoteFrameWidth = 0;
	private int remoteFrameHeight = 0;
	private int localFrameRate = 0;
	private int remoteFrameRate = 0;
	private int availableSendBandwidth = 0;
	private int availableReceiveBandwidth = 0;
	private int rtt = 0;
	private int localAudioFractionLost = 0;
	private int localVideoFractionLost = 0;
	private int remoteAudioFractionLost = 0;
	private int remoteVideoFractionLost = 0;

	/**
	 * Must be non-null before toString, any fraction-lost getter or getHealthRating runs, since
	 * each reads thresholds or the call config from it.
	 */
	WelvarexContext ctx;
	
	public void setAvailableReceiveBandwidth(int availableReceiveBandwidth) {
		this.availableReceiveBandwidth = availableReceiveBandwidth;
	}

	public void setAvailableSendBandwidth(int availableSendBandwidth) {
		this.availableSendBandwidth = availableSendBandwidth;
	}

	public void setCtx(WelvarexContext ctx) {
		this.ctx = ctx;
	}

	public void setLocalAudioFractionLost(int localAudioFractionLost) {
		this.localAudioFractionLost = localAudioFractionLost;
	}

	public void setLocalCandidate(String localCandidate) {
		this.localCandidate = localCandidate;
	}

	public void setLocalFrameHeight(int localFrameHeight) {
		this.localFrameHeight = localFrameHeight;
	}

	public void setLocalFrameRate(int localFrameRate) {
		this.localFrameRate = localFrameRate;
	}

	public void setLocalFrameWidth(int localFrameWidth) {
		this.localFrameWidth = localFrameWidth;
	}

	public void setLocalVideoFractionLost(int localVideoFractionLost) {
		this.localVideoFractionLost = localVideoFractionLost;
	}

	public void setRemoteAudioFractionLost(int remoteAudioFractionLost) {
		this.remoteAudioFractionLost = remoteAudioFractionLost;
	}

	public void setRemoteCandidate(String remoteCandidate) {
		this.remoteCandidate = remoteCandidate;
	}

	public void setRemoteFrameHeight(int remoteFrameHeight) {
		this.remoteFrameHeight = remoteFrameHeight;
	}

	public void setRemoteFrameRate(int remoteFrameRate) {
		this.remoteFrameRate = remoteFrameRate;
	}

	public void setRemoteFrameWidth(int remoteFrameWidth) {
		this.remoteFrameWidth = remoteFrameWidth;
	}

	public void setRemoteVideoFractionLost(int remoteVideoFractionLost) {
		this.remoteVideoFractionLost = remoteVideoFractionLost;
	}

	public void setRtt(int rtt) {
		this.rtt = rtt;
	}

	/**
	 * The fraction-lost entries come from the getters, which leave the fields as set.
	 */
	@Override
	public String toString() {
		return "WelvarexStatReport(ctx=" + this.getCtx() + ", localCandidate="
				+ this.getLocalCandidate() + ", remoteCandidate="
				+ this.getRemoteCandidate() + ", localFrameWidth="
				+ this.getLocalFrameWidth() + ", localFrameHeight="
				+ this.getLocalFrameHeight() + ", remoteFrameWidth="
				+ this.getRemoteFrameWidth() + ", remoteFrameHeight="
				+ this.getRemoteFrameHeight() + ", localFrameRate="
				+ this.getLocalFrameRate() + ", remoteFrameRate="
				+ this.getRemoteFrameRate() + ", availableSendBandwidth="
				+ this.getAvailableSendBandwidth()
				+ ", availableReceiveBandwidth="
				+ this.getAvailableReceiveBandwidth() + ", rtt=" + this.getRtt()
				+ ", localAudioFractionLost="
				+ this.getLocalAudioFractionLost()
				+ ", localVideoFractionLost="
				+ this.getLocalVideoFractionLost()
				+ ", remoteAudioFractionLost="
				+ this.getRemoteAudioFractionLost()
				+ ", remoteVideoFractionLost="
				+ this.getRemoteVideoFractionLost() + ")";
	}

	public WelvarexContext getCtx() {
		return ctx;
	}

	public WelvarexStatReport(WelvarexContext ctx) {
		this.ctx = ctx;
	}
	
	public String getLocalCandidate() {
		return localCandidate;
	}

	public String getRemoteCandidate() {
		return remoteCandidate;
	}

	public int getLocalFrameWidth() {
		return localFrameWidth;
	}

	public int getLocalFrameHeight() {
		return localFrameHeight;
	}

	public int getRemoteFrameWidth() {
		return remoteFrameWidth;
	}

	public int getRemoteFrameHeight() {
		return remoteFrameHeight;
	}

	public int getLocalFrameRate() {
		return localFrameRate;
	}

	public int getRemoteFrameRate() {
		return remoteFrameRate;
	}

	public int getAvailableSendBandwidth() {
		return availableSendBandwidth;
	}

	public int getAvailableReceiveBandwidth() {
		return availableReceiveBandwidth;
	}

	public int getRtt() {
		return rtt;
	}

	public RatingValue getHealthRating() {
		float fractionLostValue = 0.0f;
		// Video calls take the worst of all four losses, other calls only the two audio ones; both
		// are then rated against the video thresholds.
		if (ctx.getConfig().isVideoCall()) {
			fractionLostValue = getMaxLostValue(new float[] {
					remoteAudioFractionLost, 
					localAudioFractionLost, 
					localVideoFractionLost, 
					remoteVideoFractionLost });
		} else {
			fractionLostValue = getMaxLostValue(new float[] {
					remoteAudioFractionLost, 
					localAudioFractionLost });
		}

		RatingValue fractionRating = getFractionLostLevel(
				ctx.getVideoFractionLost(), fractionLostValue);
		RatingValue rttRating = getRttRating();
		
		// Ties go to round-trip time: with loss at level 2 and rtt 850 (level 4) the result is
		// level 4 with value 425, and equal levels also return the rtt rating.
		if (fractionRating.getLevel() <= rttRating.getLevel()) {
			fractionRating = rttRating;
		}
		
		return fractionRating;
	}
	
	/**
	 * Rates the stored field; the rating's value is half of it, and the field itself is left as
	 * set. If no range matches, the rating is level 0 with value 0.
	 */
	public RatingValue getRemoteAudioFractionLost() {
		return getFractionLostLevel(ctx.getAudioFractionLost(), remoteAudioFractionLost);
	}

	public RatingValue getLocalAudioFractionLost() {
		return getFractionLostLevel(ctx.getAudioFractionLost(), localAudioFractionLost);
	}

	public RatingValue getLocalVideoFractionLost() {
		return getFractionLostLevel(ctx.getVideoFractionLost(), localVideoFractionLost);
	}

	public RatingValue getRemoteVideoFractionLost() {
		return getFractionLostLevel(ctx.getVideoFractionLost(), remoteVideoFractionLost);
		
	}
	
	/**
	 * Starts at 0, so an empty array or all-negative entries yield 0; the int fields are widened
	 * to float for the comparison.
	 */
	private float getMaxLostValue(float[] fractionLosts) {
		float retVal = 0.0f;
		for(int idx=0; idx<fractionLosts.length; idx++) {
			if(fractionLosts[idx] > retVal) {
				retVal = fractionLosts[idx];
			}
		}
		
		return retVal;
	}

	public RatingValue getRttRating() {
		RatingValue emodel = null;
		
		// rtt/2 is integer division, so rtt 399 gives 199 and level 1, while 400 gives 200 and
		// level 2; each level's value is that same half.
		if(rtt/2 >= 500) {
			emodel = new RatingValue(5, rtt*1.0f);
		} else if(rtt/2 >= 400) {
			emodel = new RatingValue(4, rtt*1.0f);
		} else if(rtt/2 >= 300) {
			emodel = new RatingValue(3, rtt*1.0f);
		} else if(rtt/2 >= 200) {
			emodel = new RatingValue(2, rtt*1.0f);
		} else {
			emodel = new RatingValue(1, rtt*1.0f);
		}
		
		return emodel;
	}
	
	/**
	 * Scans exactly the first five entries in order and returns on the first inclusive min–max
	 * match, so a boundary shared by two ranges belongs to the earlier one; the list must hold
	 * five entries unless an earlier one matches.
	 */
	private RatingValue getFractionLostLevel(List<FractionLost> flosts, float fractionLost) {
		RatingValue emodel = null;

		for (int i = 0; i < 5; i++) {
			FractionLost flost = flosts.get(i);

			if (fractionLost >= flost.getMin() && fractionLost <= flost.getMax()) {
				// RatingValue halves the loss, so loss 25 at this level reports value 12.
				emodel = new RatingValue(flost.getLevel(), fractionLost);
				return emodel;
			}
		}

		// Reached only when none of the five ranges contains the value, for example a negative
		// loss after a cumulative counter went down.
		emodel = new RatingValue();
		return emodel;
	}
}

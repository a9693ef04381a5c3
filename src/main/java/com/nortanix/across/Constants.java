/*
 * Package-wide constants: timings, request codes, notification ids, intent actions and extra keys,
 * purchase identifiers and sentinel values.
 */
package com.nortanix.across;

class Constants {
	/**
	 * In milliseconds. CallService refuses to end a call until this long after creation, and only
	 * adds the notification's stop action after it.
	 */
	static final long CALL_SERVICE_MIN_DURATION = 15 * 1000; // 15s

	static final int REQUEST_CODE_PERMISSION = 0;
	static final int REQUEST_CODE_BUY = 1;
	static final int REQUEST_CODE_FILTER = 2;

	/**
	 * CallService posts, updates and cancels its foreground notification under this id, so each
	 * update replaces it in place.
	 */
	static final int NOTIFICATION_ID_MATCH = 1;
	static final int NOTIFICATION_ID_MATCH_NEARBY_PUSH = 2;
	static final int NOTIFICATION_ID_PROMOTION = 3;

	static final String ACTION_STOP_MATCHING = "stop_matching";
	static final String ACTION_MATCHING_STOPPED = "matching_stopped";
	static final String EXTRA_FILTER_UPDATED = "filter_updated";
	/**
	 * Set on the notification's stop intent, which keeps it separate from the plain content intent
	 * to CallActivity.
	 */
	static final String ACTION_STOP_CALLING = "stop_calling";
	static final String ACTION_LOCATION_FOUND = "location_found";

	static final String EXTRA_GOTO_EXPLORE = "goto_explore";
	static final String EXTRA_COIN_UPDATED = "coin_updated";
	static final String EXTRA_IS_PROMOTION_ACTIVE = "is_promotion_active";
	static final String EXTRA_FROM_WELCOME = "from_welcome";
	static final String EXTRA_LOCATION = "location";
	static final String EXTRA_SKIP_JWT_REFRESH = "skip_jwt_refresh";
	static final String EXTRA_NOTICE_FORCE_ALL = "notice_force_all";
	static final String EXTRA_NOT_ENOUGH_COIN = "not_enough_coin";
	static final String EXTRA_MATCH_ID = "match_id";

	static final int SIZE_FOR_PICTURE_PX = 480; // 160dp in xxhdpi

	/**
	 * Held by CallService until the start-match response supplies a real distance.
	 */
	static final int INVALID_DISTANCE = -1;

	static final String SKU_COIN_300 = "coin.300";
	static final String SKU_COIN_660 = "coin.660";
	static final String SKU_COIN_1200 = "coin.1200";
	static final String SKU_COIN_2600 = "coin.2600";
	static final String SKU_COIN_5600 = "coin.5600";
	static final String SKU_COIN_12000 = "coin.12000";
	static final String SKU_PREMIUM = "premium.monthly_171108";

	static final int WS_CODE_NORMAL_CLOSURE = 1000;
}

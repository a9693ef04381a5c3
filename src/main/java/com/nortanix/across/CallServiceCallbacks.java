/*
 * Implemented by the client bound to CallService, which calls back to finish it and to push
 * distance, other user and elapsed seconds.
 */
package com.nortanix.across;

import com.nortanix.across.models.User;

public interface CallServiceCallbacks {
	void finishActivity();

	void setDistance(int distance);

	void setOtherUser(User otherUser);

	void setCallTime(int callTime);
}

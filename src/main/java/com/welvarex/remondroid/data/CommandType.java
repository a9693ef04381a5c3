package com.welvarex.remondroid.data;

/**
 * Command Types of Welvarex.
 */
public enum CommandType
{
	/**
	 * Declaration order fixes each constant's ordinal.
	 */
	INIT,
	CREATE_CHANNEL,
	CONNECT_CHANNEL,
	DISCONNECT,
	USER_COMMAND,
	SEARCH_CHANNEL
};

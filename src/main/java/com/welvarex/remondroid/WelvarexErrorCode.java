package com.welvarex.remondroid;

/**
 * unknown is the default code of every WelvarexException.
 */
public enum WelvarexErrorCode {
    unknown,
    initError,
    wsError,
    connectError,
    iceError,
    mediaError,
    invalidParameterError
}

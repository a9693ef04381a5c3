package com.welvarex.remondroid.data;

import java.io.Serializable;

/**
 * A room as the rest server lists it for /caster/room. No member of it is read.
 */
public class Room implements Serializable
{
	private static final long serialVersionUID = 1L;
}

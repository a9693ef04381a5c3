package com.welvarex.remondroid.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChannelTest {
    @Test
    public void getChannelParsesTypeAndStatusIgnoringCase() {
        Channel ch = Channel.getChannel("{\"id\":\"r1\",\"serviceId\":\"s\",\"type\":\"broadcast\",\"status\":\"wait\"}");
        assertEquals("r1", ch.getId());
        assertEquals("s", ch.getServiceId());
        assertEquals(ChannelType.BROADCAST, ch.getType());
        assertEquals(ChannelStatus.WAIT, ch.getStatus());
    }

    @Test
    public void getChannelFallsBackOrFails() {
        Channel unknown = Channel.getChannel("{\"id\":\"r1\",\"serviceId\":\"s\",\"type\":\"x\",\"status\":\"x\"}");
        assertEquals(ChannelType.P2P, unknown.getType());
        assertNull(unknown.getStatus());
        assertNull(Channel.getChannel("{\"id\":\"r1\",\"type\":\"P2P\",\"status\":\"WAIT\"}"));
        assertNull(Channel.getChannel("not json"));
    }
}

/*
 * Checks how the data classes turn JSON into objects: Channel.getChannel parses a string, while
 * Peer.getPeers and IceServer.getIceServers read a JSONArray. The tests fix the parsing rules the
 * client depends on. Enum fields match regardless of case. An unknown or missing type or status
 * falls back as asserted below. A channel without serviceId, or text that is not JSON, gives null.
 * List entries that lack optional fields are kept with default values.
 */
package com.welvarex.remondroid.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class JsonParsingTest {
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
        // An unrecognised type still falls back to P2P, but an unrecognised status gives null
        // rather than a default.
        Channel unknown = Channel.getChannel("{\"id\":\"r1\",\"serviceId\":\"s\",\"type\":\"x\",\"status\":\"x\"}");
        assertEquals(ChannelType.P2P, unknown.getType());
        assertNull(unknown.getStatus());
        // When type and status are absent they are defaulted to P2P and NOTHING, so absence and an
        // unknown value are handled differently.
        Channel bare = Channel.getChannel("{\"id\":\"r1\",\"serviceId\":\"s\"}");
        assertEquals(ChannelType.P2P, bare.getType());
        assertEquals(ChannelStatus.NOTHING, bare.getStatus());
        // Without serviceId the whole channel is rejected as null, whereas missing type and status
        // are only defaulted.
        assertNull(Channel.getChannel("{\"id\":\"r1\",\"type\":\"P2P\",\"status\":\"WAIT\"}"));
        assertNull(Channel.getChannel("not json"));
    }

    @Test
    public void peersAndIceServersWithoutOptionalFieldsAreKept() throws Exception {
        List<Peer> peers = Peer.getPeers(new JSONArray("[{\"id\":\"p1\",\"channelId\":\"r1\",\"userName\":\"Mina\"},"
                + "{\"id\":\"p2\",\"channelId\":\"r1\",\"master\":true,\"location\":\"KR\"}]"));
        assertEquals(2, peers.size());
        assertEquals("Mina", peers.get(0).getUserName());
        // A peer with no master key reads as false, and one with no location reads as null.
        assertFalse(peers.get(0).isMaster());
        assertNull(peers.get(0).getLocation());
        assertEquals("KR", peers.get(1).getLocation());

        List<IceServer> servers = IceServer.getIceServers(new JSONArray("[{\"urls\":\"stun:127.0.0.1:3478\"},"
                + "{\"urls\":\"turn:127.0.0.1:3478\",\"username\":\"u\",\"credential\":\"c\"}]"));
        assertEquals(2, servers.size());
        // A missing username becomes the empty string, not null, unlike Peer's missing location.
        assertEquals("", servers.get(0).getUsername());
        assertEquals("c", servers.get(1).getCredential());
    }
}

/*
 * Placeholder for the stand-in of the welvarex signalling server (POST /rest/init and the /ws
 * WebSocket), written in full elsewhere: it only lets StandInServer compile and answers 404.
 */
package standin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class Signalling {
    public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setResponseCode(404);
    }
}

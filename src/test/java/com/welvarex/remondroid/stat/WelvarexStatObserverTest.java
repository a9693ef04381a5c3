/*
 * Checks that a stats round reaches the app observer as rated values. A WelvarexContext is built
 * on Robolectric's application with a default Config, and an observer that keeps the last
 * WelvarexStatReport is registered. One receive-side ssrc StatsReport is then fed to the context's
 * stat observer. The audio loss rating and the overall health rating it produces are read back.
 */
package com.welvarex.remondroid.stat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.StatsReport;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class WelvarexStatObserverTest {
    @Test
    public void lossReachesTheObserverAsCountedAfterTheReportIsLogged() {
        WelvarexContext ctx = new WelvarexContext(RuntimeEnvironment.getApplication(), new Config());
        // A one-element array lets the anonymous observer store its result, since a captured local
        // must be effectively final.
        WelvarexStatReport[] got = new WelvarexStatReport[1];
        ctx.setObserver(new WelvarexObserver() {
            @Override
            public void onStatReport(WelvarexStatReport stat) {
                got[0] = stat;
            }
        });
        // 100 of 200 received audio packets lost: 127 on the 0 to 255 scale, level 2 of the audio
        // steps (51-150) and 5 of the video ones (91 up) that the health rating uses.
        ctx.getStatObserver().onComplete(new StatsReport[]{new StatsReport("ssrc_1_recv", "ssrc", 0, new StatsReport.Value[]{
                new StatsReport.Value("packetsReceived", "200"), new StatsReport.Value("packetsLost", "100")})});

        // The report is read straight after onComplete with no waiting, so the test relies on the
        // observer being called synchronously; otherwise got[0] is null and this line throws.
        RatingValue loss = got[0].getRemoteAudioFractionLost();
        assertEquals(2, loss.getLevel());
        assertEquals(63, loss.getValue());
        assertEquals(5, got[0].getHealthRating().getLevel());
    }
}

package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.selvolio.mobile.network.shares.sys.CommConf;

import standin.StandIns;
import standin.http.HttpStandIn;
import standin.wf.CommonFunctions;

/**
 * The server list from the update server (reached through the JVM's proxy setting): at start a
 * rightly signed one replaces the app's own and the app connects to the servers it names; one
 * whose signature does not match, or that does not parse, is refused and the list in use stays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SiteListTest {

    @Test
    public void aSignedListIsTakenAtStartAndAWronglySignedOneIsRefused() throws Exception {
        StandIns standIns = AppDriver.standIns();
        // the app's own list names ports where nothing listens; the update server's names the stand-ins
        File conf = AppDriver.writeNetworkConf(AppDriver.deadPorts());
        String newer = standIns.networkConf().replace("\"version\": \"1\"", "\"version\": \"2\"");
        assertTrue(newer.contains("\"version\": \"2\""));
        standIns.http.putSiteList(newer.getBytes(StandardCharsets.UTF_8));

        new AppDriver().launchToHome();
        assertEquals(newer, new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
        assertEquals("2", CommConf.getInstance().getServerConfig().getVersion());
        assertTrue(AppDriver.idleUntil(() -> !CommonFunctions.loads.isEmpty(), 5000));
        assertEquals(Collections.singleton(2), new java.util.HashSet<>(CommonFunctions.loads.values()));

        byte[] forged = newer.replace("\"version\": \"2\"", "\"version\": \"3\"").getBytes(StandardCharsets.UTF_8);
        standIns.http.put(HttpStandIn.SITE_PATH, "application/json", forged,
                Collections.singletonMap("sign", HttpStandIn.sign("another list".getBytes(StandardCharsets.UTF_8))));
        int hits = standIns.http.hits(HttpStandIn.SITE_PATH);
        CommConf.getInstance().obtainSite();
        assertEquals(hits + 1, standIns.http.hits(HttpStandIn.SITE_PATH));
        assertEquals("2", CommConf.getInstance().getServerConfig().getVersion());
        assertEquals(newer, new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));

        // a rightly signed list that is no server list is refused too: the kept one stays for the next start
        standIns.http.putSiteList("{\"version\": \"4\", \"servers\": [".getBytes(StandardCharsets.UTF_8));
        CommConf.getInstance().obtainSite();
        assertEquals("2", CommConf.getInstance().getServerConfig().getVersion());
        assertEquals(newer, new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
    }
}

package com.selvolio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
 * The server list from the update server (reached through the JVM's proxy setting): one whose
 * signature does not match is refused at start, the app keeps its own list; a rightly signed one
 * is taken and stored.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SiteListTest {

    @Test
    public void refusesAWronglySignedListAndTakesARightlySignedOne() throws Exception {
        StandIns standIns = AppDriver.standIns();
        String own = standIns.networkConf(new String(Files.readAllBytes(Paths.get("src/main/res/raw/network")), StandardCharsets.UTF_8));
        byte[] newer = own.replace("\"version\": \"1\"", "\"version\": \"2\"").getBytes(StandardCharsets.UTF_8);
        assertTrue(!own.equals(new String(newer, StandardCharsets.UTF_8)));
        standIns.http.put(HttpStandIn.SITE_PATH, "application/json", newer,
                Collections.singletonMap("sign", HttpStandIn.sign("another list".getBytes(StandardCharsets.UTF_8))));

        new AppDriver().launchToHome();
        assertTrue(standIns.http.hits(HttpStandIn.SITE_PATH) >= 1);
        File conf = new File(WfatcApplication.getInstance().getRuntimePath(), "network.conf");
        assertEquals(own, new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
        assertEquals("1", CommConf.getInstance().getServerConfig().getVersion());
        assertTrue(AppDriver.idleUntil(() -> !CommonFunctions.loads.isEmpty(), 5000));
        assertEquals(Collections.singleton(1), new java.util.HashSet<>(CommonFunctions.loads.values()));

        standIns.http.putSiteList(newer);
        CommConf.getInstance().obtainSite();
        assertEquals("2", CommConf.getInstance().getServerConfig().getVersion());
        assertEquals(new String(newer, StandardCharsets.UTF_8), new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
    }
}

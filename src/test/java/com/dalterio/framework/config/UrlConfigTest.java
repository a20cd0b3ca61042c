/*
 * Checks UrlConfig.applyRemoteConfig against JSON text: each named section replaces only its own
 * URLs, and non-JSON text throws. UrlConfig's URLs are static and these tests change them. So the
 * field initializer snapshots three of them and the @After method restores them, keeping later
 * tests on the defaults.
 */
package com.dalterio.framework.config;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {
    /**
     * JUnit builds a new instance for each test, so this snapshot is taken just before each test
     * method.
     */
    private final String[] kept = {UrlConfig.deviceLogUrl, UrlConfig.payCenterUrl, UrlConfig.loginUrl};

    @After
    public void restore() {
        UrlConfig.deviceLogUrl = kept[0];
        UrlConfig.payCenterUrl = kept[1];
        UrlConfig.loginUrl = kept[2];
    }

    /** log (as a string), pay and user replace their URLs; absent keys change nothing. */
    @Test
    public void remoteConfigReplacesNamedUrlsOnly() {
        String run = UrlConfig.runLogUrl;
        // Here log is a JSON string nested inside the outer object, while pay is a real nested
        // object; both forms must work.
        UrlConfig.applyRemoteConfig("{\"log\":\"{\\\"device\\\":\\\"d1\\\"}\",\"pay\":{\"paycenter\":\"p1\"}}");
        assertEquals("d1", UrlConfig.deviceLogUrl);
        assertEquals("p1", UrlConfig.payCenterUrl);
        assertEquals(run, UrlConfig.runLogUrl);
        // A second call that names only user must leave the URLs from the first call in place.
        UrlConfig.applyRemoteConfig("{\"user\":{\"login\":\"l1\"}}");
        assertEquals("l1", UrlConfig.loginUrl);
        assertEquals("d1", UrlConfig.deviceLogUrl);
        assertEquals("p1", UrlConfig.payCenterUrl);
    }

    /** Text that is not JSON throws its JSONException. */
    @Test(expected = JSONException.class)
    public void notJsonThrows() {
        UrlConfig.applyRemoteConfig("<html>");
    }
}

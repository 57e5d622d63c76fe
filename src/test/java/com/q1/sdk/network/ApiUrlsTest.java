/*
 * Checks how ApiUrls resolves a base URL for an ApiPath. The environment value is taken from the
 * SdkConfig held by ConfigStore when one is set, and otherwise from the Q1_ENVIRONMENT manifest
 * meta-data. Each group of paths (account API, logs, free, payment, upload) has its own host per
 * environment, and Q1_HOST_APPDATA_SA and Q1_DOMAIN meta-data override or rebuild hosts. setUp
 * keeps the live meta-data Bundle so tests can change manifest values between calls. tearDown
 * clears the SdkConfig so it cannot mask the manifest in the next test.
 */
package com.q1.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.SdkConfig;
import com.q1.sdk.network.ApiUrls.ApiPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {
    private Bundle metaData;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigStore.getInstance().init(activity);
        // Robolectric's mutable package info exposes the application's own meta-data Bundle, so
        // putString here is seen by ApiUrls on its next call.
        metaData = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
    }

    @After
    public void tearDown() {
        ConfigStore.getInstance().setSdkConfig(null);
    }

    @Test
    public void sdkConfigWinsOverManifestAndMinusOneCountsAsZero() {
        // A value of -1 gives the same account host as environment 0 does later in this test.
        metaData.putString("Q1_ENVIRONMENT", "-1");
        assertEquals("https://sdkapi.sdk-vendor.example/api/sdk/v2/", ApiUrls.resolveBaseUrl(ApiPath.ACCOUNT_LOGIN));
        metaData.putString("Q1_ENVIRONMENT", "4");
        assertEquals("http://sdkapi.4g.sdk-vendor.example:800/api/sdk/v2/", ApiUrls.resolveBaseUrl(ApiPath.ACCOUNT_LOGIN));
        // With an SdkConfig present its environment wins, even though the manifest still says 4.
        ConfigStore.getInstance().setSdkConfig(new SdkConfig(3));
        assertEquals("https://sdkapi-review.sdk-vendor.example/api/sdk/v2/", ApiUrls.resolveBaseUrl(ApiPath.ACCOUNT_LOGIN));
        ConfigStore.getInstance().setSdkConfig(new SdkConfig(0));
        // buildUrl joins the resolved base with the path of ACCOUNT_LOGIN.
        assertEquals("https://sdkapi.sdk-vendor.example/api/sdk/v2/accounts/action/login/account",
                ApiUrls.buildUrl(ApiPath.ACCOUNT_LOGIN));
    }

    @Test
    public void eachPathGroupHasItsOwnHostTable() {
        ConfigStore.getInstance().setSdkConfig(new SdkConfig(2));
        assertEquals("https://appdata-sa.sdk-vendor.example/api/", ApiUrls.resolveBaseUrl(ApiPath.LOG_LOGIN));
        // The override is set after the LOG_LOGIN check, so that check shows the table host and
        // LOG_START shows the override.
        metaData.putString("Q1_HOST_APPDATA_SA", "https://logs.partner.example/api/");
        assertEquals("https://logs.partner.example/api/", ApiUrls.resolveBaseUrl(ApiPath.LOG_START));
        assertEquals("https://mpay.sdk-vendor.example", ApiUrls.resolveBaseUrl(ApiPath.FREE));
        assertEquals("https://p-m.sdk-vendor.example/payment/", ApiUrls.resolveBaseUrl(ApiPath.ORDER));
        assertEquals("https://sdkapi.sdk-vendor.example/api/sdk/v2/", ApiUrls.resolveBaseUrl(ApiPath.REDPACKET_MAIN));

        ConfigStore.getInstance().setSdkConfig(new SdkConfig(1));
        // Under environment 1 the log host comes from the table even though the override is still
        // in the meta-data.
        assertEquals("https://appdata-ea.sdk-vendor.example/api/", ApiUrls.resolveBaseUrl(ApiPath.LOG_START));

        ConfigStore.getInstance().setSdkConfig(new SdkConfig(4));
        // Under environment 4 the upload and free paths use their own test hosts, and the free
        // host carries a port.
        assertEquals("http://bulletin-api.test.vendor-office.example/api/", ApiUrls.resolveBaseUrl(ApiPath.UPLOAD_IMAGE));
        assertEquals("http://m.pay.4g.sdk-vendor.example:800", ApiUrls.resolveBaseUrl(ApiPath.FREE));

        ConfigStore.getInstance().setSdkConfig(new SdkConfig(7));
        assertEquals("https://appdata.sdk-vendor.example/api/", ApiUrls.resolveBaseUrl(ApiPath.LOG_START));
        assertEquals("https://p-m.sdk-vendor.example/payment/", ApiUrls.resolveBaseUrl(ApiPath.COUPONLIST));
    }

    @Test
    public void domainFormsTheProductionHostsExceptTheUploadHost() {
        metaData.putString("Q1_DOMAIN", "games.example");
        assertEquals("https://sdkapi.games.example/api/sdk/v2/", ApiUrls.resolveBaseUrl(ApiPath.USERINFO));
        assertEquals("https://appdata.games.example/api/", ApiUrls.resolveBaseUrl(ApiPath.LOG_LOGIN));
        assertEquals("https://mpay.games.example", ApiUrls.resolveBaseUrl(ApiPath.FREE));
        assertEquals("https://p-m.games.example/payment/", ApiUrls.resolveBaseUrl(ApiPath.ORDER));
        // The upload host keeps its fixed domain, because Q1_DOMAIN only rebuilds the other
        // production hosts.
        assertEquals("https://ops-api.sdk-vendor.example/api/", ApiUrls.resolveBaseUrl(ApiPath.UPLOAD_IMAGE));
        // Under environment 3 the review host is used and Q1_DOMAIN has no effect.
        ConfigStore.getInstance().setSdkConfig(new SdkConfig(3));
        assertEquals("https://sdkapi-review.sdk-vendor.example/api/sdk/v2/", ApiUrls.resolveBaseUrl(ApiPath.USERINFO));
    }
}

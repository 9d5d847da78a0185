/*
 * Sets fake values on the shadow telephony manager and checks that Mobile.getMobileInfo copies the
 * device id, line number, subscriber id and IMEI into the matching MobileInfo fields.
 */
package com.dalvito.app.systemAPI.Mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class MobileTest {

    @Test
    public void mobileInfoReadsThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the telephony reads are permitted inside the test application.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The device id and the IMEI differ, so a swap between the two getters would fail the
        // test.
        tm.setDeviceId("860000000000001");
        tm.setLine1Number("13800000001");
        tm.setSubscriberId("460001234567890");
        tm.setImei("860000000000002");
        // The SIM serial is set but is not checked below.
        tm.setSimSerialNumber("89860000000000000001");
        MobileInfo info = Mobile.getMobileInfo(app);
        assertEquals("860000000000001", info.getDeviceid());
        assertEquals("13800000001", info.getTel());
        assertEquals("460001234567890", info.getImsi());
        assertEquals("860000000000002", info.getImei());
    }
}

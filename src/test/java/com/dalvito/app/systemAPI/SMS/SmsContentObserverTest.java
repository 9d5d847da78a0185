package com.dalvito.app.systemAPI.SMS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvito.app.systemAPI.TableProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsContentObserverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void sms(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        v.put("type", 1);
        // Goes through the resolver, so TableProvider.insert runs and notifies the observer.
        app.getContentResolver().insert(Uri.parse("content://sms/"), v);
    }

    @Test
    public void reportsTheNewestSmsFromItsNumber() {
        TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, "sms");
        provider.db.execSQL("create table sms (_id integer primary key, address, person, body, date integer, type integer)");
        final List<Object> got = new ArrayList<Object>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { got.add(msg.obj); }
        };
        // Watches the number 10690000 only.
        SmsContentObserver observer = new SmsContentObserver(app, handler, "10690000");
        app.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);

        sms("13800000001", "other", 300);
        // Runs the observer's onChange and the handler message it posts.
        shadowOf(Looper.getMainLooper()).idle();
        // A message from any other number yields the text "no result!".
        assertEquals("no result!", got.get(0));

        sms("10690000", "code 1234", 200);
        // Dated 100, older than the message at 200 inserted just before it, so the report must
        // follow the date rather than insert order.
        sms("10690000", "code 0000", 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code 1234", got.get(got.size() - 1));
    }
}

/*
 * Tests AddressBook against a TableProvider mounted at the contacts authority, so the contacts,
 * raw_contacts and data URIs land on like-named in-memory tables. setUp clears the singleton's
 * INSTANCE by reflection, creates the three tables and inserts two contacts, one with a phone
 * number and one with an email. The full list carries names, pinyin, numbers and emails, and the
 * sample list carries names and pinyin without phones. Update reads compare each raw contact's
 * version with the versions seen at the previous read, so calling order matters within a test.
 */
package com.dalvito.app.systemAPI.AddressBook;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dalvito.app.systemAPI.TableProvider;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TableProvider contacts;
    private AddressBook book;

    @Before
    public void setUp() throws Exception {
        // Without this reset getInstance would return the instance from an earlier test, along
        // with the raw-contact versions it already recorded.
        Field instance = AddressBook.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        book = AddressBook.getInstance();
        contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        contacts.db.execSQL("create table contacts (_id integer primary key, display_name, sort_key, photo_id, custom_ringtone)");
        contacts.db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer, version integer)");
        contacts.db.execSQL("create table data (_id integer primary key, contact_id integer, mimetype, data1, data2, data3, data4,"
                + " data5, data6, data7, data8, data9, data10)");
        // Contact 1 has a photo id and the sort key "ZHANG SAN"; contact 2 has no photo.
        contacts.db.execSQL("insert into contacts values (1, '张三', 'ZHANG SAN', '7', null), (2, '李四', 'LI SI', null, null)");
        contacts.db.execSQL("insert into raw_contacts values (11, 1, 1), (12, 2, 1)");
        // The mimetypes are bound as arguments. data2 holds the kind: 2 marks a mobile number and
        // 1 a home email in the platform's contract.
        contacts.db.execSQL("insert into data (contact_id, mimetype, data1, data2) values (1, ?, '13800000001', 2), (2, ?, 'li@a.cn', 1)",
                new Object[] {Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE});
    }

    /**
     * Raising the version of a raw contact is the change that update reads detect.
     */
    private void edit(int rawId, int version) {
        contacts.db.execSQL("update raw_contacts set version=" + version + " where _id=" + rawId);
    }

    @Test
    public void fullAndSimpleListsCarryNamesNumbersAndPinyin() {
        Map<String, AddressBookInfo> full = book.getFullPhoneBook(ctx);
        assertEquals(2, full.size());
        AddressBookInfo zhang = full.get("1");
        assertEquals("张三", zhang.getDisplayName());
        // Pinyin comes as one lowercase string and as one array entry per character.
        assertEquals("zhangsan", zhang.getPinyin());
        assertArrayEquals(new String[] {"zhang", "san"}, zhang.getPinyinArray());
        assertEquals("13800000001", zhang.getPhoneNumber());
        assertEquals("li@a.cn", full.get("2").getEmailList().get(0)[0]);

        AddressBookInfo simple = book.getSamplePhoneBook(ctx).get("1");
        assertEquals("zhangsan", simple.getPinyin());
        // The sample list leaves every phone field null.
        assertNull(simple.getPhoneNumber());
        assertNull(simple.getPhoneList());
    }

    @Test
    public void changedContactsReadReturnsOnlyTheEditsSinceTheLastRead() {
        // The first read only records the baseline versions of both contacts, so it reports
        // nothing while counting 2.
        assertTrue(book.getUpdatePhoneBook(ctx).isEmpty());
        assertEquals(2, book.getUpdateCount());

        edit(11, 2);
        Map<String, AddressBookInfo> changed = book.getUpdatePhoneBook(ctx);
        // The list overload turns the changed map into a list, here with the one edited contact.
        assertEquals("张三", book.getUpdatePhoneBook(changed).get(0).getDisplayName());

        // The second read reports contact 2 alone, not contact 1 again.
        edit(12, 5);
        changed = book.getUpdatePhoneBook(ctx);
        // Only contact 2's version moved since the previous read, so contact 1 is not reported
        // again.
        assertEquals(Arrays.asList("2"), book.getUpdatePhoneBookIdList());
        assertEquals(1, changed.size());
        assertEquals("李四", changed.get("2").getDisplayName());
        // A read with no edits in between reports nothing.
        assertTrue(book.getUpdatePhoneBook(ctx).isEmpty());
    }

    @Test
    public void anEditOfTheOlderOfTwoRawContactsIsSeen() {
        // Contact 1 gains a second raw contact at version 5; raising raw contact 11 from 1 to 2 is
        // still expected to count as a change, even though 13 holds the higher version.
        contacts.db.execSQL("insert into raw_contacts values (13, 1, 5)");
        book.getUpdatePhoneBook(ctx);
        edit(11, 2);
        assertEquals("张三", book.getUpdatePhoneBook(ctx).get("1").getDisplayName());
    }
}

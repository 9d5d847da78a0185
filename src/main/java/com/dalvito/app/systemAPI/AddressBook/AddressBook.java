/*
 * Reads the device's contacts through the Android contacts provider and turns each contact into an
 * AddressBookInfo keyed by contact id, optionally filled with all its data rows (names, phones,
 * emails, IM, addresses, organizations, notes, nicknames, websites). Each of the three
 * Context-taking public getters loads a map of raw-contact versions from private SharedPreferences
 * under the current account key, runs getPhoneBook_V2 and writes the map back, so versions persist
 * between runs. In update mode getUpdateContacts first compares stored and current versions and
 * fills updatePhoneBookIdList and updateCount, and only those contact ids are queried. The single
 * instance from getInstance carries this state from call to call.
 */
package com.dalvito.app.systemAPI.AddressBook;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dalvito.app.utils.PinyinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class AddressBook {
	private static final Logger Log = Logger.getLogger(AddressBook.class);
	/**
	 * Set lazily on the first getInstance call and then reused, so the version map, id list and
	 * account persist across callers.
	 */
	private static AddressBook INSTANCE = null;
	/**
	 * Passed to startActivityForResult by openEditBox; the calling activity can compare it in
	 * onActivityResult. It is public and not final, so callers can change it.
	 */
	public static int REQUEST_CODE = 10000;
	
	/**
	 * Each PROJECTION array lists the Data columns that getStringInContactCursor copies, in this
	 * order, into one String[] per data row; index 0 is the main value, for example the number for
	 * phones.
	 */
	private static final String[] PROJECTION_PHONENUMBER_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.TYPE,
			ContactsContract.CommonDataKinds.Phone.LABEL
	};
	private static final String[] PROJECTION_DISPLAYNAME_CONTACT = 
		new String[] {
			StructuredName.DISPLAY_NAME
	};
	private static final String[] PROJECTION_EAMIL_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Email.DATA,
			ContactsContract.CommonDataKinds.Email.TYPE,
			ContactsContract.CommonDataKinds.Email.LABEL
	};
	private static final String[] PROJECTION_IM_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Im.DATA,
			ContactsContract.CommonDataKinds.Im.TYPE,
			ContactsContract.CommonDataKinds.Im.LABEL,
			ContactsContract.CommonDataKinds.Im.PROTOCOL
	};
	private static final String[] PROJECTION_ADDRESS_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.StructuredPostal.STREET,
			ContactsContract.CommonDataKinds.StructuredPostal.CITY,
			ContactsContract.CommonDataKinds.StructuredPostal.REGION,
			ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
			ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
			ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
			ContactsContract.CommonDataKinds.StructuredPostal.LABEL,
			ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
			ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD
	};
	private static final String[] PROJECTION_ORGANIZATION_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Organization.COMPANY,
			ContactsContract.CommonDataKinds.Organization.TYPE,
			ContactsContract.CommonDataKinds.Organization.LABEL,
			ContactsContract.CommonDataKinds.Organization.TITLE
	};
	private static final String[] PROJECTION_NOTES_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Note.NOTE
	};
	private static final String[] PROJECTION_NICKNAMES_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Nickname.NAME,
			ContactsContract.CommonDataKinds.Nickname.TYPE,
			ContactsContract.CommonDataKinds.Nickname.LABEL
	};
	private static final String[] PROJECTION_WEBSITES_CONTACT = 
		new String[] {
			ContactsContract.CommonDataKinds.Website.URL,
			ContactsContract.CommonDataKinds.Website.TYPE,
			ContactsContract.CommonDataKinds.Website.LABEL
	};
	
	/**
	 * Built on first use by excludePhoneIllegalChar; holds the substrings stripped from phone
	 * numbers.
	 */
	private List<String> listExcludePhoneCharacter = null;
	
	/**
	 * Maps a raw contact _ID (as a string) to the VERSION seen in the last scan. It is null until
	 * loaded from preferences or created by getUpdateContacts.
	 */
	private HashMap<String, Integer> listVersion = null;
	/**
	 * Contact ids found changed by the latest scan; null until the first scan and may hold the
	 * same id more than once.
	 */
	private List<String> updatePhoneBookIdList = null;
	/**
	 * SharedPreferences key under which the version map is stored; setAccount must run before the
	 * getters for separate accounts to keep separate maps.
	 */
	private String account = "version_key";
	/**
	 * Counts new plus changed raw contacts in the latest scan, so it can exceed the size of
	 * updatePhoneBookIdList.
	 */
	private int updateCount = 0;
	
	public static AddressBook getInstance(){
		if (INSTANCE == null){
			INSTANCE = new AddressBook();
		}
		return INSTANCE;
	}
	
	/**
	 * Removes every occurrence of each listed string anywhere in the number, not only as a prefix;
	 * for example "+86 123" becomes " 123".
	 */
	private String excludePhoneIllegalChar(String number){
		if (listExcludePhoneCharacter == null){
			listExcludePhoneCharacter = new ArrayList<String>();
			listExcludePhoneCharacter.add("+86");
		}
		for (String s : listExcludePhoneCharacter){
			number = number.replace(s, "");
		}
		
		return number;
	}
	
	public void setAccount(String account){
		this.account = account;
	}
	
	public int getUpdateCount(){
		return updateCount;
	}
	
	public HashMap<String, Integer> getListVersion(){
		return listVersion;
	}
	
	public List<String> getUpdatePhoneBookIdList(){
		return updatePhoneBookIdList;
	}
	
	/**
	 * Returns only contacts whose raw contacts changed since the stored versions, with details.
	 * With no stored map every raw contact is new, so the id list stays empty and an empty map is
	 * returned while all versions are recorded for the next call.
	 */
	public Map<String, AddressBookInfo> getUpdatePhoneBook(Context _context) {
		listVersion = (HashMap<String, Integer>)deserializeObject(_context, account);
		Map<String, AddressBookInfo> book = getPhoneBook_V2(_context, true, true);
		serializableObject(_context, account, listVersion);
		
		return book;
	}
	
	/**
	 * Reads updatePhoneBookIdList, so a scan must have run first. An id repeated in that list
	 * yields a repeated entry, and an id absent from books adds null.
	 */
	public List<AddressBookInfo> getUpdatePhoneBook(Map<String, AddressBookInfo> books){
		List<AddressBookInfo> listBookds = new ArrayList<AddressBookInfo>();
		
		if (books.size() == 0 || updatePhoneBookIdList.size() == 0){
			return listBookds;
		}
		
		for (String s : updatePhoneBookIdList){
			listBookds.add(books.get(s));
		}
		
		return listBookds;
	}
	
	/**
	 * Loads every contact with its data rows; no scan runs in this mode, so the version map is
	 * written back as it was read.
	 */
	public Map<String, AddressBookInfo> getFullPhoneBook(Context _context) {
		listVersion = (HashMap<String, Integer>)deserializeObject(_context, account);
		Map<String, AddressBookInfo> book = getPhoneBook_V2(_context, true, false);
		serializableObject(_context, account, listVersion);
		
		return book;
	}
	
	/**
	 * Loads every contact with only the top-level Contacts columns; no data-row query is made per
	 * contact.
	 */
	public Map<String, AddressBookInfo> getSamplePhoneBook(Context _context) {
		listVersion = (HashMap<String, Integer>)deserializeObject(_context, account);
		Map<String, AddressBookInfo> book = getPhoneBook_V2(_context, false, false);
		serializableObject(_context, account, listVersion);
		
		return book;
	}
	
	/**
	 * The context is cast to Activity, so it must be one; the edit screen's result returns to that
	 * activity with REQUEST_CODE.
	 */
	public static void openEditBox(Context context, long id){
		Intent intent = new Intent(Intent.ACTION_EDIT);
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		intent.setData(uri);
		((Activity)context).startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Java-serializes the object, Base64-encodes the bytes and stores the text under _name in the
	 * private "base64" preferences file; commit writes synchronously. The object must be
	 * Serializable, as HashMap is; on IOException the stack trace is printed and nothing is
	 * stored.
	 */
	private <T> void serializableObject(Context _context, String _name, T _object){
		SharedPreferences preferences = _context.getSharedPreferences("base64", 
				_context.MODE_PRIVATE);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(_object);
			String o_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(_name, o_Base64);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverses serializableObject. A missing or blank entry returns null, and so does any read or
	 * class failure, after printing the trace. The cast to T is unchecked, so a stored value of
	 * another type fails only at the caller's cast.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	private <T> T deserializeObject(Context _context, String _name) {
		T obj = null;
		SharedPreferences preferences = _context.getSharedPreferences("base64", 
				_context.MODE_PRIVATE);
		String productBase64 = preferences.getString(_name, "");
		
		if (productBase64.trim().length() == 0){
			return obj;
		}

		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);		
		ObjectInputStream bis;
		try {
			bis = new ObjectInputStream(bais);
			try {
				obj = (T)bis.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * Joins the items with the separator. The trailing trim only fires when the last separator
	 * starts at the final character, so with "','" the text "5','9','" keeps its tail; the
	 * caller's added quotes then give "'5','9',''".
	 */
	private String listToString(List<String> list, String intervalCharacter){
		StringBuffer sb = new StringBuffer();
		if (list.size() > 0){
			for (String s : list){
				sb.append(s);
				sb.append(intervalCharacter);
			}
			
			if (sb.lastIndexOf(intervalCharacter) == (sb.length() - 1)){
				sb.deleteCharAt(sb.length()-1);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Compares each raw contact's VERSION with the value stored for that raw contact's _ID. A raw
	 * contact seen for the first time only records its version and counts toward updateCount; it is
	 * not added to updatePhoneBookIdList. Only contact ids of raw contacts whose stored version is
	 * lower than the current one are added. The id list is emptied at the start of each scan, so it holds this scan's changes only.
	 */
	private void getUpdateContacts(Context _context){
		// Reset per scan so the count reflects this run only.
		updateCount = 0;
		ContentResolver contentResolver = _context.getContentResolver();
		Cursor cursor = null;
		try{
			if (listVersion == null){
				listVersion = new HashMap<String, Integer>();
			}
			if (updatePhoneBookIdList == null){
				updatePhoneBookIdList = new ArrayList<String>();
			}
			updatePhoneBookIdList.clear();
			
			// The selection keeps only raw contacts whose CONTACT_ID is neither null nor empty, so
			// every row read below has a contact to report.
			cursor = contentResolver.query(RawContacts.CONTENT_URI,
					null, 
					"ifnull(" + RawContacts.CONTACT_ID + ",'')<>''", 
					null, 
					null);
		
			// A null cursor would throw here and end in the catch below.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String contactId = cursor.getString(
							cursor.getColumnIndex(RawContacts.CONTACT_ID));
					String rawId = cursor.getString(cursor.getColumnIndex(RawContacts._ID));
					String version = cursor.getString(
							cursor.getColumnIndex(RawContacts.VERSION));
					// A non-numeric VERSION throws and aborts the scan; rows handled before it
					// stay recorded in listVersion.
					Integer newVersion = Integer.parseInt(version);

					if (listVersion.containsKey(rawId)){
						Integer oldVersion = listVersion.get(rawId);
						// Several raw contacts can share one contact id, so each keeps its own
						// version, and one contact can be added to the list more than once.
						if (newVersion > oldVersion){
							listVersion.put(rawId, newVersion);
							updatePhoneBookIdList.add(contactId);
							updateCount++;
						}
					}else{
						listVersion.put(rawId, newVersion);
						updateCount++;
					}
				}
			}
		} catch (Exception e) {
			// On failure listVersion keeps whatever rows were processed, and the public getters
			// still save it.
			Log.error("获取通讯录失败：", e);
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		
		Log.info("获取通讯录信息->共查找到：" + updateCount + "个信息更新");
	}
	
	/**
	 * Builds one AddressBookInfo per contact, keyed by contact id. With onlyIncludeUpdateContacts
	 * it restricts the query to the ids found by getUpdateContacts; isIncludeDetail adds every
	 * data row via getContactByContactId.
	 */
	private Map<String, AddressBookInfo> getPhoneBook_V2(Context _context, 
			boolean isIncludeDetail, boolean onlyIncludeUpdateContacts) {
		AddressBookInfo book = null;
		Map<String, AddressBookInfo> listPhoneBook = 
				new HashMap<String, AddressBookInfo>();
		ContentResolver contentResolver = _context.getContentResolver();
		Cursor cursor = null;
		try {
			if (onlyIncludeUpdateContacts == true){
				getUpdateContacts(_context);
				
				// Nothing changed, so no contact query is made.
				if (updatePhoneBookIdList.size() == 0){
					return listPhoneBook;
				}
				
				// Builds an IN list; for ids 5 and 9 this yields "'5','9',''", whose last empty
				// item matches no contact.
				String ids = listToString(updatePhoneBookIdList, "','");
				ids = "'" + ids + "'";
				cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, 
						ContactsContract.Contacts._ID + " in (" + ids + ")", null, null);
			}else{
				cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, 
						null, null, null, null);
			}
			
			// Entries are keyed by _ID, so an id repeated in the IN list still gives one entry.
			while (cursor.moveToNext()) {
				book = new AddressBookInfo();
				
				String id = cursor.getString(
						cursor.getColumnIndex(ContactsContract.Contacts._ID));
				book.setId(id);
				
				String displayName = cursor.getString(
						cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				book.setDisplayName(displayName);
				
				String sortKey = cursor.getString(
						cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
				book.setSortKey(sortKey);
					
				// Joins the pinyin pieces of the display name and lowercases them; an empty array
				// leaves quanpin as "".
				String quanpin = "";
				String[] pinyinArray = PinyinUtils.getStringPinYinArray(book.getDisplayName());
				StringBuffer quanpinBuffer = new StringBuffer();
				if (pinyinArray.length > 0){
					for (String s : pinyinArray){
						quanpinBuffer.append(s);
					}
					quanpin = quanpinBuffer.toString().toLowerCase();
				}
				book.setPinyinArray(pinyinArray);
				book.setPinyin(quanpin);
				
				String photoId = cursor.getString(
						cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				book.setPhotoId(photoId);
					
				String customRingTone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
				book.setCustomRingTone(customRingTone);

				if (isIncludeDetail == true){
					getContactByContactId(contentResolver, book);
				}
				
				listPhoneBook.put(book.getId(), book);
			}
		}catch(Exception e){
			if (book != null){
				Log.error("获取通讯录失败：出错记录：" + book.toString(), e);
			}else{
				Log.error("获取通讯录失败", e);
			}
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}

		return listPhoneBook;
	}
	
	/**
	 * Reads the Phone table sorted by sort_key, so a contact appears once per phone number and
	 * contacts without a number are absent.
	 */
	private List<AddressBookInfo> getPhoneBook_V1(Context _context, 
			Boolean isIncludeDetail) {
		List<AddressBookInfo> listPhoneBook = new ArrayList<AddressBookInfo>();
		ContentResolver contentResolver = _context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					 null, 	null, 	null, "sort_key asc");
			
			while (cursor.moveToNext()) {
				String number = cursor.getString(
						cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				number = excludePhoneIllegalChar(number);
				
				AddressBookInfo book = new AddressBookInfo();
				book.setPhoneNumber(number);
				
				String id = cursor.getString(
						cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				book.setId(id);
				
				String displayName = cursor.getString(
						cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				book.setDisplayName(displayName);
				
				String sortKey = cursor.getString(
						cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));
				// Pinyin is cut from the sort key: spaces are removed, then for each name
				// character the text before it is taken as that character's pinyin.
				sortKey = sortKey.replace(" ", "");
				char[] nameArray = book.getDisplayName().toCharArray();
				String[] pinyinArray = new String[nameArray.length];
				Integer len = 0;
				String quanpin = "";
				// Example: sort key "ZHANG 张 SAN 三" becomes "ZHANG张SAN三"; for 张 index 5 gives
				// "ZHANG" and leaves "SAN三", for 三 index 3 gives "SAN", so quanpin is "zhangsan".
				// A character missing from the key makes index -1, substring throws and the outer
				// catch ends the loop.
				for (Integer i=0; i<nameArray.length; i++){
					Integer index = sortKey.indexOf(nameArray[i]);
					String p = sortKey.substring(len, index);
					pinyinArray[i] = p.toLowerCase();
					quanpin = quanpin + p;
					sortKey = sortKey.substring(index+1);
				}
				book.setPinyin(quanpin.toLowerCase());
				book.setPinyinArray(pinyinArray);
					
				String photoId = cursor.getString(
						cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
				book.setPhotoId(photoId);
					
				String customRingTone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));
				book.setCustomRingTone(customRingTone);
					
				int version = cursor.getInt(cursor
						.getColumnIndex(RawContacts.VERSION));
				book.setVersion(version);

				if (isIncludeDetail){
					getContactByContactId(contentResolver, book);
				}
				
				listPhoneBook.add(book);
			}
		}catch(Exception e){
			Log.error("获取通讯录失败：", e);
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}

		return listPhoneBook;
	}
	
	/**
	 * Queries all Data rows of the contact and sorts them by MIME type into nine lists, one
	 * String[] per row; rows of other MIME types are skipped. The first phone row sets the book's
	 * phone number only when none is set yet, so a number already set in getPhoneBook_V1 is kept.
	 */
	private void getContactByContactId(ContentResolver _contentResolver, AddressBookInfo book){
		Cursor cursor = _contentResolver.query(Data.CONTENT_URI, null, 
				ContactsContract.Data.CONTACT_ID + "=?", 
				new String[] { book.getId() }, 
				null);

		// On a null cursor the book's detail lists are left unset.
		if (cursor == null){
			return;
		}

		ArrayList<String[]> structuredNameList = new ArrayList<String[]>();
		ArrayList<String[]> phoneList = new ArrayList<String[]>();
		ArrayList<String[]> emailList = new ArrayList<String[]>();
		ArrayList<String[]> imList = new ArrayList<String[]>();
		ArrayList<String[]> postalList = new ArrayList<String[]>();
		ArrayList<String[]> organizationList = new ArrayList<String[]>();
		ArrayList<String[]> noteList = new ArrayList<String[]>();
		ArrayList<String[]> nicknameList = new ArrayList<String[]>();
		ArrayList<String[]> websiteList = new ArrayList<String[]>();		
		
		// 遍历所有该用户的contact_id对应记录
		while (cursor.moveToNext()) {
			String[] contentValue = null;
			String mimeType = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Data.MIMETYPE));
			
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_DISPLAYNAME_CONTACT);
				structuredNameList.add(contentValue);
			} else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_PHONENUMBER_CONTACT);
				if (book.getPhoneNumber() == null || 
						book.getPhoneNumber().trim().length() == 0){
					book.setPhoneNumber(contentValue[0]);
				}
				phoneList.add(contentValue);
			} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_EAMIL_CONTACT);
				emailList.add(contentValue);
			} else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_IM_CONTACT);
				imList.add(contentValue);
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_ADDRESS_CONTACT);
				postalList.add(contentValue);
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_ORGANIZATION_CONTACT);
				organizationList.add(contentValue);
			} else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_NOTES_CONTACT);
				noteList.add(contentValue);
			} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_NICKNAMES_CONTACT);
				nicknameList.add(contentValue);
			} else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
				contentValue = getStringInContactCursor(cursor, 
						PROJECTION_WEBSITES_CONTACT);
				websiteList.add(contentValue);
			}
		}
		// Closed before the lists are handed over; the setters receive the lists just filled.
		cursor.close();
		
		book.setStructuredNameList(structuredNameList);
		book.setPhoneList(phoneList);
		book.setEmailList(emailList);
		book.setImList(imList);
		book.setPostalList(postalList);
		book.setOrganizationList(organizationList);
		book.setNoteList(noteList);
		book.setNicknameList(nicknameList);
		book.setWebsiteList(websiteList);
	}
	
	/**
	 * Copies the projection's columns from the current row; null values become "", so detail
	 * arrays never hold null and always match the projection's length.
	 */
	private String[] getStringInContactCursor(Cursor cursor, String[] projection) {
		String[] contentValue = new String[projection.length];

		for (int i = 0; i < contentValue.length; i++) {
			String value = cursor.getString(cursor.getColumnIndex(projection[i]));
			
			if (value == null) {
				contentValue[i] = "";
			}else{
				contentValue[i] = value;
			}
		}
		return contentValue;
	}
	
	/**
	 * Logs the VERSION and SORT_KEY_PRIMARY of the current row; the cursor must already be on a
	 * row.
	 */
	private void logContactsProperties(Cursor cursor){
		String version = cursor.getString(
				cursor.getColumnIndex(RawContacts.VERSION));
		Log.info("version=" + version);
		
		String sortkey = cursor.getString(
				cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));
		Log.info("sortkey=" + sortkey);
	}
	
	/**
	 * Writes one line per field as "title:column=value"; projection must be at least as long as
	 * each row, which holds when data was built with that same projection.
	 */
	private void logContactsDetails(String title, String[] projection, ArrayList<String[]> data){
		for (int i=0; i<data.size(); i++){
			for (int j=0; j<data.get(i).length; j++){
				Log.info(title + ":" + projection[j] + "=" + data.get(i)[j]);
			}
		}
	}
	
}

/*
 * Plain bean for one address-book contact. It has scalar fields for id, display name, sort key,
 * pinyin text and array, photo id, ringtone, phone number and version, plus nine lists of String[]
 * rows, one for each kind of contact detail. Every field starts as null (version as 0) and changes
 * only through its setter; nothing here checks values or derives one field from another.
 */
package com.dalvito.app.systemAPI.AddressBook;

import java.util.ArrayList;

/**
 * 通讯录联系人。各明细列表的每一项按 AddressBook 中对应 PROJECTION 数组的列顺序保存。
 */
public class AddressBookInfo {
	private String id;
	private String displayName;
	private String sortKey;
	/**
	 * pinyin and pinyinArray are set separately, and nothing here keeps them in step.
	 */
	private String pinyin;
	private String[] pinyinArray;
	private String photoId;
	private String customRingTone;
	private String phoneNumber;
	/**
	 * 0 until setVersion runs.
	 */
	private int version;

	/**
	 * Each list stays null, not empty, until it is set, so callers must check for null before
	 * iterating.
	 */
	private ArrayList<String[]> structuredNameList;
	private ArrayList<String[]> phoneList;
	private ArrayList<String[]> emailList;
	private ArrayList<String[]> imList;
	private ArrayList<String[]> postalList;
	private ArrayList<String[]> organizationList;
	private ArrayList<String[]> noteList;
	private ArrayList<String[]> nicknameList;
	private ArrayList<String[]> websiteList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String[] getPinyinArray() {
		return pinyinArray;
	}

	/**
	 * The array is stored and returned as it is, not copied.
	 */
	public void setPinyinArray(String[] pinyinArray) {
		this.pinyinArray = pinyinArray;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getCustomRingTone() {
		return customRingTone;
	}

	public void setCustomRingTone(String customRingTone) {
		this.customRingTone = customRingTone;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ArrayList<String[]> getStructuredNameList() {
		return structuredNameList;
	}

	/**
	 * Setters keep the caller's list by reference and getters return that same list, so a change
	 * made through either side shows up in both.
	 */
	public void setStructuredNameList(ArrayList<String[]> structuredNameList) {
		this.structuredNameList = structuredNameList;
	}

	public ArrayList<String[]> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(ArrayList<String[]> phoneList) {
		this.phoneList = phoneList;
	}

	public ArrayList<String[]> getEmailList() {
		return emailList;
	}

	public void setEmailList(ArrayList<String[]> emailList) {
		this.emailList = emailList;
	}

	public ArrayList<String[]> getImList() {
		return imList;
	}

	public void setImList(ArrayList<String[]> imList) {
		this.imList = imList;
	}

	public ArrayList<String[]> getPostalList() {
		return postalList;
	}

	public void setPostalList(ArrayList<String[]> postalList) {
		this.postalList = postalList;
	}

	public ArrayList<String[]> getOrganizationList() {
		return organizationList;
	}

	public void setOrganizationList(ArrayList<String[]> organizationList) {
		this.organizationList = organizationList;
	}

	public ArrayList<String[]> getNoteList() {
		return noteList;
	}

	public void setNoteList(ArrayList<String[]> noteList) {
		this.noteList = noteList;
	}

	public ArrayList<String[]> getNicknameList() {
		return nicknameList;
	}

	public void setNicknameList(ArrayList<String[]> nicknameList) {
		this.nicknameList = nicknameList;
	}

	public ArrayList<String[]> getWebsiteList() {
		return websiteList;
	}

	public void setWebsiteList(ArrayList<String[]> websiteList) {
		this.websiteList = websiteList;
	}

	@Override
	public String toString() {
		// Only four fields appear, and a null prints as the word null, e.g.
		// id=7;displayName=Li;phoneNumber=null;pinyin=li.
		return "id=" + id + ";displayName=" + displayName + ";phoneNumber=" + phoneNumber
				+ ";pinyin=" + pinyin;
	}
}

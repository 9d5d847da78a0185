/*
 * Data holder for four device identity strings (device id, phone number, IMEI, IMSI) with plain
 * getters and setters; each is null until set.
 */
package com.dalvito.app.systemAPI.Mobile;

/**
 * 手机信息
 */
public class MobileInfo {
	private String deviceid;
	private String tel;
	private String imei;
	private String imsi;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}

/*
 * Serializable holder of an id, a remotUrl and a localUrl, each a plain String with a getter and
 * setter and no checks, so any of them may be null.
 */
package com.dalvito.app.plugin.controls.imageview;

import java.io.Serializable;

public class CacheInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String remotUrl;
	private String localUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemotUrl() {
		return remotUrl;
	}

	public void setRemotUrl(String remotUrl) {
		this.remotUrl = remotUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}

/*
 * Base for services: the constructor reads the application context, agent name and protocol
 * version from the BaseApplication singleton, so that singleton must exist before any subclass is
 * built.
 */
package com.dalvito.app.business.service;

import android.content.Context;

import com.dalvito.app.business.BaseApplication;
import com.dalvito.app.utils.ConfigurationManager;

public class BaseService {
	protected Context context = null;
	protected int version = 0;
	protected String agentName = "";
	protected Long start = 0L, end = 0L;

	protected BaseService() {
		context = BaseApplication.getInstance().getApplicationContext();
		agentName = BaseApplication.getInstance().getAgentName();
		version = ConfigurationManager.getAppProtocolVersion(context);
	}
}

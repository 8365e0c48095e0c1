package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoProperties;

/**
 * The program's settings: "<user dir>UI.properties", shared by every host and login, and
 * "<user dir><host>_<login>.properties" for this login (see CFVJVMainPanel.SetClientInfo). The
 * base class reads both, writes each change, and makes the folder when it is missing.
 */
public class CUserProperties extends CRhinoProperties
{
	public CUserProperties(String sAbsUIProps, String sAbsUserProps)
	{
		super(sAbsUIProps, sAbsUserProps);
	}
}

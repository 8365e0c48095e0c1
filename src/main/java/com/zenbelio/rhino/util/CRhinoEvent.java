package com.zenbelio.rhino.util;

import java.awt.AWTEvent;

// An application event: an ID above AWTEvent.RESERVED_ID_MAX and an optional payload.
public class CRhinoEvent extends AWTEvent
{
	private final Object m_rEventObj;

	public CRhinoEvent(Object rSource, int nID)
	{
		this(rSource, nID, null);
	}

	public CRhinoEvent(Object rSource, int nID, Object rEventObj)
	{
		super(rSource, nID);
		m_rEventObj = rEventObj;
	}

	public Object GetEventObj() { return(m_rEventObj); }
}

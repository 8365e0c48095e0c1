package com.zenbelio.rhino.util;

import java.util.EventObject;

// Sent by a CFocusPanel (the source) when its focus border is shown or hidden.
public class CFocusBorderEvent extends EventObject
{
	private final boolean m_bHasFocus;

	public CFocusBorderEvent(Object rSource, boolean bHasFocus)
	{
		super(rSource);
		m_bHasFocus = bHasFocus;
	}

	public boolean HasFocus() { return(m_bHasFocus); }
}

package com.zenbelio.rhino.gui;

import javax.swing.plaf.metal.MetalTheme;

/**
 * One choosable look and feel: its action/event ID (2070..2080), menu text, LnF class name and
 * Metal theme (null when the LnF is not Metal).
 */
public class CLookAndFeelItem
{
	private final int        m_nEventID;
	private final String     m_sDisplayName;
	private final String     m_sClassName;
	private final MetalTheme m_rTheme;

	public CLookAndFeelItem(int nEventID, String sDisplayName, String sClassName, MetalTheme rTheme)
	{
		m_nEventID = nEventID;
		m_sDisplayName = sDisplayName;
		m_sClassName = sClassName;
		m_rTheme = rTheme;
	}

	public int GetEventID() { return(m_nEventID); }

	public String GetDisplayName() { return(m_sDisplayName); }

	public String GetClassName() { return(m_sClassName); }

	public MetalTheme GetTheme() { return(m_rTheme); }
}

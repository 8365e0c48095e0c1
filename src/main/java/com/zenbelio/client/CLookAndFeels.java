package com.zenbelio.client;

import com.zenbelio.rhino.gui.CLookAndFeelItem;

import java.util.ArrayList;

import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;
import javax.swing.plaf.metal.OceanTheme;

/**
 * The styles offered in the menu: each installed look and feel, with Metal once per theme (Ocean,
 * then Steel). They get the event IDs 2070, 2071, ... in that order, at most up to 2080.
 */
public class CLookAndFeels
{
	private static final int FIRST_EVENT_ID = 2070;
	private static final int LAST_EVENT_ID = 2080;

	private ArrayList<CLookAndFeelItem> m_aItems = new ArrayList<CLookAndFeelItem>();

	public CLookAndFeels()
	{
		String sMetal = MetalLookAndFeel.class.getName();

		for(UIManager.LookAndFeelInfo rInfo : UIManager.getInstalledLookAndFeels())
		{
			if(rInfo.getClassName().equals(sMetal))
			{
				Add(rInfo, new OceanTheme());
				Add(rInfo, new DefaultMetalTheme());
			}
			else
				Add(rInfo, null);
		}
	}

	private void Add(UIManager.LookAndFeelInfo rInfo, MetalTheme rTheme)
	{
		int nEventID = FIRST_EVENT_ID + m_aItems.size();

		if(nEventID <= LAST_EVENT_ID)
		{
			String sName = rInfo.getName();
			if(rTheme != null)
				sName = String.format("%s (%s)", sName, rTheme.getName());

			m_aItems.add(new CLookAndFeelItem(nEventID, sName, rInfo.getClassName(), rTheme));
		}
	}

	public int GetSize() { return(m_aItems.size()); }

	public CLookAndFeelItem Get(int nIdx)
	{
		return( ((nIdx >= 0) && (nIdx < m_aItems.size())) ? m_aItems.get(nIdx) : null);
	}

	/**
	 * The item of that look and feel, and for Metal of that theme; a Metal theme not in the list
	 * gives the first Metal item. Anything unknown gives the first item's ID.
	 */
	public int GetEventID(String sLnFClassName, String sThemeClassName)
	{
		int nFound = -1;

		for(CLookAndFeelItem rItem : m_aItems)
		{
			if(rItem.GetClassName().equals(sLnFClassName))
			{
				if( (rItem.GetTheme() == null) || rItem.GetTheme().getClass().getName().equals(sThemeClassName) )
					return(rItem.GetEventID());

				if(nFound < 0)
					nFound = rItem.GetEventID();
			}
		}

		return( (nFound >= 0) ? nFound : FIRST_EVENT_ID);
	}

	// Null for an unknown ID.
	public String GetClassName(int nEventID)
	{
		CLookAndFeelItem rItem = Get(nEventID - FIRST_EVENT_ID);

		return( (rItem != null) ? rItem.GetClassName() : null);
	}

	// Null when the look and feel is not Metal.
	public MetalTheme GetTheme(int nEventID)
	{
		CLookAndFeelItem rItem = Get(nEventID - FIRST_EVENT_ID);

		return( (rItem != null) ? rItem.GetTheme() : null);
	}
}

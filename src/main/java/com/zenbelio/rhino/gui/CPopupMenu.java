package com.zenbelio.rhino.gui;

import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Items are registered under IDs with AddItem; ShowItems then lays out the visible menu.
 */
public class CPopupMenu extends JPopupMenu
{
	// The separator ID in ShowItems' list.
	private static final int SEPARATOR_ID = -2;

	private final HashMap<Integer, JMenuItem> m_aItemMap = new HashMap<Integer, JMenuItem>();

	// A null item is not registered.
	public void AddItem(int nItemID, JMenuItem jItem)
	{
		if(jItem != null)
			m_aItemMap.put(nItemID, jItem);
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info(String.format("ASSERT:  Programming error, null item for ID %d", nItemID));
	}

	public HashMap<Integer, JMenuItem> GetItemMap() { return(m_aItemMap); }

	/**
	 * Rebuilds the menu from the registered items in the order given; -2 is a separator. IDs not
	 * listed (or not registered) are left out, and no separator leads, trails or doubles.
	 * nMenuID -1, the only value callers pass, is this popup's top level.
	 */
	public void ShowItems(int nMenuID, int[] anItemIDs)
	{
		removeAll();

		boolean bSepPending = false;
		for(int nID : anItemIDs)
		{
			if(nID == SEPARATOR_ID)
			{
				bSepPending = (getComponentCount() > 0);
				continue;
			}

			JMenuItem jItem = m_aItemMap.get(nID);
			if(jItem == null)
				continue;

			if(bSepPending)
				addSeparator();
			bSepPending = false;
			add(jItem);
		}
	}
}

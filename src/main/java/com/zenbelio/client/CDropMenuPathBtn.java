package com.zenbelio.client;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CRhinoAction;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * A back or forward button whose drop-down lists the folder history, the most recent at the top
 * (index 0). Each entry carries "MenuItemFile", "MenuItemAbsDir" and "MenuItemSource".
 */
public class CDropMenuPathBtn extends CDropMenuButton
{
	private static final int MAX_PATHS_IN_DROP_MENU = 10;

	private ArrayList<JComponent> m_aRemovedItems = new ArrayList<JComponent>();

	public CDropMenuPathBtn(CRhinoAction rAction, ImageIcon rDropArrow)
	{
		super(rAction, rDropArrow);
	}

	public void AddPath(CFile fFile, String sAbsDir, int nSourceID, ActionListener rListener)
	{
		JMenuItem rItem = new JMenuItem(sAbsDir);
		rItem.putClientProperty("MenuItemFile", fFile);
		rItem.putClientProperty("MenuItemAbsDir", sAbsDir);
		rItem.putClientProperty("MenuItemSource", Integer.valueOf(nSourceID));
		rItem.addActionListener(rListener);
		AddPopupMenuComp(rItem);
	}

	// Inserts at the top; the oldest entries beyond the cap drop off the bottom.
	public void AddPopupMenuComp(JComponent rComp)
	{
		GetPopupMenu().insert(rComp, 0);
		while(GetPopupMenuCount() > MAX_PATHS_IN_DROP_MENU)
			GetPopupMenu().remove(GetPopupMenuCount() - 1);
	}

	public void ClearMenuItems()
	{
		GetPopupMenu().removeAll();
	}

	public JComponent RemovePopupMenuComp(int nIdx)
	{
		return(RemovePopupMenuComp(GetMenuItem(nIdx)));
	}

	/**
	 * Removes the entry and every entry above it. Those above, the ones skipped over, are kept in
	 * top-to-bottom order for GetRemovedItemList until the next removal.
	 */
	public JComponent RemovePopupMenuComp(JComponent rItem)
	{
		m_aRemovedItems = new ArrayList<JComponent>();

		int nFound = (rItem == null) ? -1 : GetPopupMenu().getComponentIndex(rItem);
		if(nFound < 0)
			return(null);

		for(int nIdx = 0; nIdx < nFound; nIdx++)
			m_aRemovedItems.add(GetMenuItem(nIdx));
		for(int nIdx = 0; nIdx <= nFound; nIdx++)
			GetPopupMenu().remove(0);

		return(rItem);
	}

	public ArrayList<JComponent> GetRemovedItemList() { return(m_aRemovedItems); }
}

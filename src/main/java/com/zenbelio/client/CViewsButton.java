package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CRhinoEvent;

import java.awt.AWTEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * The views button: a click moves to the next view (2033), the drop-down picks one of the five
 * views (2034-2038). Events 2034-2038 dispatched to it select the matching entry.
 */
public class CViewsButton extends CDropMenuButton
{
	private final JMenuItem[] m_aViewItems = new JMenuItem[5];

	public CViewsButton(HashMap<Integer, CRhinoAction> aActionMap, ImageIcon rDropArrow)
	{
		super( (aActionMap == null) ? null : aActionMap.get(2033), rDropArrow);

		for(int nIdx = 0; nIdx < m_aViewItems.length; nIdx++)
		{
			m_aViewItems[nIdx] = new JRadioButtonMenuItem( (aActionMap == null) ? null : aActionMap.get(2034 + nIdx));
			m_aViewItems[nIdx].setToolTipText(null);
			GetPopupMenu().add(m_aViewItems[nIdx]);
		}
	}

	@Override
	protected void processEvent(AWTEvent rEvent)
	{
		if(rEvent instanceof CRhinoEvent)
		{
			int nIdx = rEvent.getID() - 2034;
			if( (nIdx >= 0) && (nIdx < m_aViewItems.length) )
				CMainMenu.UpdateViewsGroup(m_aViewItems[nIdx], m_aViewItems);
		}
		else
			super.processEvent(rEvent);
	}
}

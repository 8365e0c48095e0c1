/*
 * Builds the application toolbar from ITEMS: a views drop-down for item 36 and a menu action
 * button for each other positive ID. The chosen button layout is read from and written to the user
 * properties under one key. Update events pass each item to the main panel's UpdateState, and a
 * shared mouse listener feeds the status line.
 */
package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The application toolbar above both panes. Its commands go to the focused pane; it is hidden
 * unless "ShowMainToolbar" is set.
 */
public class CMainToolbar extends CCommonToolbar
{
	private static final String KEY_BTN_LAYOUT = "LayoutMainToolbar";
	private static final int DEF_BTN_LAYOUT = 103;

	/**
	 * Entries of -2 are not buttons: CreateItems skips every ID that is not positive, while the
	 * layout still gets the full list.
	 */
	private static final int[] ITEMS = { 3, 4, 5, 6, -2, 7, 8, -2, 21, 22, 23, 24, -2, 36, -2, 43, 44, 45, 46 };

	public CMainToolbar(HashMap<Integer, CRhinoAction> aActionMap)
	{
		super(aActionMap);
	}

	// The menu text of an item, without a trailing ellipsis.
	public static String GetItemText(int nItemID)
	{
		String sText = CMainMenu.GetItemText(nItemID);
		// For example "Find..." gives "Find"; a null text stays null.
		if( (sText != null) && sText.endsWith("...") )
			sText = sText.substring(0, sText.length() - 3);
		return(sText);
	}

	@Override
	public void OnCreate()
	{
		super.OnCreate();
		// Default false: hidden unless the property is set.
		ApplyShowProp("ShowMainToolbar", false);
	}

	@Override
	protected int[] GetLayoutItems() { return(ITEMS); }

	@Override
	protected void CreateItems()
	{
		// The main panel is looked up through the ancestors; outside it the views button gets a
		// null arrow image.
		CFVJVMainPanel rMainPanel = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
		for(int nItemID : ITEMS)
		{
			AbstractButton rBtn = null;
			if(nItemID == 36)
				rBtn = new CViewsButton(GetActionMap(), (rMainPanel == null) ? null : rMainPanel.GetJarImage("DownArrow.png"));
			else if(nItemID > 0)
				rBtn = new JButton(GetAction(CMainMenu.GetEventID(nItemID)));

			if(rBtn != null)
			{
				// Set after the action, so the menu text without its ellipsis replaces whatever
				// name the action gives the button.
				rBtn.setText(GetItemText(nItemID));
				// One static listener serves every button.
				rBtn.addMouseListener(STATUS_LISTENER);
				AddItem(nItemID, rBtn);
			}
		}
	}

	@Override
	protected void LayoutMenus()
	{
		GetPopupMenu().ShowItems(-1, new int[] {101, 102, 103});
	}

	@Override
	protected void RefreshBtnLayout()
	{
		CRhinoProperties rUserProps = GetUserProperties();
		if(rUserProps != null)
		{
			// Falls back to layout 103 when none is stored.
			Integer nID = rUserProps.GetValueInt(KEY_BTN_LAYOUT, DEF_BTN_LAYOUT);
			if(nID != null)
				SetBtnLayout(nID.intValue());
		}
	}

	@Override
	protected void SetBtnLayout(int nID)
	{
		// Each layout change is also written back, so RefreshBtnLayout finds it next time.
		super.SetBtnLayout(nID);
		if(GetUserProperties() != null)
			GetUserProperties().SetValue(KEY_BTN_LAYOUT, nID, DEF_BTN_LAYOUT);
	}

	@Override
	protected void OnEvent(CRhinoEvent rEvent)
	{
		int nEventID = rEvent.getID();
		if( (nEventID >= 2034) && (nEventID <= 2038) )
		{
			// Events 2034 to 2038 are passed on whole to the views button, and only if it exists.
			if(GetItem(36) != null)
				GetItem(36).dispatchEvent(rEvent);
		}
		else if(nEventID == 2301)
		{
			CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
			if( (rApp != null) && (rEvent.GetEventObj() instanceof CUpdateInfo) )
			{
				// Every entry of ITEMS is offered to UpdateState, including the -2 entries.
				for(int nItemID : ITEMS)
					rApp.UpdateState(nItemID, GetItem(nItemID), (CUpdateInfo) rEvent.GetEventObj());
			}
		}
		else if( (nEventID >= 2061) && (nEventID <= 2063) )
			super.OnEvent(rEvent);
		// The other commands dispatched here (2001-2006, 2020-2023, 2039-2042) are the focused
		// pane's to carry out.
	}

	// The status line shows a button's description while the pointer is over it (2518); leaving
	// hands it back to the focused pane (2519).
	private static final MouseAdapter STATUS_LISTENER = new MouseAdapter()
	{
		@Override
		public void mouseEntered(MouseEvent e)
		{
			// Buttons without an action post nothing on entering, but still post 2519 on leaving.
			Action rAction = ((AbstractButton) e.getSource()).getAction();
			if(rAction != null)
				PostStatus(2518, rAction.getValue(Action.LONG_DESCRIPTION));
		}

		@Override
		public void mouseExited(MouseEvent e) { PostStatus(2519, null); }
	};

	private static void PostStatus(int nEventID, Object rObj)
	{
		// Nothing is posted while no main panel is registered.
		if(CRhinoMainPanel.GetMainPanel() != null)
			CRhinoEventQueue.PostEvent(new CRhinoEvent(CRhinoMainPanel.GetMainPanel(), nEventID, rObj));
	}
}

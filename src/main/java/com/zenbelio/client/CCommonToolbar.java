package com.zenbelio.client;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.gui.CPopupMenu;
import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A toolbar of action buttons with a right-click menu for the label layout (101 hidden, 102
 * below, 103 right) and the toolbar toggles. OnCreate builds the buttons, lays them out in the
 * order GetLayoutItems gives (-2 is a separator), then builds the menu and applies the layout.
 */
public abstract class CCommonToolbar extends JToolBar
{
	protected static final boolean DEBUG = CRhinoMainPanel.DEBUG;
	protected static final boolean DEBUG_TRACE_METHODS = false;

	private static final int SEPARATOR_ID = -2;
	private static final String KEY_BTN_TEXT = "BtnText";

	private HashMap<Integer, CRhinoAction> m_aActionMap;
	private LinkedHashMap<Integer, AbstractButton> m_aItems = new LinkedHashMap<Integer, AbstractButton>();
	private CPopupMenu m_PopupMenu = new CPopupMenu();

	private final MouseAdapter m_rPopupListener = new MouseAdapter()
	{
		@Override
		public void mousePressed(MouseEvent e) { ShowPopup(e); }

		@Override
		public void mouseReleased(MouseEvent e) { ShowPopup(e); }
	};

	public CCommonToolbar(HashMap<Integer, CRhinoAction> aActionMap)
	{
		super();
		m_aActionMap = aActionMap;
		setFloatable(false);
		setRollover(true);
		addMouseListener(m_rPopupListener);
	}

	// Item IDs in display order, as AddComp takes them.
	protected abstract int[] GetLayoutItems();

	public void OnCreate()
	{
		CreateItems();
		for(int nID : GetLayoutItems())
			AddComp(nID, this);
		InitItems();

		CreateMenus();
		LayoutMenus();
		InitMenus();

		RefreshBtnLayout();
	}

	public void OnInitialUpdate()
	{
	}

	protected void CreateItems() {}

	protected void InitItems() {}

	protected void LayoutMenus() {}

	protected void InitMenus() {}

	protected void RefreshBtnLayout() {}

	// Layout radio items 101-103 (actions 2061-2063) and toolbar toggles 34/35 (2031/2032).
	protected void CreateMenus()
	{
		ButtonGroup rGroup = new ButtonGroup();
		for(int nIdx = 0; nIdx < 3; nIdx++)
		{
			JMenuItem rItem = new JRadioButtonMenuItem(GetAction(2061 + nIdx));
			rGroup.add(rItem);
			AddMenuItem(101 + nIdx, rItem);
		}
		AddMenuItem(34, new JCheckBoxMenuItem(GetAction(2031)));
		AddMenuItem(35, new JCheckBoxMenuItem(GetAction(2032)));
	}

	private void AddMenuItem(int nID, JMenuItem rItem)
	{
		rItem.setToolTipText(null);
		GetPopupMenu().AddItem(nID, rItem);
	}

	protected void AddComp(int nID, JComponent rAddTo)
	{
		if(nID == SEPARATOR_ID)
			rAddTo.add(new JToolBar.Separator());
		else if(GetItem(nID) != null)
			rAddTo.add(GetItem(nID));
	}

	protected void SetBtnLayout(int nID)
	{
		for(AbstractButton rBtn : m_aItems.values())
		{
			String sText = (String) rBtn.getClientProperty(KEY_BTN_TEXT);
			if(sText == null)
			{
				sText = rBtn.getText();
				rBtn.putClientProperty(KEY_BTN_TEXT, sText);
			}

			// Without an icon the label stays, or the button would be blank.
			rBtn.setText( ( (nID == 101) && (rBtn.getIcon() != null) ) ? null : sText);
			rBtn.setVerticalTextPosition( (nID == 102) ? SwingConstants.BOTTOM : SwingConstants.CENTER);
			rBtn.setHorizontalTextPosition( (nID == 102) ? SwingConstants.CENTER : SwingConstants.TRAILING);
		}

		JMenuItem rItem = GetMenuItem(nID);
		if(rItem != null)
			rItem.setSelected(true);

		revalidate();
		repaint();
	}

	// Shows the stored value of sKey; a toolbar hidden last session starts hidden.
	protected void ApplyShowProp(String sKey, boolean bDef)
	{
		Boolean bShow = (GetUserProperties() == null) ? null : GetUserProperties().GetValueBool(sKey, bDef);
		if(bShow != null)
			setVisible(bShow.booleanValue());
	}

	protected void processEvent(AWTEvent rEvent)
	{
		if(rEvent instanceof CRhinoEvent)
			OnEvent( (CRhinoEvent) rEvent);
		else
			super.processEvent(rEvent);
	}

	/**
	 * 2041 (Up): the enclosing pane's folder posts its parent for display (local: 2517; remote: a
	 * listing, 4000), and the pane then puts it in the combo box. 2061-2063 apply only when the
	 * source is this toolbar's own layout item.
	 */
	protected void OnEvent(CRhinoEvent rEvent)
	{
		int nEventID = rEvent.getID();
		if(nEventID == 2041)
		{
			CMachinePanel rPanel = (CMachinePanel) SwingUtilities.getAncestorOfClass(CMachinePanel.class, this);
			CFile fDisplayFile = ( (rPanel == null) || (rPanel.GetFilePanel() == null) ) ? null : rPanel.GetFilePanel().GetDisplayFile();
			if( (fDisplayFile != null) && fDisplayFile.IsUpDirEnabled() )
				fDisplayFile.UpDir(rPanel);
		}
		else if( (nEventID >= 2061) && (nEventID <= 2063) && (rEvent.GetEventObj() instanceof ActionEvent) )
		{
			Object rSource = ((ActionEvent) rEvent.GetEventObj()).getSource();
			if( (rSource != null) && (rSource == GetMenuItem(nEventID - 2061 + 101)) )
				SetBtnLayout(nEventID - 2061 + 101);
		}
		else if(DEBUG && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Finest(String.format("%s: unhandled event %d", getClass().getName(), nEventID));
	}

	private void ShowPopup(MouseEvent e)
	{
		if(e.isPopupTrigger() && (GetPopupMenu().getComponentCount() > 0) )
			GetPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	}

	protected CRhinoProperties GetUserProperties()
	{
		CRhinoMainPanel rMainPanel = CRhinoMainPanel.GetMainPanel();
		return( (rMainPanel == null) ? null : rMainPanel.GetUserProperties() );
	}

	protected CPopupMenu GetPopupMenu() { return(m_PopupMenu); }

	protected JMenuItem GetMenuItem(int nID) { return(GetPopupMenu().GetItemMap().get(nID)); }

	protected CRhinoAction GetAction(int nID)
	{
		return( (m_aActionMap == null) ? null : m_aActionMap.get(nID) );
	}

	protected HashMap<Integer, CRhinoAction> GetActionMap() { return(m_aActionMap); }

	protected AbstractButton GetItem(int nID) { return(m_aItems.get(nID)); }

	protected void AddItem(int nID, AbstractButton rBtn)
	{
		if(rBtn == null)
			return;
		rBtn.setFocusable(false);
		rBtn.addMouseListener(m_rPopupListener);
		m_aItems.put(nID, rBtn);
	}

	// The popup is outside the component tree, so it follows look-and-feel changes here.
	@Override
	public void updateUI()
	{
		super.updateUI();
		if(m_PopupMenu != null)
			SwingUtilities.updateComponentTreeUI(m_PopupMenu);
	}
}

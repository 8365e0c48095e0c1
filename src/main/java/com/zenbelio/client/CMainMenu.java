/*
 * Builds the application's main menu bar from a fixed list of numeric item IDs, keeps its enabled,
 * selected and visible state current, and reports hover text for the status bar. Each item ID maps
 * to an event ID, and the event ID is the key into the action map supplied by the caller; the
 * item's Action then gives its label and behaviour. Construction loads the status texts, creates
 * every component into the item map, and then arranges them into the File, Edit, Views and Help
 * menus. Afterwards, events routed through processEvent drive updates: a view-change event
 * re-selects one of the five view radio items, and an update event re-evaluates every item against
 * a CUpdateInfo snapshot. Mouse hover on an item posts a status event onto the system event queue.
 */
package com.zenbelio.client;

import com.zenbelio.TransferPanel.CTransferScrollPane;
import com.zenbelio.file.CFile;
import com.zenbelio.rhino.gui.CLookAndFeelItem;
import com.zenbelio.rhino.util.CConversionUtils;
import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

public class CMainMenu extends JMenuBar
{
	/**
	 * Mirrors the main panel's flag; only gates the console message OnEvent prints for event IDs
	 * it does not handle.
	 */
	private final static boolean DEBUG = CFVJVMainPanel.DEBUG;
	
	/**
	 * Item ID to component, holding both submenu containers (JMenu) and leaf items. It stays null
	 * until OnCreate runs, so GetItem, GetKey and updateUI all check for null first.
	 */
	private HashMap<Integer, JMenuItem> m_aItemMap;
	/**
	 * Supplied by the caller and keyed by event ID, not item ID. For example, item 7 is looked up
	 * as GetEventID(7) = 2005, so its action is the entry at 2005.
	 */
	private HashMap<Integer, CRhinoAction> m_aActionMap;
	/**
	 * Cached on the first GetItems call. Both CreateMenus and the update pass in OnEvent walk it,
	 * so an item missing from this list is neither created nor refreshed.
	 */
	private int[] m_anItems;
	
	/**
	 * Lazily built static lookup tables shared by every instance. The two ID maps must stay exact
	 * inverses of each other.
	 */
	private static HashMap<Integer, Integer> m_anEventToItem;
	private static HashMap<Integer, Integer> m_anItemToEvent;
	private static HashMap<Integer, String> m_asItemToText;
	
	private CLookAndFeels m_LookAndFeels;
	/**
	 * Per-instance hover text keyed by item ID. When an entry exists, it takes precedence over the
	 * action's long description.
	 */
	private HashMap<Integer, String> m_aMenuIDStatusMap;
	
	public CMainMenu(HashMap<Integer, CRhinoAction> aActionMap,
			CLookAndFeels rLookAndFeels) 
	{
		super();
		
		// Stored before OnCreate because CreateMenus and LayoutLnFs read both of these through
		// GetAction and GetLookAndFeels.
		m_aActionMap = aActionMap;
		m_LookAndFeels = rLookAndFeels;
		
		// The status map is created and filled before any item exists, so it is complete by the
		// time a hover listener can read it.
		m_aMenuIDStatusMap = new HashMap<Integer, String>();
		LoadMenuIDStatusMap();
		
		OnCreate();
	}
	
	protected void OnCreate() 
	{
		// The map must exist before CreateMenus fills it. LayoutMenus then relies on every ID it
		// asks for already being present, because GetItem returns null for absent IDs.
		m_aItemMap = new HashMap<Integer, JMenuItem>();
		
		CreateMenus();
		LayoutMenus();
	}
	
	private int[] GetItems() 
	{
		if (m_anItems == null) {
			// Order inside the array does not decide the on-screen order; LayoutMenus places each
			// item by ID. Gaps between the groups (such as 12–19) are simply unused IDs.
			final int[] anItems = { 
				//File Menu
				1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
				
				//Edit Menu
				20, 21, 22, 23, 24, 25,
				
				//Views Menu
				30, 31, 32, 33, 34, 35,
				
				37, 38, 39, 40, 41,
				
				42, 43, 44, 45, 46,
				
				//Help Menu
				60, 61, 62, 63, 64
			};
			
			m_anItems = anItems;
		}
		
		return m_anItems;
	}
	
	private void CreateMenus() 
	{
		// Chooses the component type by ID. IDs 1, 20, 30, 31, 32, 42 and 60 become empty
		// submenus, 33–35 become check boxes, and 37–41 become radio items. Every other listed ID
		// becomes a plain item built from its action.
		final int[] anItems = GetItems();
		
		for (int nIdx = 0 ; nIdx < anItems.length ; nIdx++) {
			final int nItemID = anItems[nIdx];
			
			JMenuItem rMenuItem = null;
			
			switch (nItemID) {
			
				//File Menu
				case 1:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_FILE_MENU", false), null));
					break;
				
				//Edit Menu
				case 20:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_EDIT_MENU", false), null));
					break;
					
				//Views Menu
				case 30:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_VIEWS_MENU", false), null));
					break;
				
				case 31:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_STYLE_MENU", false), null));
					break;
				
				case 32:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_TOOLBARS_MENU", false), null));
					break;
					
				case 33:
				case 34:
				case 35:
					// Each item gets its action through the item-to-event mapping. If that event
					// ID has no action, the item is built with a null action.
					rMenuItem = new JCheckBoxMenuItem(GetAction(GetEventID(nItemID)));
					m_aItemMap.put(nItemID, rMenuItem);
					break;
					
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
					rMenuItem = new JRadioButtonMenuItem(GetAction(GetEventID(nItemID)));
					m_aItemMap.put(nItemID, rMenuItem);
					break;
					
				case 42:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_GOTO_MENU", false), null));
					break;
					
				//Help Menu
				case 60:
					m_aItemMap.put(nItemID, CreateMenu(CString.LoadString("IDS_HELP_MENU", false), null));
					break;
					
				default:
					rMenuItem = new JMenuItem(GetAction(GetEventID(nItemID)));
					m_aItemMap.put(nItemID, rMenuItem);
					break;
			}
			
			if (rMenuItem != null) {
				// Clears any tooltip the Action may have supplied, so hover help is shown only
				// through the status event posted by AddStatusListeners.
				rMenuItem.setToolTipText(null);
			}
			
			// For the submenu cases rMenuItem is still null, so only leaf items get hover
			// listeners; AddStatusListeners ignores null.
			AddStatusListeners(rMenuItem);
		}
	}
	
	public CRhinoAction GetAction(final int nID) {
		CRhinoAction rAction = null;
		
		// Returns null when there is no action map or no entry for the ID.
		if (m_aActionMap != null) { 
			rAction = m_aActionMap.get(nID);
		}
		
		return rAction;
	}
	
	public JMenuItem GetItem(final int nID)
	{
		JMenuItem rItem = null;
		
		if (m_aItemMap != null) {
			rItem = m_aItemMap.get(nID);
		}
		
		return rItem;
	}
	
	/**
	 * Reverse lookup from component to item ID. It scans the map comparing by identity, so it is
	 * linear in the number of items. It returns -1, never null, for a component that is not in the
	 * map, such as a look-and-feel entry.
	 */
	public Integer GetKey(final JMenuItem rItem)
	{
		Integer nKey = -1;
		
		if (rItem != null && m_aItemMap != null) {
			Set<Integer> aKeys = m_aItemMap.keySet();
			
			if (aKeys != null) {
				Iterator<Integer> itr = aKeys.iterator();
			
				while (itr.hasNext()) {
					Integer nNextKey = itr.next();
					
					if (nNextKey != null) {
						JMenuItem rNextItem = m_aItemMap.get(nNextKey);
						
						if (rNextItem != null && rNextItem == rItem) {
							nKey = nNextKey;
							break;
						}
					}
				}
			}
		}
		
		return nKey;
	}
	
	/**
	 * Places each item by explicit ID. Separators split the File menu into groups, for example 3–6
	 * | 7–8 | 9 | 10 | 11. ShowItem relies on a separator sitting directly before items 10 and 63.
	 */
	private void LayoutMenus()
	{
		//File Menu
		JMenu Menu = (JMenu)GetItem(1);
		
		if (Menu != null) {
			Menu.add(GetItem(3));
			Menu.add(GetItem(4));
			Menu.add(GetItem(5));
			Menu.add(GetItem(6));
			Menu.addSeparator();
			
			Menu.add(GetItem(7));
			Menu.add(GetItem(8));
			Menu.addSeparator();
			
			Menu.add(GetItem(9));
			Menu.addSeparator();
			
			Menu.add(GetItem(10));
			Menu.addSeparator();
				
			Menu.add(GetItem(11));
		}
		
		add(Menu);
		
		//Edit Menu
		Menu = (JMenu)GetItem(20);
		
		if (Menu != null) {
			Menu.add(GetItem(21));
			Menu.add(GetItem(22));
			Menu.addSeparator();
			
			Menu.add(GetItem(23));
			Menu.add(GetItem(24));
			Menu.addSeparator();
			
			Menu.add(GetItem(25));
		}
		
		add(Menu);
		
		//Views Menu
		Menu = (JMenu)GetItem(30);
		
		// Views holds three nested submenus. Style is filled from the look-and-feel list, Toolbars
		// holds check items 33–35, and Go To holds 43–45. The view radio items 37–41 sit directly
		// in Views.
		if (Menu != null) {
			//Styles
			JMenu StyleMenu = (JMenu)GetItem(31);
			
			if (StyleMenu != null) {
				Menu.add(StyleMenu);
				Menu.addSeparator();
				
				// The style menu is added to Views before it is filled; the order makes no
				// difference to the result.
				LayoutLnFs(StyleMenu);
			}
			
			//Toolbars
			JMenu ToolbarsMenu = (JMenu)GetItem(32);
			
			if (ToolbarsMenu != null) {
				Menu.add(ToolbarsMenu);
				Menu.addSeparator();
				
				ToolbarsMenu.add(GetItem(33));
				ToolbarsMenu.add(GetItem(34));
				ToolbarsMenu.add(GetItem(35));
			}
			
			Menu.add(GetItem(37));
			Menu.add(GetItem(38));
			Menu.add(GetItem(39));
			Menu.add(GetItem(40));
			Menu.add(GetItem(41));
			Menu.addSeparator();
			
			//Go To
			JMenu GotoMenu = (JMenu)GetItem(42);
			
			if (GotoMenu != null) {
				Menu.add(GotoMenu);
				
				GotoMenu.add(GetItem(43));
				GotoMenu.add(GetItem(44));
				GotoMenu.add(GetItem(45));
			}
			
			Menu.add(GetItem(46));
		}
		
		add(Menu);
		
		//Help Menu
		Menu = (JMenu)GetItem(60);
		
		if (Menu != null) {
			Menu.add(GetItem(61));
			Menu.add(GetItem(62));
			Menu.addSeparator();
			
			Menu.add(GetItem(63));
			Menu.addSeparator();
			
			Menu.add(GetItem(64));
		}
		
		add(Menu);
	}
	
	private CLookAndFeels GetLookAndFeels()
	{
		return m_LookAndFeels;
	}
	
	/**
	 * Adds one radio item per look-and-feel, with its action found by the look-and-feel's event
	 * ID. These items are not stored in the item map. GetKey therefore returns -1 for them, and
	 * their hover text comes only from the action's long description. updateUI reaches them
	 * through the style menu's components instead.
	 */
	private void LayoutLnFs(final JMenu rAddToMenu) {
			CLookAndFeels rLnFs = GetLookAndFeels();
			
			if (rLnFs != null) {
				for (int nIdx = 0 ; nIdx < rLnFs.GetSize() ; nIdx++) {
					CLookAndFeelItem rNextLNF = rLnFs.Get(nIdx);
					
					if (rNextLNF != null) {
						final int nEventID = rNextLNF.GetEventID();
						CRhinoAction rAction = GetAction(nEventID);
						
						JMenuItem rMenuItem = new JRadioButtonMenuItem(rAction);
						rAddToMenu.add(rMenuItem);
						
						AddStatusListeners(rMenuItem);
					}
				}
			}
	}
	
	/**
	 * Routes the application's own CRhinoEvent instances to OnEvent instead of the standard AWT
	 * dispatch. All other events follow the normal path.
	 */
	@Override
	protected void processEvent(final AWTEvent rEvent)
	{
		if (rEvent instanceof CRhinoEvent) {
			OnEvent((CRhinoEvent)rEvent);
		}
		else {
			super.processEvent(rEvent);
		}
	}
	
	/**
	 * Handles two kinds of event. Event IDs 2034–2038 select one view radio item, and 2301 carries
	 * a CUpdateInfo snapshot used to refresh every listed item. Any other ID is ignored apart from
	 * the debug print.
	 */
	public void OnEvent(final CRhinoEvent rEvent) 
	{
		if (rEvent != null) {
			final int nEventID = rEvent.getID();
			
			switch (nEventID) {
				case 2034:
				case 2035:
				case 2036:
				case 2037:
				case 2038:
					{
						// The five view radio items are kept mutually exclusive by hand through
						// UpdateViewsGroup. Example: event 2036 maps through GetItemID to item 39,
						// which is selected while 37, 38, 40 and 41 are cleared.
						final Object[] anItems = {GetItem(37),
												GetItem(38),
												GetItem(39),
												GetItem(40),
												GetItem(41) };
						
						final Integer nSelItemID = GetItemID(nEventID);
						
						UpdateViewsGroup(GetItem(nSelItemID), anItems);
					}
					break;
					
				case 2301:
					{
						final Object rObj = rEvent.GetEventObj();
						
						// Only a CUpdateInfo payload is accepted. Any other payload, including
						// null, is logged and changes nothing.
						if (rObj instanceof CUpdateInfo) {
							CUpdateInfo rUpdateActionInfo = (CUpdateInfo)rObj;
							
							final int[] anItems = GetItems();
									
							if (anItems != null) {
								for (int nIdx = 0 ; nIdx < anItems.length ; nIdx++) {
									int nItemID = anItems[nIdx];
									
									// Each item ID is passed together with its own component, so
									// UpdateState's cases are keyed by item ID. The submenu IDs
									// fall through to its default case and are left unchanged.
									UpdateState(nItemID, GetItem(nItemID), rUpdateActionInfo);
								}
							}
							else {
								if (CRhinoMainPanel.GetDebugLogger() != null) {
									CRhinoMainPanel.GetDebugLogger().Info("Programming error, GetItems() = null");
								}
							}
						}
						else {
							if (CRhinoMainPanel.GetDebugLogger() != null) {
								CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rObj is wrong type");
							}
						}
					}	
					break;
					
				default:
					if (DEBUG) {
						String sErr = String.format("CMainMenu.OnEvent does not support (%d).", nEventID);
						System.out.println(sErr);
					}
					break;
			}
		}
	}
	
	
	/**
	 * Selects exactly the entry that is identical to rSelectedItem and clears the others. If
	 * rSelectedItem is null or not in the array, every entry ends up cleared. Null entries are
	 * skipped, and entries that are not buttons are logged and left alone.
	 */
	public static void UpdateViewsGroup(final Object rSelectedItem, final Object[] anItems) {
		if (anItems != null) {
			for (Object rNextItem : anItems) {
				if (rNextItem != null) {
					if (rNextItem instanceof AbstractButton) {
						AbstractButton rBtn = (AbstractButton)rNextItem;
						
						if (rSelectedItem != rBtn) {
							rBtn.setSelected(false);
						}
						else {
							rBtn.setSelected(true);
						}
					}
					else {
						if (CRhinoMainPanel.GetDebugLogger() != null) {
							CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rNextItem is wrong type");
						}
					}
				}
			}
		}
		else {
			if (CRhinoMainPanel.GetDebugLogger() != null) {
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, anItems = null");
			}
		}
	}
	
	/**
	 * Maps an event ID to an item ID using a static table built on the first call. It returns null
	 * for IDs with no entry, such as the submenu container IDs.
	 */
	public static Integer GetItemID(final Integer nEventID)
	{
		if (m_anEventToItem == null) {
			m_anEventToItem = new HashMap<Integer, Integer>();
			
			// Each group is a contiguous run. For example, events 2000–2009 map to items 2–11, and
			// 2034–2038 map to items 37–41. The reverse table in GetEventID must list exactly the
			// same pairs.
			m_anEventToItem.put(2000, 2);
			m_anEventToItem.put(2001, 3);
			m_anEventToItem.put(2002, 4);
			m_anEventToItem.put(2003, 5);
			m_anEventToItem.put(2004, 6);
			m_anEventToItem.put(2005, 7);
			m_anEventToItem.put(2006, 8);
			m_anEventToItem.put(2007, 9);
			m_anEventToItem.put(2008, 10);
			m_anEventToItem.put(2009, 11);
			
			m_anEventToItem.put(2020, 21);
			m_anEventToItem.put(2021, 22);
			m_anEventToItem.put(2022, 23);
			m_anEventToItem.put(2023, 24);
			m_anEventToItem.put(2024, 25);
			
			m_anEventToItem.put(2030, 33);
			m_anEventToItem.put(2031, 34);
			m_anEventToItem.put(2032, 35);
			m_anEventToItem.put(2033, 36);
			
			m_anEventToItem.put(2034, 37);
			m_anEventToItem.put(2035, 38);
			m_anEventToItem.put(2036, 39);
			m_anEventToItem.put(2037, 40);
			m_anEventToItem.put(2038, 41);
			
			m_anEventToItem.put(2039, 43);
			m_anEventToItem.put(2040, 44);
			m_anEventToItem.put(2041, 45);
			m_anEventToItem.put(2042, 46);
			
			m_anEventToItem.put(2050, 61);
			m_anEventToItem.put(2051, 62);
			m_anEventToItem.put(2052, 63);
			m_anEventToItem.put(2053, 64);
		}
		
		return m_anEventToItem.get(nEventID);
	}
	
	/**
	 * The inverse of GetItemID. CreateMenus calls it for every leaf item, so a leaf whose ID has
	 * no entry here gets a null key and therefore a null action.
	 */
	public static Integer GetEventID(final Integer nItemID)
	{
		if (m_anItemToEvent == null) {
			m_anItemToEvent = new HashMap<Integer, Integer>();
			
			m_anItemToEvent.put(2, 2000);
			m_anItemToEvent.put(3, 2001);
			m_anItemToEvent.put(4, 2002);
			m_anItemToEvent.put(5, 2003);
			m_anItemToEvent.put(6, 2004);
			m_anItemToEvent.put(7, 2005);
			m_anItemToEvent.put(8, 2006);
			m_anItemToEvent.put(9, 2007);
			m_anItemToEvent.put(10, 2008);
			m_anItemToEvent.put(11, 2009);
			
			m_anItemToEvent.put(21, 2020);
			m_anItemToEvent.put(22, 2021);
			m_anItemToEvent.put(23, 2022);
			m_anItemToEvent.put(24, 2023);
			m_anItemToEvent.put(25, 2024);
			
			m_anItemToEvent.put(33, 2030);
			m_anItemToEvent.put(34, 2031);
			m_anItemToEvent.put(35, 2032);
			m_anItemToEvent.put(36, 2033);
			
			m_anItemToEvent.put(37, 2034);
			m_anItemToEvent.put(38, 2035);
			m_anItemToEvent.put(39, 2036);
			m_anItemToEvent.put(40, 2037);
			m_anItemToEvent.put(41, 2038);
			
			m_anItemToEvent.put(43, 2039);
			m_anItemToEvent.put(44, 2040);
			m_anItemToEvent.put(45, 2041);
			m_anItemToEvent.put(46, 2042);
			
			m_anItemToEvent.put(61, 2050);
			m_anItemToEvent.put(62, 2051);
			m_anItemToEvent.put(63, 2052);
			m_anItemToEvent.put(64, 2053);
		}
		
		return m_anItemToEvent.get(nItemID);
	}
	
	/**
	 * Fills the static item-text table with localised labels keyed by item ID. Item 64's label is
	 * a format string completed with the application name.
	 */
	private static void LoadItemToText(HashMap<Integer, String> aMap) 
	{
		if (aMap != null) {
			aMap.put(2, CString.LoadString("IDS_OPEN_MENU"));
			aMap.put(3, CString.LoadString("IDS_NEW_FOLDER_MENU"));
			aMap.put(4, CString.LoadString("IDS_DELETE_MENU"));
			aMap.put(5, CString.LoadString("IDS_RENAME_MENU"));
			aMap.put(6, CString.LoadString("IDS_PROPERTIES_MENU"));
			aMap.put(7, CString.LoadString("IDS_UPLOAD_MENU"));
			aMap.put(8, CString.LoadString("IDS_DOWNLOAD_MENU"));
			aMap.put(9, CString.LoadString("IDS_STOP_MENU"));
			aMap.put(10, CString.LoadString("IDS_CHANGE_PASSWORD_MENU"));
			aMap.put(11, CString.LoadString("IDS_EXIT_MENU"));
			
			aMap.put(21, CString.LoadString("IDS_SELECT_ALL_MENU"));
			aMap.put(22, CString.LoadString("IDS_INVERT_SELECTION_MENU"));
			aMap.put(23, CString.LoadString("IDS_FIND_TEXT_MENU"));
			aMap.put(24, CString.LoadString("IDS_FIND_NEXT_MENU"));
			aMap.put(25, CString.LoadString("IDS_PREFERENCES_MENU"));
			
			aMap.put(33, CString.LoadString("IDS_TOOLBARS_MAIN_MENU"));
			aMap.put(34, CString.LoadString("IDS_TOOLBARS_LOCAL_MENU"));
			aMap.put(35, CString.LoadString("IDS_TOOLBARS_REMOTE_MENU"));
			aMap.put(36, CString.LoadString("IDS_VIEWS_MENU"));
			
			aMap.put(37, CString.LoadString("IDS_VIEW_LARGE_ICONS_MENU"));
			aMap.put(38, CString.LoadString("IDS_VIEW_SMALL_ICONS_MENU"));
			aMap.put(39, CString.LoadString("IDS_VIEW_LIST_MENU"));
			aMap.put(40, CString.LoadString("IDS_VIEW_DETAILS_MENU"));
			aMap.put(41, CString.LoadString("IDS_VIEW_THUMBS_MENU"));
			
			aMap.put(43, CString.LoadString("IDS_BACK_MENU"));
			aMap.put(44, CString.LoadString("IDS_FORWARD_MENU"));
			aMap.put(45, CString.LoadString("IDS_UP_DIR_MENU"));
			aMap.put(46, CString.LoadString("IDS_REFRESH_MENU"));
			
			aMap.put(61, CString.LoadString("IDS_HELP_TOPICS_MENU"));
			aMap.put(62, CString.LoadString("IDS_HELP_OVERVIEW_MENU"));
			aMap.put(63, CString.LoadString("IDS_HELP_SUPPORT_MENU"));
			aMap.put(64, String.format(CString.LoadString("IDS_ABOUT_MENU"), "FTP Voyager JV"));
		}
		else {
			if (CRhinoMainPanel.GetDebugLogger() != null) {
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, aMap = null");
			}
		}
	}
	
	/**
	 * Builds and fills the table on first use. Later calls return the same map.
	 */
	private static HashMap<Integer, String> GetItemToText() {
		if (m_asItemToText == null) {
			m_asItemToText = new HashMap<Integer, String>();
			
			LoadItemToText(m_asItemToText);
		}
		
		return m_asItemToText;
	}
	
	/**
	 * Returns null for an item ID that has no label entry.
	 */
	public static String GetItemText(final Integer nItemID)
	{
		return GetItemToText().get(nItemID);
	}
	
	/**
	 * Decides enablement from the snapshot and stores it in a Boolean. A null result (the default
	 * case) leaves the component's enabled state as it was. The nested checks in each case reduce
	 * to a single rule. For example, 4 and 6 need a valid selected-row count above zero, 5 needs
	 * exactly one, and 7 or 8 additionally need local or remote focus respectively.
	 */
	public void UpdateState(final int nID, final JComponent rComp, final CUpdateInfo rUpdateInfo) 
	{
		if (rComp != null && rUpdateInfo != null) {
			Boolean bEnable = null;
			
			final CFile fDisplayFile = rUpdateInfo.GetDisplayFile();
			final int nFocusID = rUpdateInfo.GetFocusID();
			final int nBackItems = rUpdateInfo.GetNumOfBackItems();
			final int nForwardItems = rUpdateInfo.GetNumOfForwardItems();
			final int nRows = rUpdateInfo.GetNumOfRows();
			final int nSelRows = rUpdateInfo.GetNumOfSelRows();
			final int nView = rUpdateInfo.GetView();
			
			switch (nID) {
				case 2:
					// Unlike items 4–8, this case does not check IsValidValue on the row count
					// first.
					if (nSelRows == 1) {
						bEnable = true;
					}
					else {
						bEnable = false;
					}
					break;
					
				case 45:
				case 3:
				case 46:
					// Items 3, 45 and 46 need a display file. Item 45 is further gated by the
					// file's own up-directory answer, while 3 and 46 are enabled whenever the file
					// exists.
					if (fDisplayFile != null) {
						if (nID == 45) {
							bEnable = fDisplayFile.IsUpDirEnabled();
						}
						else {
							bEnable = true;
						}
					}
					else {
						bEnable = false;
					}
					break;
					
				case 4:
				case 6:
					if (rUpdateInfo.IsValidValue(nSelRows)) {
						if (nSelRows > 0) {
							bEnable = true;
						}
						else {
							bEnable = false;
						}
					}
					else {
						bEnable = false;
					}
					break;
					
				case 5:
					if (rUpdateInfo.IsValidValue(nSelRows)) {
						if (nSelRows == 1) {
							bEnable = true;
						}
						else {
							bEnable = false;
						}
					}
					else {
						bEnable = false;
					}
					break;
					
				case 7:
					if (nFocusID == CFVJVMainPanel.FOCUS_ID_LOCAL) {
						if (rUpdateInfo.IsValidValue(nSelRows)) {
							if (nSelRows > 0) {
								bEnable = true;
							}
							else {
								bEnable = false;
							}
						}
						else {
							bEnable = false;
						}
					}
					else {
						bEnable = false;
					}
					break;
					
				case 8:
					if (nFocusID == CFVJVMainPanel.FOCUS_ID_REMOTE) {
						if (rUpdateInfo.IsValidValue(nSelRows)) {
							if (nSelRows > 0) {
								bEnable = true;
							}
							else {
								bEnable = false;
							}
						}
						else {
							bEnable = false;
						}
					}
					else {
						bEnable = false;
					}
					break;
					
				case 9:
					// Enabled only while IsListingDir reports true, independently of focus or
					// selection.
					if (rUpdateInfo.IsListingDir()) {
						bEnable = true;
					}
					else {
						bEnable = false;
					}
					break;
					
				case 21:
				case 22:
				case 23:
				case 24:
					
					if (rUpdateInfo.IsValidValue(nRows)) {
						if (nRows > 0) {
							bEnable = true;
						}
						else {
							bEnable = false;
						}
					}
					else {
						bEnable = false;
					}
					break;
				
				case 36:
					// Enabled only when the focus is on the local or the remote side.
					if (nFocusID == CFVJVMainPanel.FOCUS_ID_LOCAL || nFocusID == CFVJVMainPanel.FOCUS_ID_REMOTE) {
						bEnable = true;
					}
					else {
						bEnable = false;
					}
					
					// For a drop-down button, each popup item's action command is read as an
					// integer and mapped to a view item ID, and then UpdateState recurses on that
					// item. For example, command 2037 gives item 40. Commands outside 2034–2038
					// leave the ID at -1, which hits the default case and changes nothing.
					if (rComp instanceof CDropMenuButton) {
						final CDropMenuButton rDropBtn = (CDropMenuButton)rComp;
						
						for (int nIdx = 0 ; nIdx < rDropBtn.GetPopupMenuCount() ; nIdx++) {
							JComponent rNextComp = rDropBtn.GetMenuItem(nIdx);
							
							if (rNextComp instanceof JMenuItem) {
								JMenuItem rMenuItem = (JMenuItem)rNextComp;
								
								Action rAction = rMenuItem.getAction();
								
								if (rAction != null) {
									Object objVal = rAction.getValue(Action.ACTION_COMMAND_KEY);
									
									int nVal = CConversionUtils.ConvertToInt(objVal);
									
									if (CConversionUtils.IsValidInt(nVal)) {
										int nTempID = -1;
										
										// Map the view event to its menu item
										switch (nVal) {
											case 2034:
												nTempID = 37;
												break;
											case 2035:
												nTempID = 38;
												break;
											case 2036:
												nTempID = 39;
												break;
											case 2037:
												nTempID = 40;
												break;
											case 2038:
												nTempID = 41;
												break;
											default:
												break;
										}
										
										UpdateState(nTempID, rMenuItem, rUpdateInfo);
									}
								}
							}
						}
					}
					break;
					
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
					// Selection is cleared first, so a disabled view item never stays checked.
					// JMenuItem is itself an AbstractButton, so both branches perform the same
					// call.
					if (rComp instanceof JMenuItem) {
						JMenuItem rMenuItem = (JMenuItem)rComp;
						
						rMenuItem.setSelected(false);
					}
					else if (rComp instanceof AbstractButton) {
						AbstractButton rBtn = (AbstractButton)rComp;
						
						rBtn.setSelected(false);
					}
					
					if (nFocusID == CFVJVMainPanel.FOCUS_ID_LOCAL || nFocusID == CFVJVMainPanel.FOCUS_ID_REMOTE) {
						bEnable = true;
					}
					else {
						bEnable = false;
						// Breaks early with selection already cleared, skipping the view match
						// below.
						break;
					}
					
					// Item N is selected when nView equals N − 37. For example, nView = 3 selects
					// item 40 and leaves 37–39 and 41 unselected.
					if (rUpdateInfo.IsValidValue(nView)) {
						boolean bSelected = false;
						
						if (nID == 37 && nView == 0) {
							bSelected = true;
						}
						else if (nID == 38 && nView == 1) {
							bSelected = true;
						}
						else if (nID == 39 && nView == 2) {
							bSelected = true;
						}
						else if (nID == 40 && nView == 3) {
							bSelected = true;
						}
						else if (nID == 41 && nView == 4) {
							bSelected = true;
						}
						
						if (rComp instanceof JMenuItem) {
							JMenuItem rMenuItem = (JMenuItem)rComp;
							
							rMenuItem.setSelected(bSelected);
						}
						else if (rComp instanceof AbstractButton) {
							AbstractButton rBtn = (AbstractButton)rComp;
							
							rBtn.setSelected(bSelected);
						}
					}
					break;
					
				case 43:
					if (nBackItems > 0) {
						bEnable = true;
					}
					else {
						bEnable = false;
					}
					break;
					
				case 44:
					if (nForwardItems > 0) {
						bEnable = true;
					}
					else {
						bEnable = false;
					}
					break;
					
				case 120:
				case 121:
				case 122:
				case 123:
				case 124:
				case 125:
					{
						// For item 122, selection mirrors IsListingDir before enablement is
						// decided.
						if (nID == 122) {
							boolean bSelected = rUpdateInfo.IsListingDir();
							
							if (rComp instanceof JMenuItem) {
								JMenuItem rMenuItem = (JMenuItem)rComp;
								
								rMenuItem.setSelected(bSelected);
							}
							else if (rComp instanceof AbstractButton) {
								AbstractButton rBtn = (AbstractButton)rComp;
								
								rBtn.setSelected(bSelected);
							}
						}
						
						bEnable = false;
						
						final Object objSource = rUpdateInfo.GetSource();
						
						// A CTransferScrollPane source decides enablement for each ID itself.
						// Without one, these items are enabled only when more than one row is
						// selected, so a single selected row leaves them disabled.
						if (objSource != null && objSource instanceof CTransferScrollPane) {
							CTransferScrollPane rTransferPane = (CTransferScrollPane)objSource;
		
							bEnable = rTransferPane.GetEnableMenu(nID);
						}
						else {
							if (rUpdateInfo.IsValidValue(nSelRows) && nSelRows > 1) {
								bEnable = true;
							}
						}
					}
					break;
					
				default:
					break;
			}
			
			// Enablement is applied only when a case produced a value.
			if (rComp != null && bEnable != null) {
				rComp.setEnabled(bEnable);
			}
		}
	}
	
	/**
	 * Finds the item in the given root menu whose action command parses to nActionID, shows or
	 * hides it, and optionally does the same to the separator immediately before it. This relies
	 * on each scanned item's action command being a decimal number; a non-numeric command makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private void ShowItem(final int nRootMenuID, final int nActionID, final boolean bShow, final boolean bUpdateSeparator)
	{
		JMenu rMenu = (JMenu)GetItem(nRootMenuID);
		
		if (rMenu != null) {
			Component rPrevItem = null;
			Component rNextItem = null;
			
			for (int nIdx = 0 ; nIdx < rMenu.getMenuComponentCount() ; nIdx++) {
				// rPrevItem tracks the previous component of any kind, so it is a separator only
				// when one sits directly before the match.
				rPrevItem = rNextItem;
				rNextItem = rMenu.getMenuComponent(nIdx);
				
				if (rNextItem != null && rNextItem instanceof JMenuItem) {
					JMenuItem rMenuItem = (JMenuItem)rNextItem;
					
					final String sActionCmnd = rMenuItem.getActionCommand();
					
					if (sActionCmnd != null && !sActionCmnd.isEmpty()) {
						int nNextActionID = Integer.parseInt(sActionCmnd);
						
						if (nNextActionID == nActionID) {
							
							//Update state of menu item
							rNextItem.setVisible(bShow);
							
							//Update state of separator
							if (bUpdateSeparator) {
								// addSeparator inserts a JPopupMenu.Separator, which is a
								// JSeparator, so this test recognises the separators LayoutMenus
								// added.
								if (rPrevItem instanceof JSeparator) {
									rPrevItem.setVisible(bShow);
								}
							}
							
							break;
						}
					}
				}
			}
		}
	}
	
	public void ShowChangePasswordItem(boolean bShow)
	{
		// Event 2008 is item 10 in the File menu. Hiding it together with its preceding separator
		// leaves item 9, one separator, then item 11, with no doubled separator.
		ShowItem(1, 2008, bShow, true);
	}
	
	public void ShowTechSupportItem(boolean bShow)
	{
		// Event 2052 is item 63 in Help. Hiding it with the separator before it leaves items 61
		// and 62, one separator, then item 64.
		ShowItem(60, 2052, bShow, true);
	}
	
	private JMenu CreateMenu(String sText, final ImageIcon rImage)
	{
		JMenu Menu = new JMenu();
		
		if (sText != null) {
			// The mnemonic is read from the raw string before the marker is removed. After
			// RemoveMnemonic the displayed text no longer contains the marker.
			final Character chMnemonic = CString.GetMnemonic(sText);
			
			sText = CString.RemoveMnemonic(sText);
			
			Menu.setText(sText);
			
			if (chMnemonic != null) {
				Menu.setMnemonic(chMnemonic);
			}
		}
		
		if (rImage != null) {
			Menu.setIcon(rImage);
		}
		
		return Menu;
	}
	
	private HashMap<Integer, String> GetMenuIDStatusMap()
	{
		return m_aMenuIDStatusMap;
	}
	
	/**
	 * Fills the per-instance hover-text map with localised strings keyed by item ID; item 63's
	 * text is a format string completed with the application name.
	 */
	private void LoadMenuIDStatusMap() 
	{
		final HashMap<Integer, String> arMap = GetMenuIDStatusMap();
		
		if (arMap != null) {
			arMap.put(2, CString.LoadString("IDS_OPEN_STATUS"));
			arMap.put(3, CString.LoadString("IDS_NEW_FOLDER_STATUS"));
			arMap.put(4, CString.LoadString("IDS_DELETE_STATUS"));
			arMap.put(5, CString.LoadString("IDS_RENAME_STATUS"));
			arMap.put(6, CString.LoadString("IDS_PROPERTIES_STATUS"));
			arMap.put(7, CString.LoadString("IDS_UPLOAD_STATUS"));
			arMap.put(8, CString.LoadString("IDS_DOWNLOAD_STATUS"));
			arMap.put(9, CString.LoadString("IDS_STOP_STATUS"));
			arMap.put(10, CString.LoadString("IDS_CHANGE_PASSWORD_STATUS"));
			arMap.put(11, CString.LoadString("IDS_EXIT_STATUS"));
			
			arMap.put(21, CString.LoadString("IDS_SELECT_ALL_STATUS"));
			arMap.put(22, CString.LoadString("IDS_INVERT_SELECTION_STATUS"));
			arMap.put(23, CString.LoadString("IDS_FIND_TEXT_STATUS"));
			arMap.put(24, CString.LoadString("IDS_FIND_NEXT_STATUS"));
			arMap.put(25, CString.LoadString("IDS_PREFERENCES_STATUS"));
			
			arMap.put(31, CString.LoadString("IDS_STYLE_STATUS"));
			
			arMap.put(33, CString.LoadString("IDS_TOOLBARS_MAIN_STATUS"));
			arMap.put(34, CString.LoadString("IDS_TOOLBARS_LOCAL_STATUS"));
			arMap.put(35, CString.LoadString("IDS_TOOLBARS_REMOTE_STATUS"));
			
			arMap.put(37, CString.LoadString("IDS_VIEW_LARGE_ICONS_STATUS"));
			arMap.put(38, CString.LoadString("IDS_VIEW_SMALL_ICONS_STATUS"));
			arMap.put(39, CString.LoadString("IDS_VIEW_LIST_STATUS"));
			arMap.put(40, CString.LoadString("IDS_VIEW_DETAILS_STATUS"));
			arMap.put(41, CString.LoadString("IDS_VIEW_THUMBS_STATUS"));
			
			arMap.put(43, CString.LoadString("IDS_BACK_STATUS"));
			arMap.put(44, CString.LoadString("IDS_FORWARD_STATUS"));
			arMap.put(45, CString.LoadString("IDS_UP_DIR_STATUS"));
			arMap.put(46, CString.LoadString("IDS_REFRESH_STATUS"));
			
			arMap.put(61, CString.LoadString("IDS_HELP_TOPICS_STATUS"));
			arMap.put(62, CString.LoadString("IDS_HELP_OVERVIEW_STATUS"));
			arMap.put(63, String.format(CString.LoadString("IDS_HELP_SUPPORT_STATUS"), "FTP Voyager JV"));
			arMap.put(64, CString.LoadString("IDS_ABOUT_STATUS"));
		}
	}
	
	
	/**
	 * Returns null when no status text is registered for the ID, and callers then fall back to the
	 * action's description.
	 */
	public String GetStatusFromMenuID(int nMenuID)
	{
		String sRet = null;
		
		if (GetMenuIDStatusMap() != null) {
			sRet = GetMenuIDStatusMap().get(nMenuID);
		}
		
		return sRet;
	}
	
	private void AddStatusListeners(final JMenuItem rMenuItem) {
		if (rMenuItem != null) {
			rMenuItem.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent rMouseEvent) {
					if (rMouseEvent != null) {
						final Object objSource = rMouseEvent.getSource();
						
						if (objSource instanceof JMenuItem) {
							JMenuItem rMenuItem = (JMenuItem)objSource;
							
							final Integer nKey = GetKey(rMenuItem);
							
							if (nKey != null) {
								String sStatus = null;
								
								Action rAction = rMenuItem.getAction();
								
								if (rAction != null) { 
									sStatus = (String)rAction.getValue(Action.LONG_DESCRIPTION);
								}
								
								String sTemp = GetStatusFromMenuID(nKey);
								
								if (sTemp != null) {
									sStatus = sTemp;
								}
								
								// The status text travels as event 2518 on the system event queue,
								// so delivery is asynchronous on the event dispatch thread. The
								// source here is the listener object, not the menu bar.
								CRhinoEvent rEvent = new CRhinoEvent(this, 2518, sStatus);
								Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
							}
						}
					}
				}
				
				@Override
				public void mouseExited(MouseEvent rMouseEvent) {
					// Exit and release both post 2518 with null text, which clears the status
					// shown on hover.
					CRhinoEvent rEvent = new CRhinoEvent(this, 2518, null);
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
				}
				
				@Override
				public void mouseReleased(MouseEvent rMouseEvent) {
					CRhinoEvent rEvent = new CRhinoEvent(this, 2518, null);
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
				}
			});
		}
	}
	
	@Override
	public void updateUI() 
	{
		// JMenuBar's constructor calls updateUI before this class's fields are assigned, so the
		// null check on the item map is required on that first call.
		super.updateUI();
	
		if (m_aItemMap != null) {
			Set<Integer> keySet = m_aItemMap.keySet();
			
			Iterator<Integer> itr = keySet.iterator();
		
			while (itr.hasNext()) {
				Integer nNextKey = itr.next();
				
				if (nNextKey != null) {
					JMenuItem rNextItem = m_aItemMap.get(nNextKey);
				
					if (rNextItem != null) {
						rNextItem.updateUI();
					}
				}
			}
		}
		
		//JMenu to update LookAndFeels in
		JMenu rStyleMenu = (JMenu)GetItem(31);
		
		if (rStyleMenu != null) {
			for (int nIdx = 0 ; nIdx < rStyleMenu.getMenuComponentCount() ; nIdx++) {
				JComponent rComp = (JComponent)rStyleMenu.getMenuComponent(nIdx);
				
				if (rComp != null) {
					rComp.updateUI();
				}
			}
		}
	}
}

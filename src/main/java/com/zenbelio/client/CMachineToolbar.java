/*
 * An abstract Swing toolbar for browsing folders, combining a file combo box with back and forward
 * drop-menu buttons that keep a navigation history. Subclasses supply the item IDs, the combo, the
 * property keys and defaults, and how a chosen folder is displayed. Combo item events flow through
 * itemStateChanged into UpdateDropMenuItems: the deselected path is filed into a history menu, and
 * the selected path is shown. Back/forward clicks, arriving through OnEvent or through a drop-menu
 * item in actionPerformed, first set the shared change source and then move the combo, so the
 * resulting item events file the old path on the correct side. Button layout and navigation-list
 * visibility are kept in user properties.
 */
package com.zenbelio.client;

import com.zenbelio.file.CFile;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CWindowsLink;
import com.zenbelio.rhino.util.filecombobox.IRhinoFileComboBox;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * CMachineToolbar provides navigation and connection toolbar functionality.
 */
public abstract class CMachineToolbar extends CCommonToolbar implements
        ItemListener, ActionListener {

    //-----------------------
    // Fields
    //-----------------------

    protected static final int ID_COMBO = -10;

    /**
     * Marks the combo's slot in the item list: CreateItems makes no button for it, and AddComp
     * places the combo box itself.
     */
    private static final int MAX_PATHS_IN_DROP_MENU = 10;
    public static final String DROP_MENU_BTN_ABS_DIR = "AbsDir";
    private static final int COMBO_STRUT_WIDTH = 5;

    private JComboBox m_ComboBox;

    /** Used to handle special case of up/back arrows and arrow drop items. **/
    protected enum COMBO_CHANGE_SOURCE { UNKNOWN, BACK, FORWARD, UPDIR }
    /**
     * Shared between the code that starts a navigation (actionPerformed, OnEvent) and
     * UpdateDropMenuItems, which reads it while the combo's item events arrive. It must be reset
     * to UNKNOWN afterwards, or a later plain combo pick would be treated as a back or forward
     * move.
     */
    private COMBO_CHANGE_SOURCE m_nComboChangeSource = COMBO_CHANGE_SOURCE.UNKNOWN;

    private String m_sStartupDir;

    /**
     * Cache for CreateToolbarItems, filled on first use by GetItems so that CreateItems and the
     * update loop in OnEvent walk the same array.
     */
    private int[] m_anItems;
	private int[] m_anShowItems;

	/*****************
	 ** Constructor **
	 *****************
	 * 
	 * C'tor that takes action map. 
	 * 
	 * @param aActionMap
	 *            Action mapper.
	 */
	public CMachineToolbar(HashMap<Integer,CRhinoAction>aActionMap)
    {
		// Only forwards the action map; the startup folder stays null until OnCreate runs.
		super(aActionMap);
	}


    /**
     * The subclass supplies the property keys and defaults, the combo box and the item IDs;
     * UpdateDisplayFile is called with the chosen folder whenever a selection should be shown.
     */
    protected abstract String GetKeyBtnLayout();
    protected abstract int GetDefBtnLayout();
    protected abstract String GetKeyShowNavList();
    protected abstract boolean GetDefShowNavList(); 
    protected abstract int GetFocusID();
    protected abstract void UpdateDisplayFile(String sAbsDir);
    protected abstract JComboBox CreateComboBox();
    protected abstract String GetStartupDirKey();
    protected abstract String GetStartupDirDefault();
    protected abstract int[] CreateToolbarItems();

    @Override
    public void OnCreate()
    {
        // The base class is created first, so user properties can be read when the startup folder
        // is resolved.
        super.OnCreate();
        m_sStartupDir = InitStartupDir();
    }

    /**
     * Create & get startup dir from properties.
     * 
     * @return startup dir.
     */
    protected String InitStartupDir()
    {
        // Starts from the default so that a toolbar without user properties still gets a usable
        // folder; when properties exist, the stored value wins, and the same default is passed as
        // the fallback for a missing key.
        String sStartupDir = GetStartupDirDefault();
        if (GetUserProperties() != null)
            sStartupDir = GetUserProperties().GetValue(GetStartupDirKey(), GetStartupDirDefault());
        return sStartupDir;
    }

    
    //-------------------------
    // CCommonToolbar
    //-------------------------

    @Override
	protected void CreateMenus() {
		super.CreateMenus();
		// Adds the navigation-list check item as ID 104, bound to action 2064; OnEvent handles
		// 2064 by toggling the combo's visibility.
		if (GetPopupMenu() != null)
			GetPopupMenu().AddItem(104, new JCheckBoxMenuItem(GetAction(2064)));
		else if (CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
	}

    @Override
    protected void LayoutMenus()
    {
        // Popup item IDs, given in the order in which they are shown; 101 to 103 are the layout
        // choices handled by OnEvent events 2061 to 2063.
        int[] anPopupItems = {   101,
                                 102,
                                 103,
                                 -2,
                                 35,
                                 34,
                                 -2,
                                 104
                             };
        if (GetPopupMenu() != null) 
            GetPopupMenu().ShowItems(-1, anPopupItems);
        else if (CRhinoMainPanel.GetDebugLogger() != null)
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
    }

    @Override
    protected void InitMenus()
    {
        CRhinoProperties rUserProps = GetUserProperties();
        if (rUserProps != null)
        {
            // Applies the stored navigation-list visibility at start-up; ShowCombo also writes the
            // value back and syncs the check mark on item 104.
            Boolean bVal = rUserProps.GetValueBool(GetKeyShowNavList(), GetDefShowNavList());
            if (bVal != null)
                ShowCombo(bVal.booleanValue());
        }
    }


    //--------------------
    // CCommonToolbar
    //--------------------

    @Override
    protected void RefreshBtnLayout() {
        CRhinoProperties rUserProps = GetUserProperties();
        if (rUserProps != null)
        {
            // Reads the stored layout ID, falling back to the subclass default; SetBtnLayout then
            // applies it and stores it again.
            Integer nID = rUserProps.GetValueInt(GetKeyBtnLayout(), GetDefBtnLayout());
            if (nID != null) 
                SetBtnLayout(nID.intValue());
        }
    }

    /**
     * Get toolbar items (buttons, combo) to add.
     * 
     * @return item ids.
     */
    private int[] GetItems()
    {
        // Built once, on first call, so later calls return the same array.
        if (m_anItems == null)
            m_anItems = CreateToolbarItems();
        return m_anItems;
    }

    @Override
    protected void CreateItems()
    {
        m_ComboBox = CreateComboBox(); 
        if (GetComboBox() != null)
        {
            // Minimum, preferred and maximum sizes are all set to 170 by 20, so the toolbar layout
            // can neither stretch nor squeeze the combo.
            Dimension dimSize = new Dimension(170, 20);
            GetComboBox().setMinimumSize(dimSize);
            GetComboBox().setPreferredSize(dimSize);
            GetComboBox().setMaximumSize(dimSize);
        }

        int[] anItems = GetItems();
        for (int nIdx = 0; nIdx < anItems.length; nIdx++)
        {
            int nItemID = anItems[nIdx];
            AbstractButton rBtn = null;
            switch (nItemID)
            {
                // The combo gets no button, so rBtn stays null and AddItem is skipped; as a result
                // GetItem never returns it, and the update loop in OnEvent has to skip this ID.
                case ID_COMBO:
                    break;
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    // NOTE:  The use of the CMainMenu::GetEventID is to get the event associated
                    // with the menu item.  The common event ids for toolbar buttons and menu items 
                    // is the same so the event is the menu id as well. 
                    rBtn = new JButton(GetAction(CMainMenu.GetEventID(nItemID)));
                    break;
                // The back (43) and forward (44) buttons need the enclosing CFVJVMainPanel for
                // their arrow image. If the toolbar is not yet inside one, neither button is
                // created, GetBackBtn and GetForwardBtn return null, and all history handling is
                // skipped.
                case 43:
                case 44:
                {
                    CFVJVMainPanel rMainPanel = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
                    if (rMainPanel != null)
                    {
                        rBtn = new CDropMenuPathBtn(GetAction(CMainMenu.GetEventID(nItemID)), rMainPanel.GetJarImage("DownArrow.png"));
                    }
                    break;
                }
                // The views button takes the whole action map rather than one action, and OnEvent
                // later forwards events 2034 to 2038 to it.
                case 36:
                {
                    
                    CFVJVMainPanel rMainPanel = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
                    if (rMainPanel != null)
                    {
                        rBtn = new CViewsButton(GetActionMap(), rMainPanel.GetJarImage("DownArrow.png"));
                    }
                    break;
                }
                default:
                    rBtn = new JButton(GetAction(CMainMenu.GetEventID(nItemID)));
                    break;
            }

            // Only created buttons get the status-bar mouse listeners and an entry in the item
            // table.
            if (rBtn != null) 
            {
                AddStatusListeners(rBtn);
                AddItem(nItemID, rBtn);
            }
        }
    }

    @Override
    protected void InitItems()
    {
		// These IDs get their labels from CMainToolbar.GetItemText. An ID that this subclass's
		// CreateItems did not create is only logged by SetBtnText.
		int[] anItemIDs = {3, 4, 5, 6,
				7, 8, 43,
				44, 45, 36,
				46
		};

        for (int nNextID:anItemIDs)
            SetBtnText(nNextID, CMainToolbar.GetItemText(nNextID));

        // The listener is attached only when the combo implements IRhinoFileComboBox; with a plain
        // JComboBox, selections never reach itemStateChanged, and no history is kept.
        if (GetFileComboBox() != null)
            GetFileComboBox().AddItemListener(this);

        // The base InitItems runs after the labels and the listener are in place.
        super.InitItems();
    }    

    /**
	 * Get item by id and set it's text.
	 * 
	 * @param nID
	 * @param sTxt    text to set on item.
	 */
	protected void SetBtnText(int nID, String sTxt)
	{
		// Returns null for an ID that was never added, which includes ID_COMBO.
		AbstractButton rBtn = GetItem(nID);
		if (rBtn != null)
			rBtn.setText(sTxt);
		else if (CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rBtn = null");
	}

    /**
     * Addd component to toolbar & setup specific UI for item.
     * 
     * @param nID        Item id.
     * @param rAddTo     Toolbar comp. to add to.
     */
    @Override
    protected void AddComp(int nID, JComponent rAddTo)
    {
        // The combo is placed directly, because it has no button entry for the base class to add.
        if (nID == ID_COMBO)
        {
            if (GetComboBox() != null)
                rAddTo.add(GetComboBox());
        }
        else
            super.AddComp(nID, rAddTo);
    }

    @Override
    protected void SetBtnLayout(int nID)
    {
        // Applies the layout first, then stores it, so that a layout chosen from the popup (2061
        // to 2063) survives a restart.
        super.SetBtnLayout(nID);

        // Save button layout in user properties.
        CRhinoProperties rUserProps = GetUserProperties();
        if (rUserProps != null) 
            rUserProps.SetValue(GetKeyBtnLayout(), nID, GetDefBtnLayout());
    }

    /**
     * Get toolbar combo cast as file combo.
     * 
     * @return file combo, null if combo is not a file combo.
     */
    protected IRhinoFileComboBox GetFileComboBox()
    {
        // Returns null both when no combo exists and when the combo is not a file combo; SetFile,
        // SetCurDir and the listener setup therefore quietly do nothing in either case.
        IRhinoFileComboBox rComboBox = null;
        if (GetComboBox() instanceof IRhinoFileComboBox)
            rComboBox = (IRhinoFileComboBox) GetComboBox();
        return rComboBox;
    }

    protected JComboBox GetComboBox()
    {
        return m_ComboBox;
    }

    /**
     * Show combo box and update menu items.
     * 
     * @param bShow   true = show combo, false = hide.
     */
    private void ShowCombo(boolean bShow)
    {
        // Store show combo (navigation list) property in case it was changed.
        CRhinoProperties rUserProps = GetUserProperties();
        // Stores the value first, so that toggling through event 2064, which reads the stored
        // value and negates it, always starts from what is shown now.
        if (rUserProps != null)
            rUserProps.SetValue(GetKeyShowNavList(), bShow, GetDefShowNavList());

        // Be sure menu item is check marked.
        JMenuItem rMenuItem = GetMenuItem(104);
        if (rMenuItem != null)
            rMenuItem.setSelected(bShow);

        // Show combo box.
        if (GetComboBox() != null)
            GetComboBox().setVisible(bShow);
    }

    //-------------------------
    // EventListener
    //-------------------------

    @Override
    public void itemStateChanged(ItemEvent rEvent)
    {
        if (DEBUG_TRACE_METHODS) System.out.println("CMachineToolbar.itemStateChanged -->");
        
        String sAbsDir = null;
        CFile fFile = null;
        // Works out an absolute path from whatever item type the combo holds: a CPath, a File, a
        // String or a CFile.
        Object objItem = rEvent.getItem();
        if (objItem instanceof CPath)
        {
            CPath rPath = (CPath) objItem;
            sAbsDir = rPath.GetPath();
        } 
        else if (objItem instanceof File)
        {
            File fTempFile = (File) objItem;
            sAbsDir = fTempFile.getAbsolutePath();
            String sTemp = sAbsDir;
            sTemp = sTemp.toUpperCase();
            // The upper-case copy makes the check case-insensitive: "Report.lnk" and "REPORT.LNK"
            // are both resolved through CWindowsLink to their target path, and any other file
            // keeps its absolute path.
            if (sTemp.endsWith(".LNK"))
            {
                CWindowsLink fLink = new CWindowsLink(fTempFile);
                if (fLink != null)
                    sAbsDir = fLink.GetPath();
            }
        }
        else if (objItem instanceof String)
           sAbsDir = (String) objItem;
        else if (objItem instanceof CFile)
        {
            // Only this branch sets fFile, so that a history entry made from a CFile carries the
            // file itself, and selecting it later restores the file through SetFile rather than
            // just the folder.
            fFile = (CFile) objItem;
            sAbsDir = fFile.GetAbsFileName();
        }
        else
        {
            // An unsupported item leaves sAbsDir null, so UpdateDropMenuItems ignores the event.
            if (CRhinoMainPanel.GetDebugLogger() != null)
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, unsupported class type");
        }
        
        // Passes on whether the item was deselected or selected; JComboBox fires DESELECTED for
        // the old item before SELECTED for the new one, so the change source set beforehand is
        // still in place for both calls.
        UpdateDropMenuItems(sAbsDir, rEvent.getStateChange(), fFile);

        if (DEBUG_TRACE_METHODS) System.out.println("CMachineToolbar.itemStateChanged <--");
    }

    /**
     * Add item (back/forward drop menu item) when deselected, update displayed file when selected. 
     * 
     * @param sAbsDir        Absolute selected directory.
     * @param nStateChange   State change (2=deselected, 1=selected).
     * @param fFile          If not null, then add this as client data of menu item.
     */
    protected void UpdateDropMenuItems(String sAbsDir, int nStateChange, CFile fFile)
    {
        // A null or empty path does nothing, and neither does a missing back or forward button,
        // because the history needs both.
        if (sAbsDir != null && sAbsDir.isEmpty() == false)
        {
            if (DEBUG)
                System.out.println(String.format("JCombo.itemStateChanged - %s - %s", 
                    (nStateChange == ItemEvent.DESELECTED) ? "Deselected" : "Selected", sAbsDir));

            CDropMenuPathBtn rBackBtn = GetBackBtn();
            CDropMenuPathBtn rForwardBtn = GetForwardBtn();
            
            if (rBackBtn != null && rForwardBtn != null)
            {
                // Example: the combo shows A and the user picks B from the list, with source
                // UNKNOWN. A is deselected, so A goes on top of the back menu and the forward menu
                // is cleared. Then B is selected, so B is displayed and the source is reset.
                if (nStateChange == ItemEvent.DESELECTED)
                {
                    // A back move with B shown and A taken from the back menu: B is added to the
                    // forward menu, and whatever the back button reports as removed is moved over
                    // to forward with source 2040.
                    if (GetComboChangeSource() == COMBO_CHANGE_SOURCE.BACK)
                    {
                        rForwardBtn.AddPath(fFile, sAbsDir, 2040, this);
                        TransferDropItems(rBackBtn, rForwardBtn, 2040);
                    }
                    else if (GetComboChangeSource() == COMBO_CHANGE_SOURCE.FORWARD)
                    {
                        rBackBtn.AddPath(fFile, sAbsDir, 2039, this);
                        TransferDropItems(rForwardBtn, rBackBtn, 2039);
                    }
                    else
                    {
                        // A fresh navigation starts a new branch, so forward history is discarded.
                        rBackBtn.AddPath(fFile, sAbsDir, 2039, this);
                        rForwardBtn.ClearMenuItems();
                    }
                    UpdateDropBtnState();
                }
                else
                {
                    // An up-directory move updates the combo without redisplaying here.
                    if (GetComboChangeSource() != COMBO_CHANGE_SOURCE.UPDIR)
                    {
                        UpdateDisplayFile(sAbsDir); 
                    }
                    
                    // Reset on the SELECTED half only, because the DESELECTED half that comes
                    // before it still needed the source.
                    SetComboChangeSource(COMBO_CHANGE_SOURCE.UNKNOWN);
                }
            }
        }
    }

    //-------------------------
    // ActionListener
    //-------------------------

    @Override
    public void actionPerformed(ActionEvent rEvent)
    {
        if (rEvent != null) 
        {
            Object rSource = rEvent.getSource();
            if (rSource instanceof JMenuItem)
            {
                JMenuItem rMenuItem = (JMenuItem) rSource;

                // Check for change source.  Remove menu item if change source
                // is back or forward (is drop down menu item).
                //
                Integer nSourceID = (Integer) rMenuItem.getClientProperty("MenuItemSource");
                if (nSourceID != null)
                {
                    CDropMenuPathBtn rRemoveDropItemsFrom = null;
                    @SuppressWarnings("unused")
					CDropMenuPathBtn rAddDropItemsTo = null;
                    // The source is set before the combo is moved, so the DESELECTED event that
                    // follows files the old path on the opposite side.
                    if (nSourceID.intValue() == 2039)
                    {
                        SetComboChangeSource(COMBO_CHANGE_SOURCE.BACK);
                        rRemoveDropItemsFrom = GetBackBtn();
                    }
                    else if (nSourceID.intValue() == 2040)
                    {
                        SetComboChangeSource(COMBO_CHANGE_SOURCE.FORWARD);
                        rRemoveDropItemsFrom = GetForwardBtn();
                    }
                    
                    if (rRemoveDropItemsFrom != null)
                        rRemoveDropItemsFrom.RemovePopupMenuComp(rMenuItem);
                    
                } // if

                // Grab & update file in combo box.
                //
                CFile fFile = (CFile) rMenuItem.getClientProperty("MenuItemFile");
                if (fFile != null)
                    SetFile(fFile);  // update directory (let list listener hear change)
                else
                {
                    // No file to update, check for path.
                    String sAbsDir = (String) rMenuItem.getClientProperty("MenuItemAbsDir");
                    if (sAbsDir != null)
                        SetCurDir(sAbsDir);
                }
                // Also covers the case where the combo did not change, and no SELECTED event
                // cleared the source.
                SetComboChangeSource(COMBO_CHANGE_SOURCE.UNKNOWN);
            }
        }
    }

    /**
     * Set focus on another drop down button if there one.
     */
    private void UpdateDropBtnState()
    {
        // If back popup menu is empty and forward has menu items then focus on forward
        // button.  If forward popup menu is empty and back has menu items then focus
        // on back button.  The combo box is left out: the file list keeps the focus.
        CDropMenuPathBtn rBackBtn = GetBackBtn();
        // Moves focus to whichever drop button still has entries, once the other has run empty, so
        // keyboard users can keep navigating.
        CDropMenuPathBtn rForwardBtn = GetForwardBtn();
        
        if (rBackBtn != null && rForwardBtn != null)
        {
            getParent();
            // If back popup menu is empty, but the forward drop down isn't, then focus forward drop down
            if (rBackBtn.GetPopupMenuCount() < 1 && rForwardBtn.GetPopupMenuCount() > 0)
                rForwardBtn.requestFocus();
            // Otherwise if forward popup menu is empty, but the back drop down isn't, then focus back drop down
            else if (rForwardBtn.GetPopupMenuCount() < 1 && rBackBtn.GetPopupMenuCount() > 0)
                rBackBtn.requestFocus();
        }
    }

    /**
     * Get back button.
     * 
     * @return back button, null if not available.
     */
    public CDropMenuPathBtn GetBackBtn()
    {
        CDropMenuPathBtn rDropBtn = null;

        // ID 43 is whichever button CreateItems built for that ID; the cast check returns null
        // when it is missing or is some other button type.
        AbstractButton rBtn = GetItem(43);
        if (rBtn instanceof CDropMenuPathBtn)
            rDropBtn = (CDropMenuPathBtn) rBtn;

        return rDropBtn;
    }

    /**
     * Get forward button.
     * 
     * @return forward button, null if not available.
     */
    public CDropMenuPathBtn GetForwardBtn()
    {
        CDropMenuPathBtn rDropBtn = null;

        // Same lookup as GetBackBtn, for ID 44.
        AbstractButton rBtn = GetItem(44);
        if (rBtn instanceof CDropMenuPathBtn)
            rDropBtn = (CDropMenuPathBtn) rBtn;

        return rDropBtn;
    }

    /**
     * Set combo box file.
     * 
     * @param fFile    file to select.
     */
    protected void SetFile(CFile fFile)
    {
        // Selecting a file in the file combo produces the item events that drive the history.
        if (GetFileComboBox() != null)
            GetFileComboBox().SetFile(fFile);
    }

    /**
     * Set directory on combo box.
     * 
     * @param sAbsPath   Absolute path to change to.
     */
    protected void SetCurDir(String sAbsPath)
    {
    	// Changes the combo's folder, which in turn produces the item events handled in
    	// UpdateDropMenuItems.
    	if (GetFileComboBox() != null)
            GetFileComboBox().SetCurDir(sAbsPath);
    }

    /**
     * Transfer menu items and components from one popup drop down menu to another popup drop down menu.
     * 
     * @param rFrom        Get items from.
     * @param rTo          Add items to.
     * @param nSourceID    Change source id (back or forward)
     */
    private void TransferDropItems(CDropMenuPathBtn rFrom, CDropMenuPathBtn rTo, 
                                   int nSourceID)
    {
        if (rFrom != null && rTo != null)
        {
            // Takes the entries that rFrom reports as removed and appends them to rTo, retagging
            // each with nSourceID so that a later click in actionPerformed removes it from rTo,
            // not from rFrom.
            ArrayList<JComponent> ajComps = rFrom.GetRemovedItemList();
            int nIdx = 0;
            JComponent rComp;
            while (nIdx < ajComps.size())
            {
                rComp = ajComps.get(nIdx);
                // Null entries in the list are skipped instead of being added.
                if (rComp != null)
                {
                    rComp.putClientProperty("MenuItemSource", Integer.valueOf(nSourceID));
                    rTo.AddPopupMenuComp(rComp); 
                }
                
                nIdx++;
            } // while
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parms");
    }

    /**
     * Fills the update info with the number of back and forward history entries, using 0 for a
     * button that was never created; these counts can then drive the enabled state applied in
     * OnEvent 2303.
     */
    public void LoadUpdateInfo(CUpdateInfo rUpdateInfo)
    {
        if (rUpdateInfo != null)
        {
            rUpdateInfo.SetNumOfBackItems(GetBackBtn() != null ? GetBackBtn().GetPopupMenuCount() : 0);
            rUpdateInfo.SetNumOfForwardItems(GetForwardBtn() != null ? GetForwardBtn().GetPopupMenuCount() : 0);
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rUpdateInfo = null");
    }

    /**
     * Get toolbar's browser startup dir.
     * 
     * @return startup dir.
     */
    protected String GetStartupDir()
    {
        // Resolved in OnCreate, so null before that.
        return m_sStartupDir;
    }

    /**
     * Set toolbar's startup browser dir.
     * 
     * @param sAbsStartupDir    startup dir.
     */
    protected void SetStartupDir(String sAbsStartupDir)
    {
        // Changes only the in-memory value; nothing here writes it to the user properties.
        m_sStartupDir = sAbsStartupDir;
    }


    /***************
     ** Listeners **
	 ***************/

    /**
     * Process events from menus & panel.
     */
    @Override
    protected void OnEvent(CRhinoEvent rEvent)
    {
        if (rEvent != null)
        {
            int nEventID = rEvent.getID();
            switch (nEventID)
            {
                case 2031:
                case 2032:
                {
                    // With no user properties, the toolbar simply stays visible.
                    boolean bVisible = true;
                    boolean bDef = true;
                    if (nEventID == 2032)
                    {
                        bVisible = true;
                        bDef = true;
                    }
                    
                    CRhinoProperties rUserProps = GetUserProperties();
                    if (rUserProps != null)
                    {
                        // Local and remote toolbars keep separate keys, so each toggles on its
                        // own; example: a stored true becomes false, is saved, and the toolbar is
                        // hidden.
                        String sKey = "ShowLocalToolbar";
                        if (nEventID == 2032)
                            sKey = "ShowRemoteToolbar";
                        
                        bVisible = rUserProps.GetValueBool(sKey, bDef);
                        bVisible = !bVisible;
                        rUserProps.SetValue(sKey, bVisible, bDef);
                    }
                    setVisible(bVisible);
                    // When the toolbar reappears, its look is refreshed and the stored button
                    // layout is applied again.
                    if (bVisible)
                    {
                        updateUI();  
                        RefreshBtnLayout();
                    }
                    
                    break;
                }
                case 2034:
                case 2035:
                case 2036:
                case 2037:
                case 2038:
                {
                    // View-related events go to the views button, when ID 36 holds one, so it can
                    // handle them itself.
                    Object rTarget = GetItem(36);
                    if (rTarget instanceof CViewsButton)
                    {
                        CViewsButton rViewsBtn = (CViewsButton) rTarget;
                        rViewsBtn.dispatchEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null)
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rTarget is wrong type");
                    
                    break;
                }
                case 2039:
                case 2040:
                {
                    CDropMenuPathBtn rBackBtn = GetBackBtn();
                    CDropMenuPathBtn rForwardBtn = GetForwardBtn();
                    if (rBackBtn != null && rForwardBtn != null)
                    {
                        // Back is the default choice; for 2040 it is switched to forward, together
                        // with the button the entry is taken from.
                        SetComboChangeSource(COMBO_CHANGE_SOURCE.BACK);           
                        CDropMenuPathBtn rRemoveItemFrom = rBackBtn;
                        
                        if (nEventID == 2040)
                        {
                            SetComboChangeSource(COMBO_CHANGE_SOURCE.FORWARD);
                            rRemoveItemFrom = rForwardBtn;
                        }
                        
                        // Entry 0 is used as the step to take, and removing it before the combo
                        // moves keeps it from showing both as history and as the current folder.
                        JComponent rSelectedDropItem = rRemoveItemFrom.RemovePopupMenuComp(0); 
                        if (rSelectedDropItem != null)
                        {
                            CFile fFile = (CFile) rSelectedDropItem.getClientProperty("MenuItemFile");
                            if (fFile != null)
                                SetFile(fFile);
                            else
                            {
                                String sAbsDir = (String) rSelectedDropItem.getClientProperty("MenuItemAbsDir");
                                if (sAbsDir != null && sAbsDir.isEmpty() == false)
                                   SetCurDir(sAbsDir);
                            }
                        }
                        // Where nothing navigated (no entry, or the folder already shown) no
                        // SELECTED event has reset the source: reset it here.
                        SetComboChangeSource(COMBO_CHANGE_SOURCE.UNKNOWN);
                    }
                    break;
                }
                case 2042:
                {
                    if (GetFileComboBox() != null)
                    {
                        // Redisplays the folder the combo already shows, without touching the
                        // history.
                        String sCurDir = GetFileComboBox().GetCurDir();
                        UpdateDisplayFile(sCurDir);
                    }
                    
                    break;
                }
                case 2061:
                case 2062:
                case 2063:
                {
                    Integer nCompID = null;
                    // The popup items are compared by identity with the action's source, so only
                    // clicks on these three items change the layout; the chosen item ID is itself
                    // the layout ID passed to SetBtnLayout.
                    JMenuItem rItem1 = GetMenuItem(101);
                    JMenuItem rItem2 = GetMenuItem(102);
                    JMenuItem rItem3 = GetMenuItem(103);

                    Object rEventObj = rEvent.GetEventObj(); 
                    if (rEventObj instanceof ActionEvent)
                    {
                        ActionEvent rActionEvent = (ActionEvent) rEventObj;
                        Object rEventSource = rActionEvent.getSource();
                        if (rEventSource == rItem1)
                            nCompID = Integer.valueOf(101);
                        else if (rEventSource == rItem2)
                            nCompID = Integer.valueOf(102);
                        else if (rEventSource == rItem3)
                            nCompID = Integer.valueOf(103);
                        
                        if (nCompID != null)
                            SetBtnLayout(nCompID.intValue());
                    } // if
                    
                    break;
                }
                case 2064:
                {
                    // Only a click on check item 104 toggles; the new state is the stored value
                    // negated, and ShowCombo stores it again and updates the check mark.
                    JMenuItem rItem1 = GetMenuItem(104);
                    Object rEventObj = rEvent.GetEventObj(); 
                    if (rEventObj instanceof ActionEvent)
                    {
                        ActionEvent rActionEvent = (ActionEvent) rEventObj;
                        Object rEventSource = rActionEvent.getSource();
                        if (rEventSource == rItem1)
                        {
                            CRhinoProperties rUserProps = GetUserProperties();
                            if (rUserProps != null)
                            {
                                Boolean bVal = rUserProps.GetValueBool(GetKeyShowNavList(), GetDefShowNavList());
                                if (bVal != null)
                                {
                                    boolean bValue = bVal.booleanValue();
                                    bValue = !bValue;
                                    ShowCombo(bValue);
                                }
                            }
                        } // if
                    } //if
                    
                    break;
                }
                case 2205:
                    // Re-reads the stored layout, so changes made elsewhere are applied to this
                    // toolbar.
                    RefreshBtnLayout();
                    break;
                case 2303:
                {
                    if (CMachinePanel.DEBUG_EVENTS)
                        System.out.println(String.format("CMachineToolbar.OnEvent - Received event %d", Integer.valueOf(rEvent.getID())));

                    Object rEventObj = rEvent.GetEventObj();
                    if (rEventObj instanceof CUpdateInfo)
                    {
                        CUpdateInfo rUpdateInfo = (CUpdateInfo) rEventObj;
                    
                        // Every created item is handed to the application panel, together with the
                        // update info, so it can set that item's state; the combo is skipped
                        // because it has no item entry.
                        int[] anItemIDs = GetItems();
                        
                        CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
                        if (rApp != null)
                        {
                            for (int nIdx = 0; nIdx < anItemIDs.length; nIdx++)
                            {
                               int nItemID = anItemIDs[nIdx];
                               if (nItemID != ID_COMBO)
                               {
                                   rApp.UpdateState(nItemID, GetItem(nItemID), rUpdateInfo);
                               }
                            } // for 
                        }
                    }
                    break;
                }
                default:
                    super.OnEvent(rEvent);
                    break;

            } // switch
        }

    } // OnEvent

    /**
     * Set change source for up/back arrows and drop down items.
     * 
     * @param nSource
     */
    protected void SetComboChangeSource(COMBO_CHANGE_SOURCE nSource)
    {
        // Callers set this before moving the combo and reset it to UNKNOWN afterwards.
        m_nComboChangeSource = nSource;
    }

    /**
     * Get combo change source.
     * 
     * @return source that initiated change to combo.
     */
    protected COMBO_CHANGE_SOURCE GetComboChangeSource()
    {
        return m_nComboChangeSource;
    }

    /**
     * Add mouse listeners to enable status panel to receive updates.
     * 
     * @param rBtn
     */
    protected void AddStatusListeners(AbstractButton rBtn)
    {
        // Hovering over a button posts event 2518 with its action's long description for the
        // status panel, leaving it posts 2519, and releasing it posts 2518 with no text. Events go
        // on the system queue and so arrive later on the event thread; their source is this
        // adapter, not the toolbar.
        if (rBtn != null)
        {
            rBtn.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseEntered(MouseEvent rMouseEvent) {
                   if (rMouseEvent != null)
                   {
                       Object objSource = rMouseEvent.getSource();
                       if (objSource instanceof AbstractButton)
                       {
                    	   AbstractButton rSourceBtn = (AbstractButton) objSource;
                           Action rAction = rSourceBtn.getAction();
                           if (rAction != null) 
                           {
                        	   // A button whose action is null posts nothing on hover.
                        	   String sStatus = (String) rAction.getValue(Action.LONG_DESCRIPTION);
                               CRhinoEvent rEvent = new CRhinoEvent(this, 2518, sStatus);
                               Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);     
                           }
                       }
                   }
                    
                }

                @Override
                public void mouseExited(MouseEvent rMouseEvent) {
                    CRhinoEvent rEvent = new CRhinoEvent(this, 2519);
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

}

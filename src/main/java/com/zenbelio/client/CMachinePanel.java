/*
 * Provides the shared behaviour of a machine panel: a toolbar above and a file panel in the centre
 * of a BorderLayout, a popup menu of actions, confirmed deletion and routing of numbered events.
 * The constructor only creates the empty popup menu. OnCreate then asks the subclass factories for
 * the toolbar and file panel, adds them, fills the menu in the order CreateMenus, LayoutMenus,
 * InitMenus, and finally runs each child's own OnCreate. State refresh always starts from
 * CreateUpdateInfo, which collects state from both children. UpdateActions pushes that state to
 * the toolbar and to every popup item, while UpdateMainActions posts it outward as event 2301.
 */
package com.zenbelio.client;

import com.zenbelio.Events.CFileAttrsEvent;
import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.file.CFile;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.rhino.gui.CMsgBox;
import com.zenbelio.rhino.gui.CPopupMenu;
import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CFocusPanel;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

// Contains general (not file system type specific) code for handling pop up menu

public abstract class CMachinePanel extends CFocusPanel {

    /**
     * When true, UpdateActions logs at Fine level just before and just after it sends event 2303
     * to the toolbar; while false, that logging never runs.
     */
    public static final boolean DEBUG_EVENTS
            = false;
    
    /**
     * Null until OnCreate, and stays null if CreateToolbar returns null; most users check for null
     * and log an ASSERT message instead of failing.
     */
    private CMachineToolbar m_Toolbar = null;
    /**
     * Filled by CreateFilePanel during OnCreate; most methods here delegate to it and do nothing
     * except log when it is null.
     */
    private CFilePanel m_FilePanel = null;
    
    /**
     * Created in the constructor, so it exists before OnCreate fills it with items.
     */
    private CPopupMenu    m_PopupMenu = null;
    
    // abstract methods
    protected abstract CMachineToolbar CreateToolbar();
    /**
     * May return null; OnCreate then skips adding it and hooking its update listener, and logs an
     * ASSERT message instead.
     */
    protected abstract CFilePanel CreateFilePanel();
    
    /**
     * Stamped into every CUpdateInfo built by CreateUpdateInfo, so receivers can tell which panel
     * the state came from.
     */
    protected abstract int  GetFocusID();
    // Creates menus that go in the popup menu
    protected abstract void LayoutMenus(); 
    
    // Constructors and init
    public CMachinePanel() {
        super();
        // Only the popup menu is built here; the toolbar and file panel wait until OnCreate
        // because they come from subclass factories.
        InitVars();
    }

    private void InitVars() {
        m_PopupMenu = CreatePopupMenu();
    }
    
    public void OnCreate() {
        super.OnCreate();

        // A zero minimum size lets the parent layout shrink this panel as far as it wants.
        setMinimumSize(new Dimension(0,0));
               
        // Both children are created before the layout is set and before they are added, so the add
        // calls below see the final objects.
        m_Toolbar = CreateToolbar();
        
        m_FilePanel = CreateFilePanel();
        
        setLayout(new BorderLayout());

        if (GetToolbar() != null){
            add(GetToolbar(), BorderLayout.PAGE_START);
        }
        if (GetFilePanel() != null){
            add(GetFilePanel(), BorderLayout.CENTER);
        }
        
        // Runs after the children exist, so InitMenus overrides can use them. Menu items are built
        // from the CFVJVMainPanel ancestor's actions, so this panel must already sit under one;
        // otherwise CreateMenuItem returns null items.
        InitPopupMenu();
        
        if (GetFilePanel() != null){
            // Every update reported by the file panel refreshes the toolbar and popup items first,
            // then posts the same kind of state outward through UpdateMainActions.
            GetFilePanel().SetOnUpdateListener(new ActionListener(){
                
                @Override
                public void actionPerformed(ActionEvent jEvent){
                    UpdateActions();
                    UpdateMainActions();
                }
                
            });
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
        }

        AddFocusBorderListener(GetFilePanel());

        // The children's own OnCreate runs last, after they have been added to this panel and the
        // update listener is in place.
        if (GetToolbar() != null){
            GetToolbar().OnCreate();
        }
        if (GetFilePanel() != null){
            GetFilePanel().OnCreate();
        }
    }
    
    protected CMachineToolbar GetToolbar(){
        return m_Toolbar;
    }
    
    protected CFilePanel GetFilePanel(){
        return m_FilePanel;
    }
    
    protected CPopupMenu GetPopupMenu(){
        return m_PopupMenu;
    }
    
    private CPopupMenu CreatePopupMenu(){
        CPopupMenu rMenu = new CPopupMenu();
        return rMenu;
    }
    
    // Create, lay out and initialize the popup menu items
    private void InitPopupMenu(){
        CreateMenus();
        
        // LayoutMenus should be implemented by the derived classes
        LayoutMenus();
        
        InitMenus();    
    }
    
    /**
     * Builds a fresh CPath from the displayed file's absolute name, directory flag and size.
     * Returns null when there is no file panel or it shows no file; each of those cases is logged
     * or printed.
     */
    public CPath GetDisplayFilePath(){
        CPath rRetPath = null;
        CFilePanel rFilePanel = GetFilePanel();
        if (rFilePanel != null){
            CFile fDisplayFile = rFilePanel.GetDisplayFile();
            if (fDisplayFile != null){
                rRetPath = new CPath(fDisplayFile.GetAbsFileName(), 
                                    fDisplayFile.IsDirectory(),
                                    fDisplayFile.GetSize());
            }
            else if (DEBUG) {
                System.out.println("ASSERT:  programming error, unexpected null pointer");
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
        }
        return rRetPath;
    }
    
    
    /**
     * Deletes the file panel's current selection through the displayed file, after an optional
     * confirmation. A request for recycling becomes a permanent delete when the file system
     * utilities report that recycling is unavailable.
     */
    private void OnDelete(boolean bPermanentDel){
        CFilePanel rFilePanel = GetFilePanel();
        if (rFilePanel != null){
            CFile fDisplayFile = rFilePanel.GetDisplayFile();
            if (fDisplayFile != null){
                
                if (!CFileSystemUtils.GetFileSysUtils().CanRecycle()) {
                    bPermanentDel = true;
                }
                
                // The default values of confirm deletion dialog
                boolean bConfirmFileDelete = true;
                boolean bConfirmFolderDelete = true;
                CRhinoProperties rUserProps = GetUserProperties();
                if (rUserProps != null) {
                    // Each setting defaults to true. The null check keeps the default when the
                    // properties object has no usable value.
                    Boolean bVal = rUserProps.GetValueBool("ConfirmFileDel", true);
                    if (bVal != null) {
                        bConfirmFileDelete = bVal;
                    }

                    bVal = rUserProps.GetValueBool("ConfirmFolderDel", true);
                    if (bVal != null) {
                        bConfirmFolderDelete = bVal;
                    }
                }
                
                ArrayList<CFile> afSelFiles = rFilePanel.GetSelectedFiles();
                // A null or empty selection ends the request silently: no dialog and no delete
                // call.
                if ((afSelFiles != null) && (afSelFiles.size() > 0)){
                    boolean bCanDelete = ShowConfirmDeleteDlg(bPermanentDel, bConfirmFolderDelete, 
                                                                    bConfirmFileDelete, afSelFiles);
                    if (bCanDelete){
                        // The delete is performed by the displayed file, with the selected files
                        // as the targets. The nearest CRhinoMainPanel ancestor is passed as the
                        // parent component.
                        fDisplayFile.Delete(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this), afSelFiles);
                    }
                }
            }
            else if (DEBUG) {
                System.out.println("ASSERT:  programming error, unexpected null pointer");
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
        }
    }
    
    /**
     * Counts the non-null directory entries; a null list gives 0. Example: [dir, file, null, dir]
     * gives 2 here and 1 from GetNumOfFiles, so the two counts can add up to less than the list
     * size.
     */
    private int GetNumOfDirs(ArrayList<CFile> afFiles){
        int nNumOfDirs = 0;
        
        if (afFiles != null){
            CFile fNextFile;
            for (Iterator<CFile> itr = afFiles.iterator(); itr.hasNext();){
                fNextFile = itr.next();
                if (fNextFile != null){
                    if (fNextFile.IsDirectory()){
                        nNumOfDirs++;
                    }
                }
            }
        }
        
        return nNumOfDirs;
    }
    
    /**
     * Mirror of GetNumOfDirs, counting non-null entries that are not directories.
     */
    private int GetNumOfFiles(ArrayList<CFile> afFiles){
        int nNumOfFiles = 0;
        
        if (afFiles != null){
            CFile fNextFile;
            for (Iterator<CFile> itr = afFiles.iterator(); itr.hasNext();){
                fNextFile = itr.next();
                if (fNextFile != null){
                    if (!fNextFile.IsDirectory()){
                        nNumOfFiles++;
                    }
                }
            }
        }
        
        return nNumOfFiles;
    }
    
    /**
     * Returns true when the delete may go ahead. That is the case when no dialog is needed or when
     * the user leaves the dialog with exit code 0. The title and message depend on whether the
     * selection holds folders, files or both, and on how many.
     */
    private boolean ShowConfirmDeleteDlg(boolean bPermanentDel, boolean bConfirmFolderDelete, 
            boolean bConfirmFileDelete, ArrayList<CFile> afSelFiles){
        
        // Always use permanent delete
        bPermanentDel = true;
        
        boolean bCanDelete = true;
        
        int nNumOfDirs = GetNumOfDirs(afSelFiles);
        int nNumOfFiles = GetNumOfFiles(afSelFiles);
        
        boolean bShowDlg = false;
        // && binds tighter than ||, so the dialog appears if folders are selected and folder
        // confirmation is on, or files are selected and file confirmation is on. Example: two
        // files with ConfirmFileDel false gives no dialog and an immediate true.
        if ((bConfirmFolderDelete) && (nNumOfDirs > 0) ||
            (bConfirmFileDelete) && (nNumOfFiles > 0)){
            bShowDlg = true;
        }
        
        if (bShowDlg){
            String sTitle = null;
            String sMsg = null;
            
            // A mixed selection uses the plural title and formats the total count. Example: 2
            // folders and 3 files formats the message with 5.
            if ((nNumOfDirs >= 1) && (nNumOfFiles >= 1)){
                sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE3");
                if (bPermanentDel){
                    sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_PERMANENT3"), 
                                                                        nNumOfDirs + nNumOfFiles); 
                }
                else{
                    sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_RECYCLE3"), 
                                                                        nNumOfDirs + nNumOfFiles);
                }                
            }
            else if ((nNumOfDirs >= 1)){
                // A single folder is named in the message. The name is read from the first list
                // entry; if that entry is null, sMsg stays null.
                if (nNumOfDirs == 1){
                    sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE2");
                    
                    CFile fFile = afSelFiles.get(0);
                    if (fFile != null){
                        String sName = fFile.GetDisplayName();                        
                        if (bPermanentDel){
                            sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_PERMANENT2"), 
                                                                        sName); 
                        }
                        else{
                            sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_RECYCLE2"), 
                                                                        sName);
                        }
                    }
                }
                else{
                    // Several folders and no files: the plural strings are formatted with the
                    // folder count alone.
                    sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE3");
                    if (bPermanentDel){
                        sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_PERMANENT3"), 
                                                                         nNumOfDirs); 
                    }
                    else{
                        sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_RECYCLE3"), 
                                                                        nNumOfDirs);
                    }
                }
            }
            else if ((nNumOfFiles >= 1)){
                // Same layout as the folder branch: one file is named from the first entry, while
                // several files are counted.
                if (nNumOfFiles == 1){
                    sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE1");
                    
                    CFile fFile = afSelFiles.get(0);
                    if (fFile != null){
                        String sName = fFile.GetDisplayName();
                        if (bPermanentDel){
                            sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_PERMANENT1"), 
                                                                        sName); 
                        }
                        else{
                            sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_RECYCLE1"), 
                                                                        sName);
                        }
                    }
                }
                else{
                    sTitle = CString.LoadString("IDS_CONFIRM_DEL_TITLE3");
                    if (bPermanentDel){
                        sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_PERMANENT3"), 
                                                                        nNumOfFiles); 
                    }
                    else{
                        sMsg = String.format(CString.LoadString("IDS_CONFIRM_DEL_RECYCLE3"), 
                                                                        nNumOfFiles);
                    }
                }
            }
            
            // Message type 2 is passed to CMsgBox for a permanent delete and 3 otherwise.
            int nMsgType = 2;
            if (!bPermanentDel){
                nMsgType = 3;
            }
            
            final String asBtns[] = {CString.LoadString("IDS_YES"),
                                     CString.LoadString("IDS_NO")
            };
            Frame rFrame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
            final CMsgBox dlg = new CMsgBox(rFrame, true, -1L, 0, nMsgType);
            dlg.setTitle(sTitle);
            
            CFVJVMainPanel rMainPanel = (CFVJVMainPanel)SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
            // The icon comes from the CFVJVMainPanel ancestor's jar images. If GetJarImage returns
            // null, the dialog keeps its default icon.
            ImageIcon rIcon = rMainPanel.GetJarImage("Delete.png");
            if (rIcon != null){
                dlg.setIconImage(rIcon.getImage());
            }
            
            // The dialog has a fixed preferred size of 330 by 140 and cannot be resized.
            dlg.setPreferredSize(new Dimension(330,140));
            dlg.SetMainMsg(sMsg);   
            dlg.setResizable(false);
            dlg.SetDefaultBtn(1);
            dlg.setVisible(true);
            // The exit code is read as soon as setVisible returns. Only code 0 allows the
            // deletion; every other code cancels it.
            int nRc = dlg.GetExitCode();

            if (nRc == 0){
                bCanDelete = true;
            }
            else{
                bCanDelete = false;
            }
        }
        
        return bCanDelete;
    }
    
    /**
     * Routes application events by ID. Some go to the file panel, some to the toolbar, some to
     * both, and some are handled here; unknown IDs go to the superclass. A null event is ignored.
     */
    @Override    
    public void OnEvent(CRhinoEvent rEvent){
        if (rEvent != null){
            int nEventID = rEvent.getID();
            switch(nEventID){
                case 2001:
                case 2003:
                case 2004:
                case 2020:
                case 2021:
                case 2033:
                case 2202:
                case 2500:
                case 2501:
                case 4020:
                case 4021:
                case 4030:
                case 4041:
                case 4050: {
                    // These IDs belong to the file panel alone; without one, the event is dropped
                    // and logged.
                    if (GetFilePanel() != null){
                        GetFilePanel().OnEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
                    }
                    break;
                }
                case 2002: {
                    // Passing false asks for recycling; OnDelete and ShowConfirmDeleteDlg decide
                    // whether it becomes permanent.
                    OnDelete(false);
                    break;
                }
                case 2005:
                case 2006: {
                    CFilePanel rFilePanel = GetFilePanel();
                    if (rFilePanel != null){
                        ArrayList<CFile> arSelFiles = rFilePanel.GetSelectedFiles();
                        CFile fDisplayFile = rFilePanel.GetDisplayFile();
                        if (fDisplayFile != null){
                            // The selection is passed exactly as the file panel returns it,
                            // possibly null. The transfer itself is left to the displayed file.
                            fDisplayFile.TransferFiles(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this), 
                                                             arSelFiles);
                        }
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
                    }
                    break;
                }
                case 2031:
                case 2032:
                case 2039:
                case 2040:
                case 2041:
                case 2042:
                case 2061:
                case 2062:
                case 2063:
                case 2064:
                case 2205: {
                    // Toolbar-only IDs; the file panel never sees them.
                    CMachineToolbar rToolbar = GetToolbar();
                    if (rToolbar != null){
                        rToolbar.OnEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetToolbar() = null");
                    }
                    break;
                }
                case 2034:
                case 2035:
                case 2036:
                case 2037:
                case 2038: {
                    if (GetFilePanel() != null){
                        GetFilePanel().OnEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
                    }
                    // The file panel handles the event before the toolbar does
                    if (GetToolbar() != null){
                        GetToolbar().OnEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetToolbar() = null");
                    }
                    break;
                }
                // Routed like the first file panel group, sent to the file panel through OnEvent.
                case 2204:
                case 2209:
                case 2519:
                case 4051: {
                    if (GetFilePanel() != null){
                        GetFilePanel().OnEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
                    }
                    break;
                }
                case 2090: {
                    // The payload must be an Object[] of exactly ON_ACTION_SHOW_CONTEXT_MENU_LEN
                    // items, holding the source component at index 0 and the point at index 1. Any
                    // other length is ignored, and no menu is shown.
                    Object[] arItems = (Object[])rEvent.GetEventObj();
                    if ((arItems != null) && (arItems.length == CFilePanel.ON_ACTION_SHOW_CONTEXT_MENU_LEN)){
                        Component rTarget = (Component)arItems[0];
                        Point ptLoc = (Point)arItems[1];
                        ShowPopupMenu(rTarget, ptLoc);
                    }
                    break;                   
                }
                case 2302:
                    // Update both the toolbar and the popup menu
                    UpdateActions();
                    break;
                case 2300: {
                    UpdateMainActions();
                    break;
                }
                case 2515:{
                    if (GetFilePanel() != null){
                        // Unlike the groups above, this event goes through the file panel's AWT
                        // dispatchEvent rather than its OnEvent method.
                        GetFilePanel().dispatchEvent(rEvent);
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null){
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
                    }
                    break;
                }
                case 4010: {
                    if (GetFilePanel() != null){
                        // Also uses dispatchEvent, but a missing file panel is skipped without
                        // logging.
                        GetFilePanel().dispatchEvent(rEvent);
                    }
                    break;
                }
                default:
                    super.OnEvent(rEvent);
                    break;
            }
        }
    }
    
    /**
     * Each item wraps the application action for its event ID and is stored under the first
     * AddItem argument. Those keys are what UpdateActions later passes to UpdateState. Subclasses
     * may override this to add or replace items before LayoutMenus arranges them.
     */
    protected void CreateMenus(){
        CPopupMenu rPopupMenu = GetPopupMenu();
        if (rPopupMenu != null){           
            rPopupMenu.AddItem(2, 
                                CreateMenuItem(2000));
            rPopupMenu.AddItem(7, 
                                CreateMenuItem(2005));
            rPopupMenu.AddItem(8, 
                                CreateMenuItem(2006));
            rPopupMenu.AddItem(4, 
                                CreateMenuItem(2002));
            rPopupMenu.AddItem(3, 
                                CreateMenuItem(2001));
            rPopupMenu.AddItem(5, 
                                CreateMenuItem(2003));
            rPopupMenu.AddItem(46, 
                                CreateMenuItem(2042));
            rPopupMenu.AddItem(6,
                    CreateMenuItem(2004));
        }   
    }
    
    /**
     * Only the eight IDs listed in the switch produce an item; any other ID returns null. The
     * result is also null when this panel has no CFVJVMainPanel ancestor yet.
     */
    private JMenuItem CreateMenuItem(int nEventID){
        JMenuItem rMenuItem = null;                
        CFVJVMainPanel rApp = (CFVJVMainPanel)SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
        if (rApp != null){
            switch(nEventID){
                case 2000:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2001:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2002:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2003:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2004:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2005:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2006:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
                case 2042:
                    rMenuItem = new JMenuItem(rApp.GetAction(nEventID));
                    break;
            }
            
        }
        
        if (rMenuItem != null){
            // Clears the tooltip that the wrapped action would otherwise put on the menu item.
            rMenuItem.setToolTipText(null);
        }
        
        return rMenuItem;
    }    
    
    // Hook for derived classes to initialize the popup menu items
    protected void InitMenus(){
        
    }
    
    /**
     * The point arrives in the source component's coordinates. It is converted into this panel's
     * coordinates because the menu is shown relative to this panel. A null source shows nothing.
     */
    protected void ShowPopupMenu(Component rSource, Point pt){
        if (rSource != null){
            Point ptMouseLoc = SwingUtilities.convertPoint(rSource, pt, this);
            if (GetPopupMenu() != null){
                GetPopupMenu().show(this, 
                                        ptMouseLoc.x, ptMouseLoc.y);
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null){
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
            }
        }
    }
        
    /**
     * The popup menu is refreshed explicitly here, so look-and-feel changes applied to this panel
     * also reach it.
     */
    public void updateUI(){
        super.updateUI();
        if (GetPopupMenu() != null){
            GetPopupMenu().updateUI();
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
        }
    }
        
    /**
     * The children get their initial update first. UpdateActions then sets the toolbar and popup
     * items from that state.
     */
    public void OnInitialUpdate() {
        if (DEBUG_METHODS){
            System.out.println("CMachinePanel.OnInitialUpdate -->");
        }
        
        super.OnInitialUpdate();
        if (GetToolbar() != null){
            GetToolbar().OnInitialUpdate();
        }
        
        if (GetFilePanel() != null){
            GetFilePanel().OnInitialUpdate();
        }   
        
        UpdateActions();
        
        if (DEBUG_METHODS){
            System.out.println("CMachinePanel.OnInitialUpdate <--");
        }
    }
    
    /**
     * Focus requests are redirected to the file panel; without one, only a log entry results.
     */
    public void requestFocus(){
        if (GetFilePanel() != null){
            GetFilePanel().requestFocus();
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
        }
    }
    
    
    /**
     * The focus ID is set first. The toolbar then loads its state into the same object, followed
     * by the file panel. A missing child is skipped and logged.
     */
    protected CUpdateInfo CreateUpdateInfo(){
        CUpdateInfo rInfo = new CUpdateInfo();
        rInfo.SetFocusID(GetFocusID());
        if (GetToolbar() != null){
            GetToolbar().LoadUpdateInfo(rInfo);
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetToolbar() = null");
        }
        if (GetFilePanel() != null){
            GetFilePanel().LoadUpdateInfo(rInfo);
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetFilePanel() = null");
        }
        return rInfo;
    }
    
    /**
     * One CUpdateInfo is built and shared by both consumers. The toolbar gets it synchronously as
     * event 2303. Then each popup item is passed to the application's UpdateState under its map
     * key. The items are refreshed only when a CFVJVMainPanel ancestor exists, and in HashMap
     * iteration order, which is unspecified.
     */
    protected void UpdateActions(){
        if (DEBUG_METHODS){
            if (CRhinoMainPanel.GetDebugLogger() != null){
                CRhinoMainPanel.GetDebugLogger().Entering("CMachinePanel", "UpdateActions");
            }
        }
        
        CUpdateInfo rUpdateInfo = CreateUpdateInfo();
        CRhinoEvent rSendEvent = new CRhinoEvent(this, 2303, rUpdateInfo);
        if (DEBUG_EVENTS) {
            if (CRhinoMainPanel.GetDebugLogger() != null) {
                CRhinoMainPanel.GetDebugLogger().Fine(
                    String.format("Send: %d",
                        rSendEvent.getID()));
            }
        }
        if (GetToolbar() != null){
            GetToolbar().dispatchEvent(rSendEvent);
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetToolbar() = null");
        }
        if (DEBUG_EVENTS) {
            if (CRhinoMainPanel.GetDebugLogger() != null) {
                CRhinoMainPanel.GetDebugLogger().Fine(
                    String.format("Sent: %d",
                        rSendEvent.getID()));
            }
        }
        if (GetPopupMenu() != null){	                
            CFVJVMainPanel rApp = (CFVJVMainPanel)SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
            if (rApp != null){
                HashMap<Integer, JMenuItem> aItemMap = GetPopupMenu().GetItemMap();
                if (aItemMap != null){
                    Set<Integer> aKeys = aItemMap.keySet();
                    Integer nItemID;
                    for (Iterator<Integer> itr = aKeys.iterator(); itr.hasNext();){
                        nItemID = itr.next();
                        if (nItemID != null){
                            rApp.UpdateState(nItemID, aItemMap.get(nItemID), rUpdateInfo);
                        }
                    }
                }
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null){
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
        }

        
        if (DEBUG_METHODS){
            if (CRhinoMainPanel.GetDebugLogger() != null){
                CRhinoMainPanel.GetDebugLogger().Exiting("CMachinePanel", "UpdateActions");
            }
        }
    }
    
    
    /**
     * Posts the freshly collected state as event 2301 through the inherited PostEvent.
     * UpdateActions, by contrast, dispatches directly to the toolbar.
     */
    private void UpdateMainActions(){
        CUpdateInfo rUpdateInfo = CreateUpdateInfo();
        PostEvent(2301, rUpdateInfo);
    }
    
    
    /**
     * AWT event 2206 is forwarded to the file panel and not passed to the superclass. All other
     * IDs get the normal processing.
     */
    protected void processEvent(AWTEvent rAWTEvent){
        
        if (rAWTEvent != null){
            switch(rAWTEvent.getID()){
                case 2206:
                    if (GetFilePanel() != null){
                        GetFilePanel().dispatchEvent(rAWTEvent);
                    }
                    
                    if (rAWTEvent instanceof CFileAttrsEvent){
                        CFileAttrsEvent rFileAttrEvent = (CFileAttrsEvent)rAWTEvent;
                        rFileAttrEvent.GetFile(0);
                    }
                    
                    break;
                default:
                    super.processEvent(rAWTEvent);
                    break;
            }
        }
        
    }
    
    /**
     * Delegates the row removal to the file panel. Returns false when there is no file panel;
     * otherwise it returns the file panel's result.
     */
    public boolean RemoveRow(CPath rPath){
        boolean bRet = false;
        
        if (GetFilePanel() != null){
            bRet = GetFilePanel().RemoveRow(rPath);
        }
        
        return bRet;
    }
    
}

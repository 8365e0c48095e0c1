/*
 * Shows the files of one folder in a scroll pane whose viewport switches between a JTable (view 3)
 * and a JList (views 0, 1, 2 and 4). Both components are built on the same CFileModel and share
 * one CFileSelModel, so a selection made in one view is still there after a view switch. OnCreate
 * must run first: it builds the components, registers this panel as their mouse, key, focus,
 * model, selection, column and drop listener, and restores the saved view, column layout and sort.
 * SetDisplayFile then loads a folder, sorts it and posts the status text. Keyboard type-ahead,
 * in-place rename, drag and drop, and the CRhinoEvents that processEvent routes to OnEvent all
 * work on the shared model and the displayed CFile, keeping rows in step with renames, deletes,
 * uploads and downloads.
 */
package com.zenbelio.FilePanel;

import com.zenbelio.Events.CFileAttrsEvent;
import com.zenbelio.Events.CTransfer;
import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.client.CMachinePanel;
import com.zenbelio.client.CUpdateInfo;
import com.zenbelio.file.CFile;
import com.zenbelio.file.CLocalFile;
import com.zenbelio.file.CRemoteFile;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.gui.CBaseModelItemEvent;
import com.zenbelio.rhino.gui.CColorUtils;
import com.zenbelio.rhino.gui.IBaseModelItemListener;
import com.zenbelio.rhino.util.CConversionUtils;
import com.zenbelio.rhino.util.CFocusBorderEvent;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;
import com.zenbelio.rhino.util.IFocusBorderListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class CFilePanel 
    extends JScrollPane 
        implements
            MouseListener, 
            ComponentListener, 
            KeyListener, 
            ChangeListener, 
            ListSelectionListener, 
            TableModelListener, 
            ListDataListener,
            MouseMotionListener,
            DropTargetListener,
            IFocusBorderListener,
            IBaseModelItemListener,
            TableColumnModelListener,
            FocusListener
{

    /**
     * Trace switch inherited from the main panel. The three flags below AND a literal false with
     * it, so their traces stay off whatever DEBUG holds.
     */
    protected static final boolean DEBUG = CFVJVMainPanel.DEBUG;
    protected static final boolean DEBUG_TRACE_METHODS = false && DEBUG;
    protected static final boolean DEBUG_LOAD_COLS = false && DEBUG;
    protected static final boolean DEBUG_DND = false && DEBUG;

    /**
     * Client property key that mouseDragged sets to true on the source component when a
     * right-button drag starts.
     */
    public static final String DND_KEY_RIGHT_CLICK = "DndRightClick";

    /**
     * HTML template that ShowDropMenu uses to make the default menu item bold. Swing menu items
     * render text that starts with <html> as HTML.
     */
    private String HTML_FMT_BOLD = "<html><span style=\"font-weight: bold;\">%s</span></html>";

    /**
     * m_sSearchStr:  buildup string of keyboard characters since last
     *                keystroke.  User types "A", goes to to first 
     *                "A" item in list, starting search in list from
     *                top with the first one and sets m_sSearchStr to
     *                "A".
     * 
     * User types "AB" quick enough so that m_sSearchStr becomes "AB"
     */

    private static final int TIMER_DELAY = 500;

    private static final int MAX_THUMB_ANI_PICS = 4;

    /**
     * Separator for both stored lists, the column widths and the column order. With the defaults
     * the widths list reads "90,90,90,90".
     */
    public static final String DELIMITER_COL_WIDTHS = ",";

    /**
     * Width given to each of the four columns when no widths are saved. GetDefColWidths joins four
     * copies of it.
     */
    public static final int DEF_COL_WIDTH = 90;

    /**
     * Size of the item array sent with the context-menu event: slot 0 holds the clicked component
     * and slot 1 the click point.
     */
    public static final int ON_ACTION_SHOW_CONTEXT_MENU_LEN = 2;

    /**
     * False while OnCreate runs, and cleared briefly by OnInitialUpdate and by event 2202. SetView
     * returns early for the current view only when this is true, so clearing it forces a full
     * layout rebuild.
     */
    private boolean m_bInitialized;

    private JViewport 
        m_ListViewport, // for the list based views
        m_TableViewport; // for the details view
    private JTable m_Table;
    private JList m_List;
    /**
     * Single data model shared by the table and the list. It must exist before either component is
     * constructed.
     */
    private CFileModel m_DataModel;
    /**
     * Selection model installed on both the table and the list. Selected rows and the lead
     * therefore carry across view switches.
     */
    private CFileSelModel m_SelModel;
    private CFileTableHeaderRenderer m_jHeaderRenderer;
    /**
     * Holds the sort model column and sort direction. SortModel, the header renderer, type-ahead
     * search and Ctrl+PgUp/PgDn all read it.
     */
    private CFileTableSorter m_jTableSorter;
    private CFileListCellRenderer m_ListCellRenderer;
    private CFileListCellImageRenderer m_ListThumbRenderer;
	/**
	 * Current view number. 3 puts the table in the viewport, and every other value puts the list
	 * there with its own layout.
	 */
	private int m_nCurView;
    /**
     * Rename editor. SetView points it at whichever component is visible, and mouse presses,
     * Escape and viewport scrolling hide it.
     */
    private CFileCellEditor m_jCellEditor;
    /**
     * Receives an action event, always null, whenever the model or the selection changes.
     */
    private ActionListener m_jOnUpdateListener;
    private CDragDropHandler m_DragDropHandler;

    /**
     * The press that may start a right-button drag. mouseReleased clears it, and so does
     * mouseDragged once the drag starts, so each press starts at most one drag.
     */
    private MouseEvent m_FirstMouseEvent;

    /**
     * Time in milliseconds of the last type-ahead key. The value 0 guarantees that the next key
     * starts a new search string.
     */
    private long m_nDateLastSearch = 0;
    private String m_sSearchStr;

    /**
     * When true, any viewport change hides the editor. OnRename sets it to false just before
     * showing the editor, so that the scroll which brings the cell into view does not close it.
     * stateChanged sets it back to true.
     */
    private boolean m_bStateChangeHideEditor = true;

    public CFilePanel()
    {
        // Only the flag is set here. All components, models and listeners are created in OnCreate.
        m_bInitialized = false;
    }

    /**
     * Subclasses stop any thumbnail loading in progress. SetView and SetDisplayFile call this
     * before changing what is shown.
     */
    protected abstract void StopLoadingThumbs();
    /**
     * The key getters name the user-property entries for column widths, column order, sort column,
     * sort direction and view mode, so each subclass keeps separate settings.
     */
    protected abstract String GetKeyColWidth();
    protected abstract String GetKeyColIndices();
    protected abstract String GetKeySortCol();
    protected abstract String GetKeySortDir();
    protected abstract String GetKeyViewMode();
    /**
     * Key and default value for the folder remembered by SetDisplayFile.
     */
    protected abstract String GetStartupDirKey();
    protected abstract String GetStartupDirDefault();

    /**
     * Builds the model, the table and list on top of it, their viewports, renderers, sorter and
     * cell editor, and registers this panel as listener on each of them. It then restores the
     * saved view, column widths, column order and sort. m_bInitialized stays false until the last
     * line, so the SetView call inside always rebuilds the layout even when the saved view is 3.
     */
    public void OnCreate()
    {
        // Default view, used until a saved view mode is read below.
        m_nCurView = 3;
        m_bInitialized = false;

        m_DragDropHandler = new CDragDropHandler();

        m_DataModel = new CFileModel();

        // Picks a white border on dark backgrounds and a black one on light backgrounds so the
        // outline stays visible.
        if (CColorUtils.IsADarkColor(getBackground()))
        {
            setBorder(BorderFactory.createLineBorder(Color.WHITE));
        }
        else
        {
            setBorder(BorderFactory.createLineBorder(Color.BLACK));
        }

        if (GetModel() != null)
        {
            m_Table = new JTable(GetModel());
            m_List = new JList(GetModel());
            m_SelModel = new CFileSelModel();
            // The model is handed the same selection model that the table and the list are given
            // below.
            GetModel().SetSelModel(GetSelModel());

            if (GetTable() != null)
            {
                if (GetSelModel() != null)
                {
                    GetTable().setSelectionModel(GetSelModel());
                }

                GetModel().SetOwnerTable(GetTable());
                GetTable().addMouseListener(this);

                // Table viewport. Sort column 0 is recorded on it first, and the sorter is created
                // from that value, so both start on column 0 until the saved sort is applied at
                // the end of OnCreate.
                m_TableViewport = new CTableViewport(GetTable());
                if (GetTableViewport() != null)
                {
                    ((CTableViewport)GetTableViewport()).SetModelCol(0);
                    GetTableViewport().addMouseListener(this);

                    // set default sort values...

                    m_jTableSorter = new CFileTableSorter(((CTableViewport)GetTableViewport()).GetModelCol());
                }
                
                TableColumnModel rColModel = GetTable().getColumnModel();
                if (rColModel != null)
                {
                    // Each column gets its own renderer instance, built with the table, its
                    // viewport and the user properties.
                    for (int nIdx = 0; nIdx < rColModel.getColumnCount(); nIdx++)
                    {
                        TableColumn rColInfo = rColModel.getColumn(nIdx);
                        if (rColInfo != null)
                        {
                            rColInfo.setCellRenderer(new CFileTableCellRenderer(GetTable(), GetTableViewport(), GetUserProperties()));    
                        }
                    }
                    // From now on, columnMoved saves the column order and columnMarginChanged
                    // saves the widths whenever the user changes them.
                    rColModel.addColumnModelListener(this);
                }
                
                // turn off auto resize
				GetTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                // Auto-resize is switched off just above, so every column keeps the width set by
                // LoadColWidths or ExpandViewCol and the pane scrolls sideways instead.
                JTableHeader jHeader = GetTable().getTableHeader();
                if (jHeader != null)
                {
                    m_jHeaderRenderer = new CFileTableHeaderRenderer(m_jTableSorter);
                    m_jHeaderRenderer.UpdateUIRenderer();
                    jHeader.setDefaultRenderer(m_jHeaderRenderer);
                    // Header clicks arrive in mouseClicked and OnLeftDoubleClick, which sort by a
                    // column or widen it.
                    jHeader.addMouseListener(this);
                }

				GetTable().addComponentListener(this);
				// Key listeners sit on both the table and its viewport, so the shortcuts work
				// whichever of the two has focus.
				GetTable().addKeyListener(this);
				if (GetTableViewport() != null)
                {
                    GetTableViewport().addKeyListener(this);
                }
                if (GetTableViewport() != null)
                {
                    // Viewport scrolling fires stateChanged, which hides the rename editor.
                    GetTableViewport().addChangeListener(this);
                }

                if (m_DragDropHandler != null)
                {
                    // Right-button drags are started by hand in mouseDragged. Left-button drags
                    // use Swing's built-in drag support, which is switched on by the handler and
                    // flag below.
                    GetTable().addMouseMotionListener(this);

                    GetTable().setTransferHandler(m_DragDropHandler);
                    GetTable().setDragEnabled(true);
                    GetTable().setDropMode(DropMode.ON);

                    if (GetTableViewport() != null)
                    {
                        GetTableViewport().setTransferHandler(m_DragDropHandler);    
                    }
                }
                // Drops on the table call dragEnter, dragOver and drop here. A second drop target
                // on the viewport catches drops below the last row.
                DropTarget jDropTarget = new DropTarget(GetTable(), DnDConstants.ACTION_COPY_OR_MOVE, this, true);
                jDropTarget.setActive(true);

                if (GetTableViewport() != null)
                {
                    jDropTarget = new DropTarget(GetTableViewport(), DnDConstants.ACTION_COPY_OR_MOVE, this, true);
                    jDropTarget.setActive(true);
                }
			}

            if (GetList() != null)
            {
                if (GetSelModel() != null)
                {
                    GetList().setSelectionModel(GetSelModel());
                }
                
                // The model is also told about the list, just as it was told about the table
                // through SetOwnerTable.
                GetModel().SetOwnerList(GetList());

                GetList().addMouseListener(this);

                // Viewport for the list views. SetView swaps it in whenever the view is not 3.
                m_ListViewport = new CViewport(GetList());

                m_ListCellRenderer = new CFileListCellRenderer();
                // The thumbnail renderer is built with the starting view. SetView keeps it updated
                // when the view changes.
                m_ListThumbRenderer = new CFileListCellImageRenderer(m_nCurView, GetUserProperties());
                GetList().setCellRenderer(GetListCellRenderer(m_nCurView));

                if (GetListViewport() != null)
                {
                    // The listener sits on the list viewport, not the list. componentResized
                    // therefore reflows the cells when the visible area changes size.
                    GetListViewport().addComponentListener(this);
                }
                GetList().addKeyListener(this);
                if (GetListViewport() != null)
                {
                    GetListViewport().addKeyListener(this);
                    GetListViewport().addChangeListener(this);
                }

                if (m_DragDropHandler != null)
                {
                    GetList().addMouseMotionListener(this);

                    GetList().setTransferHandler(m_DragDropHandler);
                    GetList().setDragEnabled(true);
                    GetList().setDropMode(DropMode.ON);
                }
                // List drop target, sharing the same drag listener methods as the table.
                new DropTarget(GetList(), DnDConstants.ACTION_COPY_OR_MOVE, this, true);
			}			
			
			// Model changes reach tableChanged and the interval and contents methods, which notify
			// the update listener and repaint rows.
			GetModel().addTableModelListener(this);
            GetModel().addListDataListener(this);
			if (GetSelModel() != null)
            {
                GetSelModel().addListSelectionListener(this);
            }

            // A single editor serves both views. SetView moves it to whichever component is
            // showing.
            m_jCellEditor = new CFileCellEditor();
        }	

		if (GetTable() != null)
        {
            GetTable().addFocusListener(this);
        }

        if (GetList() != null)
        {
            GetList().addFocusListener(this);
        }

        // The panel itself also takes focus events, so status is reposted when focus lands on it
        // directly.
        addFocusListener(this);

        // restore user prefs from last session

        CRhinoProperties rUserProps = GetUserProperties();
        if (rUserProps != null)
        {
            // Reads the view mode stored by SetView, falling back to 3.
            Integer nVal = rUserProps.GetValueInt(GetKeyViewMode(), 3);
            if (nVal != null)
            {
                m_nCurView = nVal;
            }
        }

        // apply either the default view or the restored user pref

        SetView(m_nCurView);

		// must add the main file panel as a keyevent listener
		// b/c we can get into a state in which neither
		// the table nor viewport have focus, and yet
		// user navigates using keyboard shortcuts on the keyboard.
		addKeyListener(this);

        if (rUserProps != null)
        {
            // Column widths and order are restored after the view is set. Each moveColumn call
            // during loading fires columnMoved, which saves the order again straight away.
            LoadColWidths(GetKeyColWidth(), GetDefColWidths(), rUserProps);
            LoadColIndices(GetKeyColIndices(), GetDefColIndices(), rUserProps);

            if (m_jTableSorter != null)
            {
                Integer nVal = rUserProps.GetValueInt(GetKeySortCol(), GetDefSortCol());
                if (nVal != null)
                {
                    // The sort column is stored both in the sorter and in the table viewport, in
                    // the same way that OnSortCol does it.
                    m_jTableSorter.SetSortModelCol(nVal);

                    if (GetTableViewport() != null)
                    {
                        ((CTableViewport)GetTableViewport()).SetModelCol(nVal);
                    }
                }

                nVal = rUserProps.GetValueInt(GetKeySortDir(), GetDefSortDir());
                if (nVal != null)
                {
                    m_jTableSorter.SetSortDirection(nVal);
                }
            }
        }

        // From here on, SetView returns at once for a request for the view that is already
        // showing.
        m_bInitialized = true;
    }

    public void OnInitialUpdate()
    {
        // Rebuilds the current view's layout, sorts while keeping the selection, and puts the
        // caret on row 0 when no valid lead exists. Clearing m_bInitialized first forces SetView
        // to redo the layout even though the view number has not changed.
        if (CFilePanel.DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.OnInitialUpdate -->");
        }
		m_bInitialized = false;
        SetView(m_nCurView);
		m_bInitialized = true;

		// Sorts using the column and direction restored in OnCreate.
		SortModelRetainSelection();

        ShowInitialCaret();

        if (CFilePanel.DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.OnInitialUpdate <--");
        }
    }

    private void ShowInitialCaret()
    {
        // Runs after each folder load. A lead of -1, or one left past the end by a larger folder
        // (for example lead 30 in a 10-row folder), is reset to 0. The selection itself stays
        // empty, and an empty model is left alone.
        if (    GetModel() != null && 
                GetSelModel() != null && 
                GetModel().getRowCount() > 0)
        {
            int nSelIdx = GetSelModel().getLeadSelectionIndex();
            if (    nSelIdx < 0 || 
                    nSelIdx >= GetModel().getRowCount())
            {   
                // put the caret on the first row without firing lead/anchor notifications
                GetSelModel().setLeadAnchorNotificationEnabled(false);
                GetSelModel().moveLeadSelectionIndex(0);
                GetSelModel().setLeadAnchorNotificationEnabled(true);
            }
        }
    }

    public void SetView(int nView)
	{
        // Stores the view in the user properties and then puts the matching component in the
        // viewport: the table for view 3, or the list with a per-view renderer, layout and fixed
        // cell size. Once initialized, a request for the current view returns at once. Callers
        // that need a rebuild clear m_bInitialized first.
        if (m_bInitialized && nView == m_nCurView)
            return;

        // Thumbnail loading stops before every view change. Only the view 4 branch below starts it
        // again.
        StopLoadingThumbs();

        m_nCurView = nView;
        if (GetUserProperties() != null)
        {
            GetUserProperties().SetValue(GetKeyViewMode(), m_nCurView, 3);
        }

		if (nView == 3)
		{
            if (GetListViewport() != null)
            {
                // The list viewport is removed before the table viewport goes in, so only one is
                // attached to the pane.
                remove(GetListViewport());
            }

			setViewport(GetTableViewport());
            // The editor now computes its position over the table.
            m_jCellEditor.SetOwner(GetTable());

			UpdateScrollBars(GetTableViewport(), GetTable());
		}
		else
		{
            // The renderer is swapped before the list is shown: views 0 and 4 use the thumbnail
            // renderer, and the other list views use the plain one.
            GetList().setCellRenderer(GetListCellRenderer(nView));

            remove(GetTableViewport());

            if (GetListViewport() != null)
            {
                setViewport(GetListViewport());
            }

            m_jCellEditor.SetOwner(GetList());

			// Passing -1 clears any fixed cell size left from the previous view. The branches
			// below then set the sizes again.
			GetList().setFixedCellHeight(-1);
			GetList().setFixedCellWidth(-1);

            // View 2 wraps items top to bottom into columns. Views 0, 1 and 4 wrap left to right
            // into rows.
            int nCurLayout = JList.VERTICAL_WRAP;
            if (nView != 2)
            {
                nCurLayout = JList.HORIZONTAL_WRAP;
            }            
			// Views 1 and 2 use a fixed width with a free height. The width fits 25 'W' characters
			// and is at least 50 px, so with 9 px per 'W' a cell is 225 px wide.
			if (nView != 4 && nView != 0)
			{
                int nCellWidth = 50;

                char[] aChars = new char[25];
                for (int nIdx = 0; nIdx < aChars.length; nIdx++)
                {
                    aChars[nIdx] = 'W';
                }

                String sText = new String(aChars);
                Dimension dimTxtSize = CString.GetTextSize(sText, GetList().getFont(), GetList().getGraphics());
                if (dimTxtSize != null)
                {
                    nCellWidth = Math.max(nCellWidth, dimTxtSize.width);
                }
                GetList().setFixedCellWidth(nCellWidth);
				GetList().setFixedCellHeight(-1);
			}
			else
			{
                // Views 0 and 4 get a fixed width and height. The base is a 32 px square. View 4
                // starts loading thumbnails and takes its image size from the properties, 100 by
                // 100 by default.
                boolean bIsThumb = nView == 4;

                int nCellWidth = 32;
                int nCellHeight = 32;

                if (bIsThumb)
                {
                    StartLoadingThumbs(GetDisplayFile());

                    nCellWidth = 100;
                    nCellHeight = 100;

                    CRhinoProperties rUserProps = GetUserProperties();
                    if (rUserProps != null)
                    {
                        Integer nVal = rUserProps.GetValueInt("ThumbImageWidth", 100);
                        if (nVal != null)
                        {
                            nCellWidth = nVal.intValue();
                        }
                        nVal = rUserProps.GetValueInt("ThumbImageHeight", 100);
                        if (nVal != null)
                        {
                            nCellHeight = nVal.intValue();
                        }
                    }
                }

                // A 15-character 'W' label is measured. Its height is added below the image so the
                // name fits under the icon or thumbnail.
                char[] aChars = new char[15];
                for (int nIdx = 0; nIdx < aChars.length; nIdx++)
                {
                    aChars[nIdx] = 'W';
                }

                String sText = new String(aChars);
                Dimension dimTxtSize = CString.GetTextSize(sText, GetList().getFont(), GetList().getGraphics());
                if (dimTxtSize != null)
                {
                    // Only view 0 widens the cell to the label width. Thumbnail cells keep the
                    // image width.
                    if (!bIsThumb)
                    {
                        nCellWidth = Math.max(nCellWidth, dimTxtSize.width);
                    }
                    nCellHeight += dimTxtSize.height;
                }
                else
                {
                    // When the text size cannot be measured, 20 px is reserved for the label
                    // instead.
                    nCellHeight += 20;
                }

                // The renderer's insets are added on each side. For example, a 100 by 100
                // thumbnail with a 16 px label and 4 px insets gives a 108 by 124 cell.
                Insets rInsets = m_ListThumbRenderer.GetTotalInsets();
                if (rInsets != null)
                {
                    nCellWidth += rInsets.left + rInsets.right;
                    nCellHeight += rInsets.top + rInsets.bottom;
                }

                GetList().setFixedCellWidth(nCellWidth);
                GetList().setFixedCellHeight(nCellHeight);
			}
            // The thumbnail renderer is told the new view, whichever list renderer is active.
            m_ListThumbRenderer.SetView(m_nCurView);
            GetList().setLayoutOrientation(nCurLayout);

			RefreshListCellLayout();

            // we now constrain jlist size, so have the scrollpane resize its scrollbars...
			UpdateScrollBars(GetListViewport(), GetList());
		}

		// Refreshes the look of the pane, the table, the list, both list renderers and the editor
		// after the swap.
		updateUI();
    }

    public int GetNextViewEvent()
    {
        // Returns the event id that selects the view after the current one, wrapping from 4 back
        // to 0. The ids 2034 to 2038 map to views 0 to 4, the same ids OnEvent handles. For
        // example, in view 4 the next view is 0, so the method returns 2034.
        int nNextViewEvent = m_nCurView + 1;
        if (nNextViewEvent > 4)
        {
            nNextViewEvent = 0;
        }

        switch (nNextViewEvent)
        {
            case 0:
                nNextViewEvent = 2034;
                break;
            case 1:
                nNextViewEvent = 2035;
                break;
            case 2:
                nNextViewEvent = 2036;
                break;
            case 3:
                nNextViewEvent = 2037;
                break;
            case 4:
                nNextViewEvent = 2038;
                break;
        }

        return nNextViewEvent;
    }

	private void UpdateScrollBars(JViewport rViewport, JComponent rComp)
    {
        // Sets each scroll bar's visible amount from the viewport size and its maximum from the
        // component size, both starting at 0. For example, a 400 px viewport over a 1000 px table
        // gives visible 400 and maximum 1000. When either argument is null, only an assert message
        // is logged.
        if (rViewport != null && rComp != null)
        {
            JScrollBar rHorzScrollBar = getHorizontalScrollBar();
            JScrollBar rVertScrollBar = getVerticalScrollBar();

            rHorzScrollBar.setMinimum(0);
            rHorzScrollBar.setVisibleAmount(rViewport.getWidth());
            rHorzScrollBar.setMaximum(rComp.getWidth());

            rVertScrollBar.setMinimum(0);
            rVertScrollBar.setVisibleAmount(rViewport.getHeight());
            rVertScrollBar.setMaximum(rComp.getHeight());
        }
        else
        {
            if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parms");
            }
        }
    }

    public void SetDisplayFile(CFile fDisplayFile)
	{
        // Loads the folder and asks the model for an up-to-date file list.
        SetDisplayFile(fDisplayFile, true);
    }

    public void SetDisplayFile(CFile fDisplayFile, boolean bGetUpToDateFileList)
	{
        // Expects a non-null folder, because its absolute name is stored as the startup folder
        // whenever user properties exist. After loading, both views are scrolled to the top, the
        // caret is placed, event 2303 is dispatched to the parent and the status is posted.
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SetDisplayFile -->");
        }

        if(GetUserProperties() != null)
        {
            GetUserProperties().SetValue(GetStartupDirKey(), fDisplayFile.GetAbsFileName(), GetStartupDirDefault());
        }

        StopLoadingThumbs();
        
        if(GetDisplayFile() != null)
        {
            // The item listener moves from the old folder to the new one, so ItemAdded,
            // ItemChanged and ItemRemoved follow only the folder being shown.
            GetDisplayFile().RemoveItemListener(this);
        }

        // The bGetUpToDateFileList flag is passed straight through to the model.
        GetModel().SetDisplayFile(fDisplayFile, bGetUpToDateFileList);
        
        if(fDisplayFile != null)
        {
            fDisplayFile.AddItemListener(this);
        }

        // SortModel also clears the selection, so the new folder opens with nothing selected.
        SortModel();
        
        if (m_nCurView == 4)
        {
            StartLoadingThumbs(fDisplayFile);
        }
        
        // Both components are scrolled to their first row, because the one not showing now may be
        // swapped in later.
        Rectangle rScrollTo = GetTable().getCellRect(0, 0, true);

        // scroll back to the first row
        if(rScrollTo != null)
        {
			GetTable().scrollRectToVisible(rScrollTo);
        }

        rScrollTo = GetList().getCellBounds(0, 0);
        if (rScrollTo != null)
        {
            GetList().scrollRectToVisible(rScrollTo);
        }

        ShowInitialCaret();

        CRhinoEvent rSendEvent = new CRhinoEvent(this, 2303);
        if (getParent() != null)
        {
            // dispatch synchronously instead of posting to the event queue
            getParent().dispatchEvent(rSendEvent);
        }

        // The status text is posted only after the parent has handled event 2303.
        PostStatusInfo();

        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SetDisplayFile <--");
        }
    }

	// mouse stuff

    public void mouseClicked(MouseEvent jEvent)
    {        
        // Handles double clicks with the left button, left clicks on the header, and right clicks
        // on any of the four view components. A right click on an unselected row selects just that
        // row. It then dispatches event 2090 to the enclosing CMachinePanel, carrying the source
        // and the point. dispatchEvent runs the menu handler before this method returns.
        if (jEvent != null)
        {
            Object objSource = jEvent.getSource();

            int nClickCount = jEvent.getClickCount();

            if (nClickCount == 2)
            {               
                if (SwingUtilities.isLeftMouseButton(jEvent))
                {
                    OnLeftDoubleClick(jEvent);
                }
            }
            else if (nClickCount == 1)
            {
                if (SwingUtilities.isLeftMouseButton(jEvent))
                {
                    JTableHeader jTableHeader = GetTable().getTableHeader();    
                    int nCursorType = jTableHeader.getCursor().getType();
                    if (nCursorType == Cursor.DEFAULT_CURSOR && objSource == jTableHeader)
                    {
                        // a click on the header (not on a column separator) sorts by that column
                        Point ptMouse = jEvent.getPoint();
                        
                        int nModelColClicked = CTableUtils.GetModelColFromPoint(GetTable(), ptMouse);
                        OnSortCol(nModelColClicked);
                    }
                }
                else if (SwingUtilities.isRightMouseButton(jEvent))
                {
                    if (objSource == GetTable() || objSource == GetTableViewport() || objSource == GetList() || objSource == GetListViewport())
                    {       
                        Point pt = jEvent.getPoint();
                        int nRow = GetRowAtPoint(pt);
                        if (IsValidRow(nRow))
                        {
                            // A right click inside an existing multi-selection keeps it, so the
                            // menu applies to all selected rows.
                            if (!GetSelModel().isSelectedIndex(nRow))
                            {
                                GetSelModel().clearSelection();
                                GetSelModel().addSelectionInterval(nRow, nRow);
                            }
                        }
                     
                        Component cTarget = SwingUtilities.getAncestorOfClass(CMachinePanel.class, this);                               
                        if (cTarget != null)
                        {    
                            Object[] aItems = new Object[ON_ACTION_SHOW_CONTEXT_MENU_LEN];
                            aItems[0] = jEvent.getSource();
                            aItems[1] = jEvent.getPoint();
                            CRhinoEvent rPopMenuEvent = new CRhinoEvent(cTarget, 2090, aItems);
                            cTarget.dispatchEvent(rPopMenuEvent);
                        }
                        else if (CRhinoMainPanel.GetDebugLogger() != null)
                        {
                            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, cTarget = null");
                        }
                    }
                }
            }
        }
    }

    public void mousePressed(MouseEvent jEvent)
	{
        // Kept for mouseDragged, which measures drag distance from this press and checks that the
        // pressed row is selected.
        m_FirstMouseEvent = jEvent;

        if (m_jCellEditor != null)
        {
            // Any press, including one on another row or on the header, closes an open rename
            // editor.
            m_jCellEditor.HideEditor(true);
        }
    }

    public void mouseReleased(MouseEvent jEvent)
    {
        // After release, drag motion no longer counts as a right-button drag.
        m_FirstMouseEvent = null;
    }

    public void mouseEntered(MouseEvent jEvent)
    {
    }

    public void mouseExited(MouseEvent jEvent)
    {
    }

    public void OnLeftDoubleClick(MouseEvent jEvent)
	{
		// Rows are opened through CFile.Open, with the enclosing CMachinePanel passed in. A header
		// double click widens the column under the pointer to its widest cell.
		int nViewColToExpand = -2;

        Object objSource = jEvent.getSource();
        JTableHeader jTableHeader = GetTable().getTableHeader();

        if (    objSource.equals(GetTable()) || 
                objSource.equals(GetList()))
        {
            int nRow = -1;
            if (m_nCurView == 3)
            {
                nRow = GetTable().rowAtPoint(jEvent.getPoint());
            }
            else
            {
                // List views use GetRowAtPoint, so a double click on blank space below or beside
                // the cells does not open the nearest item.
                nRow = GetRowAtPoint(jEvent.getPoint());
            }

			if (GetModel() != null)
            {
                CFile fFile = GetModel().GetFileAt(nRow);

                Container cTarget = SwingUtilities.getAncestorOfClass(CMachinePanel.class, this);
                if (fFile != null)
                {
                    fFile.Open(cTarget);
                }
			}
        }
        else if (objSource.equals(jTableHeader))
        {
            nViewColToExpand = CTableUtils.GetViewColToExpand(GetTable(), jEvent.getPoint());
            ExpandViewCol(nViewColToExpand);
        }
    }

    public CFile GetDisplayFile()
    {
        // The model owns the displayed folder. The panel only reads it from there.
        return GetModel().GetDisplayFile();
    }

	// set the column to sort
	// clicking the current sort column toggles the direction between 1 and 2,
	// clicking another column sorts it with direction 1
	private void OnSortCol(int nSortModelCol)
	{
        // Out-of-range columns, such as -1 for a point outside every header cell, change nothing
        // here, but the model is still sorted again below. For example, clicking column 2 while
        // sorting on column 2 in direction 1 switches to direction 2.
        if (nSortModelCol > -1 && nSortModelCol < GetTable().getColumnCount())
        {
            int nCurSortCol = m_jTableSorter.GetSortModelCol();
            if (nCurSortCol == nSortModelCol)
            {
                int nCurSortDir = m_jTableSorter.GetSortDirection();
                if(nCurSortDir == 1)
                {
                    nCurSortDir = 2;
                }
                else
                {
                    nCurSortDir = 1;
                }

                m_jTableSorter.SetSortDirection(nCurSortDir);
                if (GetUserProperties() != null)
                {
                    GetUserProperties().SetValue(GetKeySortDir(), nCurSortDir, GetDefSortDir());
                }
            }
            else
            {
                // A new column always starts in direction 1 and is recorded in both the viewport
                // and the sorter.
                m_jTableSorter.SetSortDirection(1);
                ((CTableViewport)GetTableViewport()).SetModelCol(nSortModelCol);
                m_jTableSorter.SetSortModelCol(nSortModelCol);
                if (GetUserProperties() != null)
                {
                    GetUserProperties().SetValue(GetKeySortCol(), nSortModelCol, GetDefSortCol());
                    GetUserProperties().SetValue(GetKeySortDir(), 1, GetDefSortDir());
                }
            }
        }

        // Re-sorts and restores the selection by file path, because row indexes change.
        SortModelRetainSelection();
    }

	private void SortModelRetainSelection()
	{
        // Saves the lead index, the lead file path and all selected paths, sorts (which clears the
        // selection), then selects the same files at their new rows. For example, if rows a, b, c
        // have c selected at row 2, reversing the order puts c at row 0 and row 0 is selected.
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SortModelRetainSelection -->");
        }

		int nSelLeadRow = GetSelModel().getLeadSelectionIndex();
        String sLeadSelAbsPath = GetLeadSelectionAbsPath();
        String[] asSelAbsPaths = GetSelectedAbsPaths();

        // note SortModel() will reset state of selectionmodel
		SortModel();

		SortModelRetainSelection(nSelLeadRow, sLeadSelAbsPath, asSelAbsPaths);

        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SortModelRetainSelection <--");
        }
    }
    private void SortModelRetainSelection(int nLeadSelIdx, String sLeadSelAbsPath, String[] asSelAbsPaths)
    {
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SortModelRetainSelection (overloaded) -->");
        }

		// The selection is restored before the lead, because SetLeadSelection falls back on the
		// selected rows when the lead file has gone.
		SetSelectedAbsPaths(asSelAbsPaths);
		SetLeadSelection(sLeadSelAbsPath, nLeadSelIdx);

        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SortModelRetainSelection (overloaded) <--");
        }
	}

    protected void SortModel()
    {
        // The selection is cleared and the anchor and lead are reset to -1 before sorting, since
        // every row index may change. Callers that need the selection kept use
        // SortModelRetainSelection.
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SortModel -->");
        }
        if (GetSelModel() != null)
        {
            GetSelModel().clearSelection();
            GetSelModel().setAnchorSelectionIndex(-1);
            GetSelModel().setLeadSelectionIndex(-1);
        }
        if (GetModel() != null)
        {
            GetModel().Sort(m_jTableSorter);
        }
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.SortModel <--");
        }
    }

    public void componentResized(ComponentEvent jEvent)
	{
		// A table resize repaints its viewport. A resize of the list viewport reflows the cells so
		// wrapping follows the new size.
		Object objSource = jEvent.getSource();

		if (objSource == GetTable())
        {
			GetTableViewport().repaint();
        }
        else if (objSource == GetListViewport())
		{
            RefreshListCellLayout();
        }
    }

	public void componentMoved(ComponentEvent e)
	{
	}

    public void componentShown(ComponentEvent e)
	{
	}

    public void componentHidden(ComponentEvent e)
    {
        if (DEBUG)
        {
            System.out.println("CFilePanel.componentHidden");
        }
    }

	public void updateUI()
    {
        super.updateUI();

        // JScrollPane calls updateUI during its own construction, before the table and list exist.
        // The accessors with false skip the null assert in that case.
        if (GetTable(false) != null)
        {
			GetTable().updateUI();

            if (m_jHeaderRenderer != null)
            {
                m_jHeaderRenderer.UpdateUIRenderer();
            }
        }
        if (GetList(false) != null)
        {
            GetList().updateUI();

            // JList.updateUI refreshes only the renderer currently installed. The other list
            // renderer is refreshed here so that it matches the current look when SetView installs
            // it.
            ListCellRenderer rCellRenderer = GetList().getCellRenderer();
            if (rCellRenderer != null && m_ListCellRenderer != null && m_ListThumbRenderer != null)
            {
                if (rCellRenderer == m_ListCellRenderer)
                {
                    m_ListThumbRenderer.updateUI();
                }
                else
                {
                    m_ListCellRenderer.updateUI();
                }
            }
        }

        if (m_jCellEditor != null)
        {
            m_jCellEditor.updateUI();
        }
	}

	private void ExpandViewCol(int nViewCol)
	{
        // Sets the view column's preferred width to its widest cell, as measured by CTableUtils.
        // Indexes outside the table, including the -2 starting value from OnLeftDoubleClick, are
        // ignored.
        if (nViewCol > -1 && nViewCol < GetTable().getColumnCount())
        {
            TableColumnModel jColModel = GetTable().getColumnModel();
            if (jColModel != null)
            {
                TableColumn jCol = jColModel.getColumn(nViewCol);
                if (jCol != null)
                {
                    int nMaxCellWidth = CTableUtils.GetMaxCellWidth(GetTable(), nViewCol, GetUserProperties());
                    jCol.setPreferredWidth(nMaxCellWidth);
                }
            }
        }
    }

	private void RefreshListCellLayout()
	{
        // Called after list viewport resizes and view changes. Any exception is logged as a
        // warning rather than passed on.
        if (GetList() != null)
        {
            try
            {
                // -1 lets the list fill the available space with as many cells as fit
                GetList().setVisibleRowCount(-1);
            }
            catch (Exception e)
            {
                if (CRhinoMainPanel.GetDebugLogger() != null)
                {
                    CRhinoMainPanel.GetDebugLogger().Warning("EXCEPTION:  GetList().setVisibleRowCount failed");
                }
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetList() = null");
        }
    }

    private boolean ItemSearch(String sSearchStr, int nSortColumn, int nStart, int nStop)
    {
        // Scans rows from nStart up to but not including nStop for the first one whose text starts
        // with sSearchStr, ignoring case. That row alone is selected and scrolled into view. In
        // the table view, the text comes from the sort column (size, type, date or name); list
        // views always use the display name. Returns false and leaves the selection unchanged when
        // nothing matches.
        boolean bFound = false;

        for (int nIndex = nStart; nIndex < nStop; nIndex++)
        {
            CFile fFile = GetModel().GetFileAt(nIndex);
            if (fFile != null)
            {
                String sTemp = fFile.GetDisplayName();

				if (GetView() == 3)
				{
					switch (nSortColumn)
					{
					case 1:
						// Directories keep their display name in the size column, so type-ahead on
						// size matches folders by name.
						if (!fFile.IsDirectory())
                        {
                            sTemp = CFile.FormatFileSize(fFile.GetSize());
                        }
						break;
					case 2:
						sTemp = fFile.GetType();
						break;
					case 3:
						sTemp = CFileTableCellRenderer.FmtDisplayDate(fFile.GetModifiedDate(), GetUserProperties());
						break;
					default:
						sTemp = fFile.GetDisplayName();
						break;
					}
				}

                if (sTemp != null)
                {
                    // The row text is cut to the search length and both are lower-cased.
                    // Example: "Re" matches "readme.txt".
                    if (sTemp.length() > sSearchStr.length())
                    {
                        sTemp = sTemp.substring(0, sSearchStr.length());
                    }
                    // An empty row text can never match, so a missing name never selects a row.
                    if (!sTemp.isEmpty())
                    {
                        sTemp = sTemp.toLowerCase();
                        if (sTemp.equals(sSearchStr.toLowerCase()))
                        {                    
                            GetSelModel().setSelectionInterval(nIndex, nIndex);    
                            EnsureVisible(nIndex, nSortColumn);
                            bFound = true;
                            break;
                        }
                    }
                }
            }
        }

        return bFound;
    }

    protected void EnsureVisible(int nRow, int nColumn)
    {
        // The table scrolls to the cell in the given column. The list ignores the column and
        // scrolls to the item.
        if (GetView() == 3)
        {
            if (GetTable() != null)
            {
                Rectangle rRect = GetTable().getCellRect(nRow, nColumn, true);
                GetTable().scrollRectToVisible(rRect);
            }
        }
        else
        {
            if (GetList() != null)
            {
                Rectangle rRect = GetList().getCellBounds(nRow, nRow);
                GetList().scrollRectToVisible(rRect);
            }
        }
    }

	public void keyTyped(KeyEvent jEvent)
	{
    }

	public void keyPressed(KeyEvent rEvent)
	{
        // F2 renames, Enter opens, Alt+Enter shows properties, Escape closes the editor, and
        // Home/End with or without Shift or Ctrl move within the table. Any other key without
        // modifiers feeds the type-ahead search. With modifiers, Ctrl navigation runs in the table
        // view.
        int nKeyCode = rEvent.getKeyCode();

        switch (nKeyCode)
        {		
            case KeyEvent.VK_F2:
                //On F2 go into rename mode.            
                OnRename();
                // Key listeners run before a component's key bindings, so consuming the event
                // keeps the table's own F2 and Enter actions from running as well.
                rEvent.consume();
                break;
            case KeyEvent.VK_ENTER:
			{
                if (rEvent.isAltDown())
                {                
                    CFile fDisplayFile = GetDisplayFile();
                    if(fDisplayFile != null)
                    {
                        fDisplayFile.Properties(this, GetSelectedFiles());
                    }
                    rEvent.consume();
                }
                else
                {
                    OpenCurrentSelection();
                    rEvent.consume();
                }
                break;
            }
            case KeyEvent.VK_ESCAPE:
                m_jCellEditor.HideEditor(false);
                rEvent.consume();
                break;
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            {
                // Home and End are handled here only for the table. In list views the list's own
                // bindings move the selection.
                if (rEvent.getSource() == GetTable())
				{
                    if (GetModel() != null && GetSelModel() != null)
                    {
                        if (rEvent.isShiftDown())
                        {
                            if (nKeyCode == KeyEvent.VK_HOME)
                            {
                                // Shift extends from the anchor to the first or last row. For
                                // example, anchor 5 and Shift+End in a 20-row model selects rows 5
                                // to 19.
                                GetSelModel().setSelectionInterval(GetSelModel().getAnchorSelectionIndex(), 0);
                            }
                            else // VK_END
                            {
                                GetSelModel().setSelectionInterval(GetSelModel().getAnchorSelectionIndex(), GetModel().getSize() - 1);
                            }
                        }
                        else if (rEvent.isControlDown())
                        {
                            if (nKeyCode == KeyEvent.VK_HOME)
                            {
                                // Ctrl moves only the lead (the caret), and the selected rows stay
                                // as they are.
                                GetSelModel().moveLeadSelectionIndex(0);
                            }
                            else // VK_END
                            {
                                GetSelModel().moveLeadSelectionIndex(GetModel().getSize() - 1);                                
                            }
                        }
                        else
                        {
                            if (nKeyCode == KeyEvent.VK_HOME)
                            {
                                GetSelModel().setSelectionInterval(0, 0);
                            }
                            else // VK_END
                            {
                                GetSelModel().setSelectionInterval(GetModel().getSize() - 1, GetModel().getSize() - 1);
                            }
                        }
                        EnsureVisible(GetSelModel().getLeadSelectionIndex(), 0);
                    }
                    rEvent.consume();
                }
                break;
            }

            default:
            {
                // Only keys pressed without Shift, Ctrl, Alt or Meta start a type-ahead search.
                // Keys held with modifiers go to the navigation branch.
                if (rEvent.getModifiers() == 0)
                {
                    // keys that never start a type-ahead search;
                    // Integer.MIN_VALUE marks the end of the list

                    boolean bDoSearch = true;
                    int[] anExcludeInSearch = 
                            {
                                KeyEvent.VK_F1, KeyEvent.VK_F2, KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8, KeyEvent.VK_F9, KeyEvent.VK_F10, KeyEvent.VK_F11, KeyEvent.VK_F12, KeyEvent.VK_INSERT, KeyEvent.VK_DELETE,
                                KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP, KeyEvent.VK_PAGE_DOWN,
                                KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN,
                                KeyEvent.VK_ENTER, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_CAPS_LOCK, KeyEvent.VK_TAB, KeyEvent.VK_ESCAPE,
                                KeyEvent.VK_PRINTSCREEN, KeyEvent.VK_SCROLL_LOCK, KeyEvent.VK_PAUSE, KeyEvent.VK_NUM_LOCK, Integer.MIN_VALUE
                            
                            };

                    // Scans the exclusion list up to the sentinel. A match turns the search off
                    // for this key.
                    for (int nIdx = 0; nIdx < anExcludeInSearch.length; nIdx++)
                    {
                        int nExcludedKeyCode = anExcludeInSearch[nIdx];
                        if (nExcludedKeyCode == nKeyCode || nExcludedKeyCode == Integer.MIN_VALUE)
                        {
                            if (nExcludedKeyCode == nKeyCode)
                            {
                                bDoSearch = false;
                            }

                            break;
                        }
                    }

                    
                    if (bDoSearch)
					{
                        StringBuilder sbTemp = new StringBuilder();
                        sbTemp.append(rEvent.getKeyChar());
                        String sKey = sbTemp.toString();

                        long nDateNow = System.currentTimeMillis();
                        // The sort column decides which column's text is matched. A negative value
                        // resets the search instead.
                        int nSortColumn = m_jTableSorter.GetSortModelCol();

                        if (sKey != null && !sKey.isEmpty() && nSortColumn >= 0)
                        {
                            int nStartSearch = GetSelModel().getLeadSelectionIndex();

                            // A gap of more than 750 ms starts a new string, searched from the row
                            // after the lead. A quicker key is appended, and the search starts at
                            // the lead itself, so a longer prefix can still match the current row.
                            // For example, "r" at 0 ms selects "readme", then "e" at 300 ms
                            // searches "re" starting at "readme" and keeps it.
                            long nApparentTypingSpeed = nDateNow - m_nDateLastSearch;

                            if (nApparentTypingSpeed > 750L)
                            {
                                m_sSearchStr = sKey;

                                // if no item is selected, we want to search from first item -- not second
                                if (nStartSearch >= 0)
                                {
                                    nStartSearch++;
                                }
                            }
                            else
                            {
                                m_sSearchStr += sKey;
                            }
                            m_nDateLastSearch = nDateNow;

                            // search from victim item to end
                            if (!ItemSearch(m_sSearchStr, nSortColumn, nStartSearch, GetModel().getRowCount()))
                            {
                                // search from start to victim item
                                if (nStartSearch > 0)
                                {
                                    // Wraps round to the rows before the start point. This runs
                                    // only when the start is past row 0, because otherwise the
                                    // first pass already covered every row.
                                    ItemSearch(m_sSearchStr, nSortColumn, 0, nStartSearch);
                                }
                            }
                        }
                        else
                        {
                            // Clears the search state, so the next key starts a fresh string.
                            m_sSearchStr = "";
                            m_nDateLastSearch = 0;
                        }
                    }
                }
                else
                {
                    // with modifiers, handle Ctrl+End/Home/PgUp/PgDn in the details view

                    // 35 end
                    // 36 home

                    // 33 pgup
                    // 34 pgdn

                    if (GetView() == 3)
                    {
                        // Ctrl+Home and Ctrl+End go to the first and last row, and Ctrl+PgUp and
                        // Ctrl+PgDn move a page through CalcLeadSelectionIndex. Only the lead
                        // moves. Other Ctrl keys leave the value at -1.
                        int nLeadIndex = -1;

                        if (rEvent.isControlDown())
                        {
                            if (nKeyCode == KeyEvent.VK_END)
                            {                    
                            	nLeadIndex = GetModel().getSize() - 1;
                            }
                            else if (nKeyCode == KeyEvent.VK_HOME)
                            {
                                nLeadIndex = 0;
                            }
                            else if(nKeyCode == KeyEvent.VK_PAGE_DOWN || nKeyCode == KeyEvent.VK_PAGE_UP)
                            {                       
                                boolean bUp = false;
  
                                if (nKeyCode == KeyEvent.VK_PAGE_UP)
                                {
                                   bUp = true; 
                                }

                                nLeadIndex = CalcLeadSelectionIndex(bUp);                                
                            }

                            // An out-of-range result, such as -1 from getSize() - 1 on an empty
                            // model, leaves the event unconsumed, so the table's own bindings
                            // still get it.
                            if (nLeadIndex >= 0 && nLeadIndex < GetModel().getSize())
                            {
                                rEvent.consume();
                                GetSelModel().moveLeadSelectionIndex(nLeadIndex);
                                
                                EnsureVisible(nLeadIndex, m_jTableSorter.GetSortModelCol());                            
                            }
                        }
                    }
                }
            }
        }
    }

	public void keyReleased(KeyEvent jEvent)
	{
    }

    public int GetView()
    {
        return m_nCurView;
    }

	public void stateChanged(ChangeEvent rChangeEvent)
	{
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.stateChanged -->");
        }

        // Any viewport change, such as scrolling or resizing, hides the editor, unless OnRename
        // has just suppressed this one change.
        if (m_bStateChangeHideEditor && m_jCellEditor != null)
        {
            m_jCellEditor.HideEditor(false);
        }

        // The suppression covers only one change. The next scroll hides the editor as usual.
        m_bStateChangeHideEditor = true;

        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.stateChanged <--");
        }
    }

    public int GetNumOfFiles()
    {
        return GetModel().getRowCount();
    }

    public int GetNumOfSelectedFiles()
    {
        // Counts rows from the table. Because the selection model is shared, this also counts the
        // selection made in a list view.
        return GetTable().getSelectedRowCount();
    }

    // set a listener which gets an action event whenever the model
    // or the selection changes.

    public void SetOnUpdateListener(ActionListener jListener)
    {
        m_jOnUpdateListener = jListener;
    }

    private void SendUpdateActionEvent()
    {
        if (m_jOnUpdateListener != null)
        {
            // The listener always receives a null event, so it must read the panel's state rather
            // than the event.
            m_jOnUpdateListener.actionPerformed(null);
        }
    }

	public void valueChanged(ListSelectionEvent rListSelEvent)
	{
        // Selection changes refresh both the update listener and the status text.
        SendUpdateActionEvent();
        PostStatusInfo();
    }

    public void tableChanged(TableModelEvent rTableChangedEvent)
    {
        // only notify once a display file has been set on the model

        if (GetModel() != null)
        {
            // Notifications begin only after the model has had its first display file.
            if (GetModel().IsFirstDisplayFileSet())
            {
                SendUpdateActionEvent();
            }
        }
        // Repaints only the first changed row. Negative indexes, such as the header-row marker,
        // are ignored by RepaintRow.
        RepaintRow(rTableChangedEvent.getFirstRow());
    }

	public void intervalAdded(ListDataEvent jEvent)
    {
        SendUpdateActionEvent();
    }

    public void intervalRemoved(ListDataEvent jEvent)
    {
        SendUpdateActionEvent();
    }

    public void contentsChanged(ListDataEvent jEvent)
    {
        if (GetModel() != null)
        {
            // as in tableChanged(), only notify once a display file has been set

            if (GetModel().IsFirstDisplayFileSet())
            {
                SendUpdateActionEvent();
            }
        }
        
        // Repaints only the first index of the changed range.
        RepaintRow(jEvent.getIndex0());
    }

	public void RequestFocus()
	{
        // Focus goes to whichever of the table and the list is showing.
        if (m_nCurView == 3)
        {
            if (GetTable() != null)
            {
                GetTable().requestFocus();
            }
        }
        else
        {
			if (GetList() != null)
            {
                GetList().requestFocus();
            }
        }
    }

    private void SelectAll()
	{
		// Selecting through the table selects in the shared model, so the list shows the same
		// rows.
		GetTable().selectAll();
    }

    private void InvertSelection()
	{
		// Each row's state is flipped, then the lead held before the loop is put back. For
		// example, with rows 1 and 3 of 0 to 4 selected, rows 0, 2 and 4 end up selected.
		int nLeadIdx = GetSelModel().getLeadSelectionIndex();

		for (int nRow = 0; nRow < GetTable().getRowCount(); nRow++)
        {
			if (GetSelModel().isSelectedIndex(nRow))
            {
				GetSelModel().removeSelectionInterval(nRow, nRow);
            }
			else
            {
				GetSelModel().addSelectionInterval(nRow, nRow);
            }
        }

		GetSelModel().moveLeadSelectionIndex(nLeadIdx);
    }

    private String GetLeadSelectionAbsPath()
	{
        // Returns null when there is no lead or no file at the lead row.
        String sAbsPath = null;
		int nSelLeadRow = GetSelModel().getLeadSelectionIndex();
		CFile fFile = GetModel().GetFileAt(nSelLeadRow);
		if (fFile != null)
        {
			sAbsPath = fFile.GetAbsFileName();
		}
		
        return sAbsPath;
    }

    private void SetLeadSelection(String sLeadSelAbsPath, int nPrevLeadSelIdx)
	{
		// Finds the lead's new row by file path. If that file is gone, it uses the first selected
		// row at or after the old lead index; failing that, the lowest selected row; otherwise the
		// lead stays unset. Nothing happens without a path or with an old index below 0. For
		// example, if the lead was row 4 and is now missing, with rows 5 and 7 selected, the lead
		// becomes 5.
		if ((sLeadSelAbsPath != null) && !sLeadSelAbsPath.isEmpty() && nPrevLeadSelIdx > -1)
        {
			int nLeadSelIdx = GetModel().GetRowIndex(sLeadSelAbsPath);
			int nFileCount = GetModel().getRowCount();

			if (nLeadSelIdx < 0 || nLeadSelIdx >= nFileCount)
            {
				for (int nNextIdx = nPrevLeadSelIdx; nNextIdx < nFileCount; nNextIdx++)
                {
					if (GetSelModel().isSelectedIndex(nNextIdx))
                    {
						nLeadSelIdx = nNextIdx;
						break;
					}
				}
			}

            if (nLeadSelIdx < 0 || nLeadSelIdx >= nFileCount)
            {
                int nMinSelIdx = GetSelModel().getMinSelectionIndex();
                if (nMinSelIdx >= 0 && nMinSelIdx < nFileCount)
                {
                    nLeadSelIdx = nMinSelIdx;
                }
            }

            if (nLeadSelIdx >= 0 && nLeadSelIdx < nFileCount)
            {
                GetSelModel().moveLeadSelectionIndex(nLeadSelIdx);
            }
        }	
    }

    private String[] GetSelectedAbsPaths()
    {
        return GetSelectedAbsPaths(null);
    }

    private String[] GetSelectedAbsPaths(String sExcludePath)
	{
        // Reads the rows selected in the view that is showing. The result has one slot per
        // selected row. Slots for the excluded path, or for rows with no file, stay null, and
        // SetSelectedAbsPaths skips them.
        int[] anSelRows = null;

		if (GetView() == 3)
        {
			anSelRows = GetTable().getSelectedRows();
        }
		else
        {
			anSelRows = GetList().getSelectedIndices();
        }

        String[] asSelAbsPaths = new String[anSelRows.length];

		for (int nIdx = 0; nIdx < anSelRows.length; nIdx++)
        {
			int nSelRow = anSelRows[nIdx];
			CFile fNextFile = GetModel().GetFileAt(nSelRow);
			if (fNextFile != null)
            {
				String sAbsPath = fNextFile.GetAbsFileName();
                if (sExcludePath == null || !sExcludePath.equals(sAbsPath))
                {                
                    asSelAbsPaths[nIdx] = sAbsPath;
                }
            }
        }

        return asSelAbsPaths;
    }

    private void SetSelectedAbsPaths(String[] asSelAbsPaths)
	{
		// Adds each path's current row to the selection without clearing it first. Null entries
		// and paths no longer in the model are skipped.
		for (int nIdx = 0; nIdx < asSelAbsPaths.length; nIdx++)
        {
            String sAbsPath = asSelAbsPaths[nIdx];
            if (sAbsPath != null)
            {
                int nSelRow = GetModel().GetRowIndex(sAbsPath);
                if(nSelRow > -1 && nSelRow < GetModel().getRowCount())
                {
                    GetSelModel().addSelectionInterval(nSelRow, nSelRow);
                }
            }
        }
    }

    private void OnRename()
	{
        // Renames the lead row, which is the item with the caret.
        if (GetSelModel() != null)
        {
            int nSelIdx = GetSelModel().getLeadSelectionIndex();
            OnRename(nSelIdx);
        }        
    }

    private void OnRename(int nRow)
	{	
        //rename currently selected item

        Rectangle rScreenCoords = null;
        // Makes nRow the lead, scrolls it into view, asks the active renderer for the editor
        // rectangle, and shows the editor over the cell. Nothing is shown when the row has no file
        // or the rectangle has zero width or height.
        CFile fCellFile = null;

        if (GetSelModel() != null)
        {
            GetSelModel().moveLeadSelectionIndex(nRow);
        }
        if (GetModel() != null)
        {
            fCellFile = GetModel().GetFileAt(nRow);
        }
      
        EnsureVisible(nRow, 0);

        JComponent rCellRenderer = null;

        CRhinoProperties rUserProps = GetUserProperties();
        if (rUserProps != null)
        {
            // The "ConfirmFileReadOnly" setting, default true, decides whether the editor warns
            // before a read-only file is renamed.
            Boolean bPromptReadOnly = rUserProps.GetValueBool("ConfirmFileReadOnly", true);
            if (bPromptReadOnly != null)
            {
                m_jCellEditor.SetWarnOnReadOnly(bPromptReadOnly.booleanValue());
            }
        }

        if (m_nCurView == 3)
        {
            // The name is model column 0. Converting it to a view index keeps rename working after
            // the columns are reordered.
            int nViewCol = GetTable().convertColumnIndexToView(0);
            rCellRenderer = (JComponent) GetTable().getCellRenderer(nRow, nViewCol);
        }
        else
        {
            rCellRenderer = (JComponent) GetList().getCellRenderer();
        }

        if (rCellRenderer instanceof CFileListCellImageRenderer)
        {
            CFileListCellImageRenderer rRenderer = (CFileListCellImageRenderer)rCellRenderer;
            
            // calculate size of editor
            rScreenCoords = rRenderer.GetEditorRect(GetList(), nRow);
        }
        else if(rCellRenderer instanceof CFileListCellRenderer)
        {
            CFileListCellRenderer rRenderer = (CFileListCellRenderer)rCellRenderer;

            // calculate size of editor
            rScreenCoords = rRenderer.GetEditorRect(GetList(), nRow);
        }
        else if (rCellRenderer instanceof CFileTableCellRenderer)
        {
            CFileTableCellRenderer rRenderer = (CFileTableCellRenderer)rCellRenderer;

            // calculate size of editor
            int nViewCol = GetTable().convertColumnIndexToView(0);
            rScreenCoords = rRenderer.GetEditorRect(GetTable(), nViewCol, nRow);
        }
        else
        {
            if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, CellRenderer wrong class type");
            }
        }

        // A missing file or rectangle, for example a lead of -1, leaves the editor hidden.
        if (fCellFile != null && rScreenCoords != null)
        {    
            if (rScreenCoords.width > 0 && rScreenCoords.height > 0)            
            {
                if (DEBUG)
                {
                    System.out.println(String.format("Show CellEditor at (%s)", rScreenCoords.toString()));
                }

                if (m_jCellEditor != null)
                {
                    if (DEBUG_TRACE_METHODS)
                    {
                        System.out.println("CFilePanel.ShowEditor -->");
                    }

                    // keep the next viewport state change from hiding the editor again

                    m_bStateChangeHideEditor = false;

                    m_jCellEditor.ShowEditor(   rScreenCoords.x, 
                                                rScreenCoords.y, 
                                                rScreenCoords.width, 
                                                rScreenCoords.height, 
                                                fCellFile);

                    if (DEBUG_TRACE_METHODS)
                    {
                        System.out.println("CFilePanel.ShowEditor <--");
                    }
                }
                else if (CRhinoMainPanel.GetDebugLogger() != null)
                {
                    CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, m_jCellEditor = null");
                }
            }
        }
    }

    public ArrayList<CFile> GetSelectedFiles()
    {
        // Lists the files of the selected table rows in ascending row order. The selection is
        // shared, so this also covers list views. The list is empty when nothing is selected and
        // null only when the table is missing.
        ArrayList<CFile> afSelFiles = null;

        if (GetTable() != null)
        {
            int[] anSelRows = GetTable().getSelectedRows();
            if(anSelRows != null)
            {
                CFile fNextFile = null;
                afSelFiles = new ArrayList<CFile>(anSelRows.length);
                                
                for (int nIdx = 0; nIdx < anSelRows.length; nIdx++)
                {
                    int nSelRow = anSelRows[nIdx];
                    fNextFile = GetModel().GetFileAt(nSelRow);
                    if (fNextFile != null)
                    {
                        afSelFiles.add(fNextFile);
                    }
                }
            }
        }
        return afSelFiles;
    }

    public Point ConvertPoint(Point pt, Component jComp)
    {
        // Converts a point from the showing component's coordinates into jComp's coordinates.
        Point ptRet = pt;
        if (m_nCurView == 3)
        {
            ptRet = SwingUtilities.convertPoint(GetTable(), pt, jComp);
        }
        else
        {
            ptRet = SwingUtilities.convertPoint(GetList(), pt, jComp);
        }

        return ptRet;
    }

    public void mouseDragged(MouseEvent rMouseEvent)
    {
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("mouseDragged");
        }

        // Handles only right-button drags; left-button drags go through Swing's drag support. The
        // drag starts once the pointer has moved more than 5 px on either axis from a press on a
        // selected row. For example, a press at (10,10) and a drag to (13,17) starts it, because
        // the y distance is 7. The source is marked with DND_KEY_RIGHT_CLICK before the export.
        if (m_FirstMouseEvent != null && SwingUtilities.isRightMouseButton(rMouseEvent))
        {
            Object rSourceObj = rMouseEvent.getSource();
            if (rSourceObj instanceof JComponent)
            {
                JComponent rSource = (JComponent) rSourceObj;

                // check if user clicked inside a row
                int nRow = GetRowAtPoint(m_FirstMouseEvent.getPoint());
                // A press on blank space or on an unselected row never starts a right-button drag.
                if (!IsValidRow(nRow) || !GetSelModel().isSelectedIndex(nRow))
                {
                    if (DEBUG)
                    {
                        System.out.println("Cancel drag b/c mousePressed row was not selected.");
                    }
                    return;
                }

                // initiate rightclick drag, marking the source component
                // with a client property so the drop can show the drop menu

                rMouseEvent.consume();

				int nAction = TransferHandler.COPY;
				{
					int dXExtent = rMouseEvent.getX() - m_FirstMouseEvent.getX();
					dXExtent = Math.abs(dXExtent);

					int dYExtent = rMouseEvent.getY() - m_FirstMouseEvent.getY();
					dYExtent = Math.abs(dYExtent);

					if (dXExtent > 5 || dYExtent > 5)
					{
						rSource.putClientProperty(DND_KEY_RIGHT_CLICK, true);
						
						TransferHandler rHandler = rSource.getTransferHandler();
						if (rHandler != null)
						{
							// Exporting with the original press event makes the drag begin where
							// the button went down.
							rHandler.exportAsDrag(rSource, m_FirstMouseEvent, nAction);
						}
						
						// Clearing the press stops later motion events of the same gesture from
						// exporting a second drag.
						m_FirstMouseEvent = null; // prevent drag from occurring multiple times...
					}			
				}
            }
        }
    }

	public void mouseMoved(MouseEvent e)
	{
	}

    /**
     * -1 when no row is under the point (the list's nearest cell is not taken for blank space).
     */
    private int GetRowAtPoint(Point pt)
    {
        int nRow = -1;
        if (m_nCurView == 3)
        {
            nRow = GetTable().rowAtPoint(pt);
        }
        else
        {
            nRow = GetList().locationToIndex(pt);
            // locationToIndex returns the nearest cell even for points in blank space, so the cell
            // bounds must actually contain the point.
            if (nRow > -1 && !GetList().getCellBounds(nRow, nRow).contains(pt))
            {
                nRow = -1;
            }
        }

        return nRow;
    }

    private boolean IsValidRow(int nRow)
    {
        // True only for 0 to size - 1. For example, in a 5-row model, 5 and -1 are both invalid.
        boolean bValid = false;
        if (nRow > -1 && nRow < GetModel().getSize())
        {
            bValid = true;
        }

        return bValid;
    }

    private void PrintEvent(DropTargetDragEvent jEvent)
    {
        // Debug dump of a drag event: its action, its flavors and the data for the first supported
        // flavor. Any failure while reading the data prints only a short note.
        System.out.println(String.format("\tDropTargetDragEvent - %s", jEvent.toString()));
        System.out.println(String.format("\tDropTargetDragEvent.Source - %s", jEvent.getSource().toString()));
        System.out.println(String.format("\tDropTargetDragEvent.DropAction - %d", jEvent.getDropAction()));
        System.out.println(String.format("\tDropTargetDragEvent.CurDataFlavors - %s", jEvent.getCurrentDataFlavors().toString()));

        Transferable jTrans = jEvent.getTransferable();
        System.out.println(String.format("\tDropTargetDragEvent.Transferable - %s", jEvent.getTransferable().toString()));
        System.out.println(String.format("\tDropTargetDragEvent.Transferable.DataFlavors - %s", jTrans.getTransferDataFlavors().toString()));
        
        try
        {
            DataFlavor jSupportedDataFlavor = null;
            for (int nIdx = 0; nIdx < jEvent.getCurrentDataFlavors().length; nIdx++)
            {
                DataFlavor jNextDataFlavor = jEvent.getCurrentDataFlavors()[nIdx];

                System.out.println(String.format("\tDropTargetDragEvent.CurDataFlavor[%d] - %s", nIdx, jNextDataFlavor.toString()));
                if (jTrans.isDataFlavorSupported(jNextDataFlavor))
                {
                    jSupportedDataFlavor = jNextDataFlavor;
                    break;
                }
            }

            System.out.println(String.format("\tDropTargetDragEvent.Transferable.TransferData - %s", jTrans.getTransferData(jSupportedDataFlavor)));
        }
        catch (Exception e)
        {
            System.out.println("\t\tfailed to get transferData");
        }
    }

    private void PrintEvent(DropTargetDropEvent jEvent)
    {
        System.out.println(String.format("\tDropTargetDropEvent - %s", jEvent.toString()));
        System.out.println(String.format("\tDropTargetDropEvent.Source - %s", jEvent.getSource().toString()));
        System.out.println(String.format("\tDropTargetDropEvent.DropAction - %d", jEvent.getDropAction()));
        System.out.println(String.format("\tDropTargetDropEvent.CurDataFlavors - %s", jEvent.getCurrentDataFlavors().toString()));

        Transferable jTrans = jEvent.getTransferable();
        System.out.println(String.format("\tDropTargetDropEvent.Transferable - %s", jEvent.getTransferable().toString()));
        System.out.println(String.format("\tDropTargetDropEvent.Transferable.DataFlavors - %s", jTrans.getTransferDataFlavors().toString()));
         
        try
        {
            DataFlavor jSupportedDataFlavor = null;
            for (int nIdx = 0; nIdx < jEvent.getCurrentDataFlavors().length; nIdx++)
            {
                DataFlavor jNextDataFlavor = jEvent.getCurrentDataFlavors()[nIdx];

                System.out.println(String.format("\tDropTargetDropEvent.CurDataFlavor[%d] - %s", nIdx, jNextDataFlavor.toString()));
                if (jTrans.isDataFlavorSupported(jNextDataFlavor))
                {
                    jSupportedDataFlavor = jNextDataFlavor;
                    break;
                }
            }

            // This debug helper also accepts the drop. A drop event's data can be read only after
            // acceptDrop.
            jEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

            if (jTrans.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                List afList = (List)jTrans.getTransferData(DataFlavor.javaFileListFlavor);
                System.out.println(String.format("\tDropTargetDropEvent.Transferable.TransferData - %s", afList.toString()));
            }
            else
            {
                System.out.println(String.format("\tDropTargetDropEvent.Transferable.TransferData - %s", jTrans.getTransferData(jSupportedDataFlavor)));
            }
        }
        catch (Exception e)
        {
            if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Warning(String.format("EXCEPTION:  something failed (%s)", e.getMessage()));
            }
        }
    }

    private int GetDropAction(DropTargetEvent rTargetEvent)
    {
        // called from DropListener in dragEnter(), dragOver(), drop()

        int nDropAction = DnDConstants.ACTION_NONE;

        // Returns the action of a drag or drop event. For null or any other event type it returns
        // ACTION_NONE.
        if (rTargetEvent != null)
        {
            if (rTargetEvent instanceof DropTargetDragEvent)
            {
                DropTargetDragEvent rDragEvent = (DropTargetDragEvent) rTargetEvent;
                nDropAction = rDragEvent.getDropAction();
            }

            else if (rTargetEvent instanceof DropTargetDropEvent)
            {
                DropTargetDropEvent rDropEvent = (DropTargetDropEvent) rTargetEvent;
                nDropAction = rDropEvent.getDropAction();  
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parms");
        }

        return nDropAction;
    }

    private Transferable GetTransferable(DropTargetEvent rTargetEvent)
    {
        // called from DropListener in dragEnter(), dragOver(), drop()

        Transferable rTransferable = null;

        // Returns the transferable of a drag or drop event, or null for null and other event
        // types.
        if (rTargetEvent != null)
        {
            if (rTargetEvent instanceof DropTargetDragEvent)
            {
                DropTargetDragEvent rDragEvent = (DropTargetDragEvent) rTargetEvent;
                rTransferable = rDragEvent.getTransferable();
            }

            else if (rTargetEvent instanceof DropTargetDropEvent)
            {
                DropTargetDropEvent rDropEvent = (DropTargetDropEvent) rTargetEvent;
                rTransferable = rDropEvent.getTransferable();    
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parms");
        }

        return rTransferable;
    }

    /**
     * Picks the program's own flavor, else the Java file list, when the transferable supports it.
     * Returns null when neither is supported.
     */
    private DataFlavor GetAcceptedDataFlavor(DropTargetEvent rTargetEvent)
    {
        // called from DropListener in dragEnter(), dragOver(), drop()

        DataFlavor rRetDataFlavor = null;

        if (rTargetEvent != null)
        {
            Transferable rTransferable = GetTransferable(rTargetEvent);
            DataFlavor[] aCurDataFlavors = null;

            if (rTargetEvent instanceof DropTargetDragEvent)
            {
                DropTargetDragEvent rDragEvent = (DropTargetDragEvent) rTargetEvent;
                aCurDataFlavors = rDragEvent.getCurrentDataFlavors();
            }

            else if (rTargetEvent instanceof DropTargetDropEvent)
            {
                DropTargetDropEvent rDropEvent = (DropTargetDropEvent) rTargetEvent;
                aCurDataFlavors = rDropEvent.getCurrentDataFlavors();
            }

            // Needs both the transferable and the current flavor list. A DropTargetEvent that is
            // neither a drag nor a drop event leaves the flavor list null.
            if (rTransferable != null && aCurDataFlavors != null)
            {
                // the program's own flavor first, then the Java file list
                for (DataFlavor rNextDataFlavor : new DataFlavor[] {CDragDropTransferable.DATA_FLAVOR_CUSTOM, DataFlavor.javaFileListFlavor})
                {
                    if (rTransferable.isDataFlavorSupported(rNextDataFlavor))
                    {
                        rRetDataFlavor = rNextDataFlavor;
                        break;
                    }
                }
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  DropTarget event is wrong class type");
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parms");
        }

        return rRetDataFlavor;
    }

    private boolean AcceptTarget(DropTargetEvent rTargetEvent)
    {
        // called from DropListener in dragEnter(), dragOver(), drop()

        boolean bAccept = false;

        // Accepts only while a folder is displayed, the data offers one of the two supported
        // flavors, and the action is neither LINK nor NONE. dragEnter, dragOver and drop all use
        // this same test.
        if (rTargetEvent != null)
        {
            CFile fDisplayFile = GetDisplayFile();
            if (fDisplayFile != null)
            {             
                Transferable rTransferable = GetTransferable(rTargetEvent);
                int nDropAction = GetDropAction(rTargetEvent);
                DataFlavor rAcceptedDataFlavor = GetAcceptedDataFlavor(rTargetEvent);

                if (rTransferable != null)
                {
                    if (rAcceptedDataFlavor != null)
                    {
                        if (nDropAction != DnDConstants.ACTION_LINK && nDropAction != DnDConstants.ACTION_NONE)
                        {
                            bAccept = true;
                        }
                    }                    
                }
                else if (CRhinoMainPanel.GetDebugLogger() != null)
                {
                    CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rTransferable == null");        
                }
            }
        }

        return bAccept;
    }

    private CDragDropInfo GetTransferData(DropTargetEvent rTargetEvent)
    {
        // called from DropListener in dragEnter(), dragOver(), drop()

        CDragDropInfo rInfo = null;

        // Returns the program's own drag info. It is null for plain file lists, for read failures
        // (printed only in debug mode) and for data of any other type.
        if (rTargetEvent != null)
        {
            Transferable rTransferable = GetTransferable(rTargetEvent);
            DataFlavor rAcceptedDataFlavor = GetAcceptedDataFlavor(rTargetEvent);

            if (rTransferable != null && rAcceptedDataFlavor != null)
            {
                Object rTransferData = null;
                if (rTransferable.isDataFlavorSupported(CDragDropTransferable.DATA_FLAVOR_CUSTOM))
                {
                    try
                    {
                        rTransferData = rTransferable.getTransferData(CDragDropTransferable.DATA_FLAVOR_CUSTOM);
                    }
                    catch (Exception ex)
                    {
                        if (DEBUG)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                if (rTransferData != null)
                {
                    if (rTransferData instanceof CDragDropInfo)
                    {
                        rInfo = (CDragDropInfo) rTransferData;
                    }
                }
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  DropTarget event is wrong class type");
            }
        }

        return rInfo;
    }

	public void dragEnter(DropTargetDragEvent rTargetEvent)
	{
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.dragEnter");
        }

        // Clears any drop-row highlight left over from an earlier drag before the new one is
        // judged.
        ResetDropRow(true);

        if (AcceptTarget(rTargetEvent))
        {
            rTargetEvent.acceptDrag(rTargetEvent.getDropAction());
        }
        else
        {
            rTargetEvent.rejectDrag();
        }
    }

	public void dragOver(DropTargetDragEvent rTargetEvent)
	{
		if (DEBUG_TRACE_METHODS)
        {       
			System.out.println("CFilePanel.dragOver");
        }

        // track the row under the cursor and repaint the old and new drop rows

        Point ptLoc = rTargetEvent.getLocation();
        // Tracks the row under the pointer in the drop component's "DropRow" client property and
        // repaints both the old and the new row. The target is that row's file, or the displayed
        // folder when the pointer is not on a row. The drag shows a move cursor only when the
        // source folder and the target are both CRemoteFile; otherwise it shows copy.
        int nPrevDropTargetRow = -1;
        int nNextDropTargetRow = -1;
        CFile fDropTargetFile = GetDisplayFile();
        CFileModel rFileModel = null;

        Object objSource = rTargetEvent.getSource();

        if (objSource instanceof DropTarget)
        {
            DropTarget rDropTarget = (DropTarget) objSource;  
            Component rDropComp = rDropTarget.getComponent();
            if (rDropComp instanceof JTable)
            {
                JTable rTable = (JTable) rDropComp;
                // The previous drop row is read before it is replaced, so its highlight can be
                // repainted away.
                Object objVal = rTable.getClientProperty("DropRow");
                if (objVal instanceof Integer)
                {
                    nPrevDropTargetRow = (Integer) objVal;
                }
                nNextDropTargetRow = rTable.rowAtPoint(ptLoc);
              
                TableModel rModel = rTable.getModel();
                if (rModel != null && rModel instanceof CFileModel)
                {
                    rFileModel = (CFileModel) rModel;
                }

                rTable.putClientProperty("DropRow", nNextDropTargetRow);

                RepaintRow(nPrevDropTargetRow);
                RepaintRow(nNextDropTargetRow);
            }
            else if (rDropComp instanceof JList)
            {
                JList rList = (JList) rDropComp;
                Object objVal = rList.getClientProperty("DropRow");
                if (objVal instanceof Integer)
                {
                    nPrevDropTargetRow = (Integer) objVal;
                }
                // GetRowAtPoint treats the point as list coordinates unless view 3 is showing, and
                // returns -1 for blank space.
                nNextDropTargetRow = GetRowAtPoint(ptLoc);

                ListModel rModel = rList.getModel();
                if (rModel != null && rModel instanceof CFileModel)
                {
                    rFileModel = (CFileModel) rModel;
                }

                rList.putClientProperty("DropRow", nNextDropTargetRow);
                
                RepaintRow(nPrevDropTargetRow);
                RepaintRow(nNextDropTargetRow);
            }
        }        

        // The target file falls back to the displayed folder when the pointer is on no valid row.
        if (rFileModel != null)
        {
            if (rFileModel.IsValidRow(nNextDropTargetRow))
            {  
                CFile fTemp = rFileModel.GetFileAt(nNextDropTargetRow);
                if (fTemp != null)
                {
                    fDropTargetFile = fTemp;
                }
            }
        }

        int nShowCursor = DnDConstants.ACTION_NONE;

        boolean bAcceptTarget = AcceptTarget(rTargetEvent);
        
        CDragDropInfo rTransferData = GetTransferData(rTargetEvent);

        if (bAcceptTarget)
        {
            nShowCursor = DnDConstants.ACTION_COPY;

            // Plain file lists carry no CDragDropInfo, so they always show copy. For example,
            // dragging from one CRemoteFile folder onto another shows move.
            if (    rTransferData != null && 
                    rTransferData.GetTransferFrom() instanceof CRemoteFile && fDropTargetFile instanceof CRemoteFile)
            {
                nShowCursor = DnDConstants.ACTION_MOVE;
            }
            rTargetEvent.acceptDrag(nShowCursor);
        }
        else
        {
            rTargetEvent.rejectDrag();
        }
    }

	public void dropActionChanged(DropTargetDragEvent rTargetEvent)
	{
        // Left empty: dragOver recomputes the cursor from the current action on every move.
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.dropActionChanged");
        }
    }

	public void dragExit(DropTargetEvent rTargetEvent)
	{
        if (DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.dragExit");
        }

        // Leaving the component clears the drop-row highlight from both views.
        ResetDropRow(true);
    }
	
	public void drop(DropTargetDropEvent rTargetEvent)
	{
        if(DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.drop");
        }

        // Accepts only when AcceptTarget passes and a flavor is found. The custom flavor yields a
        // CDragDropInfo, while a file list is turned into one whose source is the first file's
        // parent folder. Either way OnDrop chooses the target and runs the transfer.
        boolean bAcceptDrop = AcceptTarget(rTargetEvent);
        DataFlavor rAcceptedDataFlavor = GetAcceptedDataFlavor(rTargetEvent);

        if (bAcceptDrop && rAcceptedDataFlavor != null)
        {
            // files from another program are copied, never moved: the source must not delete them
            rTargetEvent.acceptDrop(rAcceptedDataFlavor.equals(DataFlavor.javaFileListFlavor) ? DnDConstants.ACTION_COPY : rTargetEvent.getDropAction());

            Transferable rTransferable = rTargetEvent.getTransferable();
            if (rTransferable != null)
            {
                if (rAcceptedDataFlavor.equals(CDragDropTransferable.DATA_FLAVOR_CUSTOM))
                {
                    Object rDropData = null;

                    if (rTransferable.isDataFlavorSupported(rAcceptedDataFlavor))
                    {
                        // The wait cursor covers only the data fetch, and is hidden even when the
                        // fetch fails.
                        CRhinoMainPanel.ShowWaitCursor();

                        try
                        {
                            rDropData = rTransferable.getTransferData(rAcceptedDataFlavor);
                        }
                        catch (UnsupportedFlavorException ex)
                        {
                            if (DEBUG)
                            {
                                ex.printStackTrace();
                            }
                        }
                        catch (IOException ex)
                        {
                            if (DEBUG)
                            {
                                ex.printStackTrace();
                            }
                        }

                        CRhinoMainPanel.HideWaitCursor();
                    }
                    if (rDropData instanceof CDragDropInfo)
                    {
                        CDragDropInfo rDropInfo = (CDragDropInfo) rDropData;
                        OnDrop(rTargetEvent, rDropInfo);
                    }
                }
                else if (rAcceptedDataFlavor.equals(DataFlavor.javaFileListFlavor))
                {
                    List afFiles = null;
                    try
                    {
                        afFiles = (List) rTransferable.getTransferData(rAcceptedDataFlavor);
                    }
                    catch (UnsupportedFlavorException ex)
                    {
                        if (DEBUG)
                        {
                            ex.printStackTrace();
                        }
                    }
                    catch (IOException ex)
                    {
                        if (DEBUG)
                        {
                            ex.printStackTrace();
                        }
                    }

                    if (afFiles != null)
                    {
                        CDragDropInfo rDropData = new CDragDropInfo();

                        Iterator itr = afFiles.iterator();
                        while (itr.hasNext())
                        {
                            File fFile = (File) itr.next();
                            if (fFile != null)
                            {
                                // The source folder is taken from the first file alone. Later
                                // files keep that source even when they sit in other folders.
                                if (rDropData.GetTransferFrom() == null)
                                {
                                    rDropData.SetTransferFrom(CLocalFile.CreateFile(fFile.getParentFile()));
                                }
                                rDropData.AddFile(CLocalFile.CreateFile(fFile));
                            }
                        }
                        OnDrop(rTargetEvent, rDropData);
                    }
                }
            }
            // Once accepted, the drop is reported complete even if reading the data failed.
            rTargetEvent.dropComplete(true);
        }
		else
		{
			rTargetEvent.rejectDrop();
        }
    }

    private void ResetDropRow(boolean bRepaint)
	{
        // Repaints the cells of the last drop row in both views, then sets both "DropRow"
        // properties to -1. Passing false only clears the properties.
        if (bRepaint)
        {
            int nTableRow = -1;
            int nListIdx = -1;

            Object rVal = GetTable().getClientProperty("DropRow");
            Integer nVal = CConversionUtils.ConvertToInt(rVal);
            if (CConversionUtils.IsValidInt(nVal))
            {
                nTableRow = nVal.intValue();
            }

            rVal = GetList().getClientProperty("DropRow");
            nVal = CConversionUtils.ConvertToInt(rVal);
            if (CConversionUtils.IsValidInt(nVal))
            {
                nListIdx = nVal.intValue();
            }

            // Repaints table columns 0 to 3, the same four columns the width and order code works
            // with.
            Rectangle rTemp = GetTable().getCellRect(nTableRow, 0, true);
            if (rTemp != null)
            {
                GetTable().repaint(rTemp);
            }
            rTemp = GetTable().getCellRect(nTableRow, 1, true);
            if (rTemp != null)
            {
                GetTable().repaint(rTemp);
            }
            rTemp = GetTable().getCellRect(nTableRow, 2, true);
            if (rTemp != null)
            {
                GetTable().repaint(rTemp);
            }
            rTemp = GetTable().getCellRect(nTableRow, 3, true);
            if (rTemp != null)
            {
                GetTable().repaint(rTemp);
            }

            rTemp = GetList().getCellBounds(nListIdx, nListIdx);
            if (rTemp != null)
            {
                GetList().repaint(rTemp);
            }            
        }

        GetTable().putClientProperty("DropRow", -1);
        GetList().putClientProperty("DropRow", -1);
    }

    private void OnDrop(DropTargetDropEvent jEvent, CDragDropInfo jDropData)
	{
        // The target is the directory row under the pointer. In the table, the pointer must also
        // be over a column; otherwise the target is the displayed folder. For example, dropping
        // onto a plain file row targets the displayed folder. A drop whose source and target have
        // the same path does nothing.
        int nDropAction = jEvent.getDropAction();

        if (jDropData != null)
        {
            Point ptLoc = jEvent.getLocation();

            int nRow = GetRowAtPoint(ptLoc);
            boolean bValidCol = true;

            if (m_nCurView == 3)
            {
                int nCol = GetTable().columnAtPoint(ptLoc);
                if (nCol < 0 || nCol >= GetTable().getColumnCount())
                {
                    bValidCol = false;
                }
            }

			CFile fTransferTo = GetModel().GetFileAt(nRow);
			if (fTransferTo == null || !fTransferTo.IsDirectory() || !bValidCol)
            {
				fTransferTo = GetModel().GetDisplayFile();
            }

            jDropData.SetTransferTo(fTransferTo);

            if (!jDropData.GetTransferFrom().GetAbsFileName().equals(jDropData.GetTransferTo().GetAbsFileName()))
            {
                // A right-button drag shows the copy/move menu at the drop point. Other drags
                // transfer at once.
                if (jDropData.IsRightClick())
                {
                    Object objSource = jEvent.getSource();
                    if (objSource instanceof DropTarget)
                    {
                        DropTarget jDropTarget = (DropTarget) objSource;

                        Component jComp = jDropTarget.getComponent();                    
                        ShowDropMenu(nDropAction, jComp, jEvent.getLocation(), jDropData);
                    }
                }
                else
                {
                    int nAction = TransferHandler.COPY;
                    if (jDropData.GetTransferFrom() instanceof CRemoteFile && jDropData.GetTransferTo() instanceof CRemoteFile)
                    {
                        // remote to remote drops are moves
                        nAction = TransferHandler.MOVE;
                    }

                    CompleteTransfer(nAction, jDropData);
                }
            }
        }
    }

    private void ShowDropMenu(int nDropAction, Component rCompDrop, Point ptCompDrop, CDragDropInfo rTransferData)
    {
        // Builds the copy/move/cancel menu and shows it at the drop point. Copy is left out when
        // both source and target are CRemoteFile. The default item is in bold: Copy when present,
        // otherwise Move. For example, a remote-to-remote drop shows Move (bold), a separator,
        // then Cancel.
        if (rCompDrop != null && rTransferData != null)
        {
            // The text set here is replaced below, once it is known which item is bold.
            JMenuItem rCopyMenuItem = new JMenuItem(CString.LoadString("IDS_DND_COPY_HERE"));
            JMenuItem rMoveMenuItem = new JMenuItem(CString.LoadString("IDS_DND_MOVE_HERE"));
            JMenuItem rCancelMenuItem = new JMenuItem(CString.LoadString("IDS_CANCEL"));

            rCopyMenuItem.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent rEvent)
                        {
                            CompleteTransfer(TransferHandler.COPY, rTransferData);
                        }
                    });
            rMoveMenuItem.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent rEvent)
                        {
                            CompleteTransfer(TransferHandler.MOVE, rTransferData);
                        }
                    });
              
            boolean bBoldCopy = false;

            JPopupMenu rPopMenu = new JPopupMenu();

            rPopMenu.addPopupMenuListener(new PopupMenuListener()
            {
                // Reads the drop row from whichever view is showing, clears the property on both
                // views, and repaints that row, so the highlight goes away when the menu closes.
                private void RepaintDropRow()
                {
                    Object objDropRow = CFilePanel.this.GetTable().getClientProperty("DropRow");

                    if(CFilePanel.this.m_nCurView != 3)
                    {
                            objDropRow = CFilePanel.this.GetList().getClientProperty("DropRow");
                    }

                    int nDropRow = CConversionUtils.ConvertToInt(objDropRow);

                    // Both properties are cleared before repainting, so the renderers draw the row
                    // without the highlight.
                    CFilePanel.this.GetTable().putClientProperty("DropRow", -1);
                    CFilePanel.this.GetList().putClientProperty("DropRow", -1);

                    if (CConversionUtils.IsValidInt(nDropRow))
                    {
                        if (CFilePanel.this.m_nCurView == 3)
                        {
                            for (int nCol = 0; nCol < CFilePanel.this.GetTable().getColumnCount(); nCol++)
                            {
                                Rectangle rRect = CFilePanel.this.GetTable().getCellRect(nDropRow, nCol, true);
                                CFilePanel.this.GetTable().repaint(rRect);
                            }
                        }
                        else
                        {
                            CFilePanel.this.GetList().repaint();
                        }
                    }

                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent rEvent)
                {

                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent rEvent)
                {
                    RepaintDropRow();
                }

                public void popupMenuCanceled(PopupMenuEvent rEvent)
                {
                    RepaintDropRow();
                }

            });

            // The Copy item is added unless both ends are CRemoteFile.
            if (!(rTransferData.GetTransferFrom() instanceof CRemoteFile) || !(rTransferData.GetTransferTo() instanceof CRemoteFile))
            {
                rPopMenu.add(rCopyMenuItem);
                bBoldCopy = true;
            }

            rPopMenu.add(rMoveMenuItem);

            rPopMenu.addSeparator();

            rPopMenu.add(rCancelMenuItem);

            // The strings are loaded again so one of them can be wrapped in the bold HTML
            // template.
            String sCopy = CString.LoadString("IDS_DND_COPY_HERE");
            String sMove = CString.LoadString("IDS_DND_MOVE_HERE");
            if (bBoldCopy)
            {
                sCopy = String.format(HTML_FMT_BOLD, sCopy);
            }
            else
            {
                sMove = String.format(HTML_FMT_BOLD, sMove);
            }
            rCopyMenuItem.setText(sCopy);
            rMoveMenuItem.setText(sMove);

            // ptCompDrop is in the drop component's coordinates, which is why the menu is shown
            // relative to rCompDrop.
            rPopMenu.show(rCompDrop, ptCompDrop.x, ptCompDrop.y);
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parms");
        }
    }

    private void CompleteTransfer(int nDndAction, CDragDropInfo rTransferData)
    {        
        // Hands a copy or move to the source folder's CFile, passing a clone of every dropped
        // file. Whatever happens, the drop-row highlight is cleared at the end.
        if (DEBUG_DND)
        {            
            System.out.println("CompleteTransfer");
            if (nDndAction == TransferHandler.COPY)
            {
                System.out.println("  Copy");
            }
            else if (nDndAction == TransferHandler.MOVE)
            {
                System.out.println("  Move");
            }            
        }

        if (rTransferData != null)
        {
            CFile fTransferFrom = rTransferData.GetTransferFrom();
            CFile fTransferTo = rTransferData.GetTransferTo();
            if (fTransferFrom != null && fTransferTo != null)
            {
                if (DEBUG_DND)
                {            
                    System.out.println("    From: " + fTransferFrom.GetAbsFileName());                
                    System.out.println("    To  : " + fTransferTo.GetAbsFileName());                
                }

                // clone files before transferring...
                ArrayList arTransferList = new ArrayList();
                for (int nIdx = 0; nIdx < rTransferData.GetNumOfFiles(); nIdx++)
                {
                    CFile fDropFile = rTransferData.GetFile(nIdx);
                    if (fDropFile != null)
                    {
                        if (DEBUG_DND)
                        {
                            System.out.println("    File: " + fDropFile.GetAbsFileName());                                            
                        }
                        // Clones are sent to the transfer rather than the CDragDropInfo's own file
                        // objects.
                        arTransferList.add(fDropFile.clone());
                    }
                }
                
                TransferFiles(nDndAction, fTransferFrom, fTransferTo, arTransferList);
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, transfer files are invalid");
            }
        }        

        ResetDropRow(true);
    }

    private void RemoveRow(String sAbsPath)
	{
        // Removes the row for sAbsPath, then reselects the remaining files by path, since removing
        // a row shifts the indexes below it. For example, with rows a, b, c and b, c selected,
        // removing a leaves b at row 0 and c at row 1, both still selected.
        CFileModel rModel = GetModel();
        if (rModel != null)
        {
            String[] asSelAbsPaths = GetSelectedAbsPaths(sAbsPath);

            // remove the row itself from the display
            rModel.RemoveRow(rModel.GetRowIndex(sAbsPath));

            // and restore the remaining selection
            GetSelModel().clearSelection();

            SetSelectedAbsPaths(asSelAbsPaths);
        }
    }

    protected void LoadColWidths(String sKey, String sDef, CRhinoProperties rArchive)
    {
        // Expects exactly four comma-separated entries, where entry i is the width of model column
        // i. Entries that are not valid integers are skipped, and any other entry count is
        // ignored. For example, "120,60,80,150" makes model column 3 150 px wide wherever it is
        // displayed.
        if (rArchive != null)
        {
            String sVals = rArchive.GetValue(sKey, sDef);
            if (sVals != null && !sVals.isEmpty())
            {
                String[] asItems = sVals.split(DELIMITER_COL_WIDTHS);
                if (asItems.length == 4 && GetTable() != null)
                {
                    TableColumnModel rColModel = GetTable().getColumnModel();
                    if (rColModel != null)
                    {
                        for (int nIdx = 0; nIdx < 4; nIdx++)
                        {
                            Integer nWidth = CConversionUtils.ConvertToInt(asItems[nIdx]);
                            if (CConversionUtils.IsValidInt(nWidth))
                            {
                                // Converting the model index to a view index keeps each width with
                                // its column after reordering.
                                int nViewColIdx = GetTable().convertColumnIndexToView(nIdx);
                                TableColumn rCol = rColModel.getColumn(nViewColIdx);
                                if (rCol != null)
                                {
                                    rCol.setPreferredWidth(nWidth);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void SaveColWidths(String sKey, String sDef, CRhinoProperties rArchive)
    {
        // Writes the four preferred widths in model-column order, in the format LoadColWidths
        // reads. The round trip model to view to model gives back nIdx, so slot i always holds
        // model column i's width.
        if (rArchive != null)
        {
            if (GetTable() != null)
            {
                TableColumnModel rColModel = GetTable().getColumnModel();
                if (rColModel != null)
                {
                    int[] anWidths = new int[4];
                    for (int nIdx = 0; nIdx < 4; nIdx++)
                    {
                        int nViewColIdx = GetTable().convertColumnIndexToView(nIdx);
                        int nModelColIdx = GetTable().convertColumnIndexToModel(nViewColIdx);                        

                        TableColumn rCol = rColModel.getColumn(nViewColIdx);
                        if (rCol != null)
                        {
                            anWidths[nModelColIdx] = rCol.getPreferredWidth();
                        }
                    }

                    StringBuilder sWidths = new StringBuilder();
                    for (int nIdx = 0; nIdx < 4; nIdx++)
                    {
                        sWidths.append(Integer.toString(anWidths[nIdx]));
                        if (nIdx + 1 < 4)
                        {
                            sWidths.append(DELIMITER_COL_WIDTHS);
                        }
                    }
                    rArchive.SetValue(sKey, sWidths.toString(), sDef);
                }
            }
        }
    }

    protected void LoadColIndices(String sKey, String sDef, CRhinoProperties rArchive)
    {
        // Entry i names the model column to show at view position i. For each position, the
        // columns from i onward are searched and the matching one is moved to i. For example,
        // "2,0,1,3" moves model column 2 from view 2 to view 0, giving the order 2,0,1,3.
        if (rArchive != null)
        {
            String sVals = rArchive.GetValue(sKey, sDef);
            if (sVals != null && !sVals.isEmpty())
            {
                String[] asItems = sVals.split(DELIMITER_COL_WIDTHS);
                if (asItems.length == 4 && GetTable() != null)
                {
                    TableColumnModel rColModel = GetTable().getColumnModel();
                    if (rColModel != null)
                    {
                        for (int nIdx = 0; nIdx < 4; nIdx++)
                        {
                            if (DEBUG_LOAD_COLS)
                            {
                                System.out.println("--- Table Dump");
                                for (int nTemp = 0; nTemp < 4; nTemp++)
                                {
                                    System.out.println(String.format("    %d, %d", nTemp, GetTable().convertColumnIndexToModel(nTemp)));
                                }
                            }

                            Integer nSavedModelIdx = CConversionUtils.ConvertToInt(asItems[nIdx]);
                            if (CConversionUtils.IsValidInt(nSavedModelIdx))
                            {
                                if (DEBUG_LOAD_COLS)
                                {
                                    System.out.println(String.format("Model idx:  %d should be put at view idx:  %d", nIdx, nSavedModelIdx.intValue()));
                                }
                            }

                            // find the column holding the saved model index and move it to this view position
                            for (int nIdx2 = nIdx; nIdx2 < 4; nIdx2++)
                            {
                                int nModelIdx = GetTable().convertColumnIndexToModel(nIdx2);
                                if (nModelIdx == nSavedModelIdx.intValue())
                                {
                                    GetTable().moveColumn(nIdx2, nIdx);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void SaveColIndices(String sKey, String sDef, CRhinoProperties rArchive)
    {
        // Stores, for each of the four view positions, the model column shown there. This is the
        // format LoadColIndices reads back.
        if (rArchive != null)
        {
            if (GetTable() != null)
            {
                TableColumnModel rColModel = GetTable().getColumnModel();
                if (rColModel != null)
                {
                    int[] anIndices = new int[4];
                    for (int nIdx = 0; nIdx < 4; nIdx++)
                    {
                        int nModelColIdx = GetTable().convertColumnIndexToModel(nIdx);
                        anIndices[nIdx] = nModelColIdx;
                    }

                    StringBuilder sIndices = new StringBuilder();
                    for (int nIdx = 0; nIdx < 4; nIdx++)
                    {
                        sIndices.append(Integer.toString(anIndices[nIdx]));
                        if (nIdx + 1 < 4)
                        {
                            sIndices.append(DELIMITER_COL_WIDTHS);
                        }
                    }
                    rArchive.SetValue(sKey, sIndices.toString(), sDef);
                }
            }
        }
    }

    protected void StartLoadingThumbs(CFile fDisplayFile)
    {
        // Asks the folder to load thumbnails for its files, passing the enclosing CRhinoMainPanel
        // and the user properties.
        if (fDisplayFile != null)
        {
            fDisplayFile.StartLoadingThumbs(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this), GetUserProperties());
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, fDisplayFile = null");
        }
    }

    private void TransferFiles(int nDndAction, CFile fTransferFrom, CFile fTransferTo, ArrayList<CFile> arTransferFiles)
    {
        // The source folder's CFile carries out the copy or move into fTransferTo.
        if (fTransferFrom != null)
        {
            fTransferFrom.TransferFiles(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this), nDndAction, fTransferTo, arTransferFiles);
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, fTransferFrom = null");
        }
    }

    ////////////////////////////
    ////////////////////////////
    //
    // View Accessors
    //
    ////////////////////////////
    ////////////////////////////

    private ListCellRenderer GetListCellRenderer(int nViewMode)
    {
        // Views 0 and 4 use the thumbnail renderer. Views 1 and 2, and any other value, use the
        // plain list renderer.
        ListCellRenderer rRenderer = m_ListCellRenderer;

        if (nViewMode == 4 || nViewMode == 0)
        {
            rRenderer = m_ListThumbRenderer;
        }

        return rRenderer;
    }

    private JViewport GetListViewport()
    {
        return m_ListViewport;
    }

    private JViewport GetTableViewport()
    {
        // Logs an assert message when the table viewport is missing, then returns it anyway.
        if (m_TableViewport == null && CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, m_TableViewport = null");
        }
        return m_TableViewport;
    }

    public JTable GetTable()
    {
        return GetTable(true);
    }

    private JTable GetTable(boolean bShowAssert)
    {
        // Callers that pass false, such as updateUI during construction, get null without the
        // assert message.
        if (m_Table == null && bShowAssert && CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, m_Table = null");
        }

        return m_Table;
    }

    protected JList GetList()
    {
        return GetList(true);
    }

    private JList GetList(boolean bShowAssert)
    {
        if (m_List == null && bShowAssert && CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, m_List = null");
        }

        return m_List;
    }

    protected CFileModel GetModel()
    {
        // Logs when the model is missing. Nearly every method dereferences this result.
        if (m_DataModel == null && CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, m_DataModel = null");
        }

        return m_DataModel;
    }

    private CFileSelModel GetSelModel()
    {
        return m_SelModel;
    }

    public void LoadUpdateInfo(CUpdateInfo rUpdateInfo)
    {
        // Fills the update info with the folder, the row count, the selected-row count and the
        // view number.
        if (rUpdateInfo != null)
        {
            rUpdateInfo.SetDisplayFile(GetDisplayFile());
            rUpdateInfo.SetNumOfRows(GetNumOfFiles());
            rUpdateInfo.SetNumOfSelRows(GetNumOfSelectedFiles());
            rUpdateInfo.SetView(GetView());
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rUpdateInfo = null");
        }
    }

    protected void processEvent(AWTEvent rAWTEvent)
    {
        if (CFilePanel.DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.processEvent -->");
        }

        // Event 2206 copies file attributes into the model's rows. Other CRhinoEvents go to
        // OnEvent without passing to super, so standard AWT listeners never see them. All other
        // events follow the normal AWT path.
        if (rAWTEvent != null)
        {
            switch (rAWTEvent.getID())
            {
                case 2206:
                {
                    if (rAWTEvent instanceof CFileAttrsEvent)
                    {
                        CFileAttrsEvent rFileAttrEvent = (CFileAttrsEvent) rAWTEvent;
                        for (int nIdx = 0; nIdx < rFileAttrEvent.GetFileCount(); nIdx++)
                        {
                            CFile fNext = rFileAttrEvent.GetFile(nIdx);
                            if (fNext != null && GetModel() != null)
                            {
                                // The event's files are matched by absolute path, and their
                                // attributes are copied onto the model's own object for that path
                                // before UpdateFileAttrs runs.
                                int nRowIdx = GetModel().GetRowIndex(fNext.GetAbsFileName());
                                CFile fUpdate = GetModel().GetFileAt(nRowIdx);
                                if (fUpdate != null)
                                {
                                    fUpdate.SetIsReadOnly(fNext.IsReadOnly());
                                    fUpdate.SetIsHidden(fNext.IsHidden());
                                    fUpdate.SetIsArchived(fNext.IsArchived());
                                    fUpdate.SetIsLink(fNext.IsLink());
                                    fUpdate.SetIsNormal(fNext.IsNormal());
                                    fUpdate.UpdateFileAttrs();
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                {
                    if (rAWTEvent instanceof CRhinoEvent)
                    {
                        OnEvent((CRhinoEvent) rAWTEvent);
                    }
                    else
                    {
                        super.processEvent(rAWTEvent);
                    }
                    break;
                }
            }
        }

        if (CFilePanel.DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.processEvent <--");
        }
    }

    public void OnEvent(CRhinoEvent rEvent)
    {
        // Dispatches custom events by id: view changes, rename, selection commands, properties,
        // incoming transfers, focus and status requests, and results from the transfer threads.
        // Unknown ids are ignored.
        if (rEvent != null)
        {
            int nEventID = rEvent.getID();
            switch (nEventID)
            {               
                // Rebuilds the layout while view 4 is showing. Clearing m_bInitialized makes
                // SetView run for the view that is already current.
                case 2202:
                {
                    if (GetView() == 4)
                    {
                        m_bInitialized = false;

                        SetView(4);

                        m_bInitialized = true;
                    }
                    break;
                }
                case 2204:
                {
                    if (GetTable() != null)
                    {
                        GetTable().repaint();
                    }
                    break;
                }
                case 2001:
                {
                    CFile fDisplayFile = GetDisplayFile();
                    if (fDisplayFile != null)
                    {
                        fDisplayFile.NewFolder(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this));
                    }
                    break;
                }
                // A String payload names the file to rename. Its row is selected, then the editor
                // opens. With no such payload, the lead row is renamed instead.
                case 2003:
                {
                    Object rEventObj = rEvent.GetEventObj();
                    if (rEventObj != null && rEventObj instanceof String)
                    {
                        String sAbsFile = (String)rEventObj;
                        if (GetModel() != null)
                        {
                            int nRowIdx = GetModel().GetRowIndex(sAbsFile);
                            GetSelModel().setSelectionInterval(nRowIdx, nRowIdx);
                            OnRename(nRowIdx);
                        }
                    }
                    else
                    {
                        OnRename();
                    }
                    break;
                }
                case 2209:
                {
                    // Focus is requested later, on the event queue, after the current event has
                    // been handled. requestFocus is the fallback when requestFocusInWindow
                    // refuses.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            JComponent rPutFocus = CFilePanel.this.GetList();
                            if (CFilePanel.this.GetView() == 3)
                            {
                                rPutFocus = CFilePanel.this.GetTable();
                            }

                            if (rPutFocus != null)
                            {
                                if (!rPutFocus.requestFocusInWindow())
                                {
                                    rPutFocus.requestFocus();
                                }
                            }
                        }
                    });
                    break;
                }
                case 2020:
                {
                    SelectAll();
                    break;
                }
                case 2021:
                {
                    InvertSelection();
                    break;
                }
                case 2004:
                {
                    CFile fDisplayFile = GetDisplayFile();
                    if (fDisplayFile != null)
                    {
                        ArrayList<CFile> arSelFiles = GetSelectedFiles();
                        fDisplayFile.Properties(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this), arSelFiles);
                    }
                    break;
                }
                // Cycles through the views: 0 to 1, 1 to 2, 3 to 4, 4 to 0, and any other value,
                // including 2, to 3.
                case 2033:
                {
                    int nCurView = GetView();
                    switch (nCurView)
                    {
                        case 0:
                            nCurView = 1;
                            break;
                        case 1:
                            nCurView = 2;
                            break;
                        case 3:
                            nCurView = 4;
                            break;
                        case 4:
                            nCurView = 0;
                            break;
                        default:
                            nCurView = 3;
                            break;
                    }

                    SetView(nCurView);
                    break;
                }
                case 2034:
                {
                    SetView(0);
                    break;
                }
                case 2035:
                {
                    SetView(1);
                    break;
                }
                case 2036:
                {
                    SetView(2);
                    break;
                }
                case 2037:
                {
                    SetView(3);
                    break;
                }
                case 2038:
                {
                    SetView(4);
                    break;
                }
                // The CTransfer's files are copied from its parent folder into the displayed
                // folder. For event 2500, any file whose size exceeds Integer.MAX_VALUE bytes
                // cancels the whole transfer and shows an error dialog.
                case 2500:
                case 2501:
                {
                    Object rSource = rEvent.GetEventObj();
                    if (rSource instanceof CTransfer)
                    {
                        CTransfer rTransfer = (CTransfer) rSource;
                        CFile fParent = rTransfer.GetParent();
                        ArrayList arList = rTransfer.GetFiles();

                        // Starts true, so event 2501 always transfers, and so does event 2500 when
                        // every file is within the limit.
                        boolean bDoTransfer = true;

                        if (nEventID == 2500)
                        {
                            for (Iterator<CFile> itr = arList.iterator(); itr.hasNext();)
                            {
                                CFile fNext = itr.next();
                                if (fNext != null && fNext.GetSize() > Integer.MAX_VALUE)
                                {
                                    // files larger than 2 GB are not transferred
                                    bDoTransfer = false;

                                    JOptionPane.showMessageDialog(SwingUtilities.getAncestorOfClass(CRhinoMainPanel.class, this),
                                                    String.format(  CString.LoadString("IDS_WARNING_MSG_UPLOAD_FILE_TOO_BIG"),
                                                                    "FTP Voyager JV"),
                                                    CString.LoadString("IDS_WARNING_TITLE_UPLOAD_FILE_TOO_BIG"),
                                                    JOptionPane.ERROR_MESSAGE);

                                    break;
                                }
                            }
                        }

                        if (bDoTransfer)
                        {
                            CFile fTransferTo = GetDisplayFile();
                            if (fTransferTo != null)
                            {
                                TransferFiles(TransferHandler.COPY, fParent, fTransferTo, arList);
                            }
                        }
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null)
                    {
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rSource is wrong class type");
                    }
                    break;
                }
                // Focuses the showing component and posts the status text.
                case 2515:
                {
                    if (GetView() == 3)
                    {
                        if (GetTable() != null)
                        {
                            GetTable().requestFocus();
                        }
                    }
                    else
                    {
                        if (GetList() != null)
                        {
                            GetList().requestFocus();
                        }
                    }

                    PostStatusInfo();
                    break;
                }
                case 2519:
                {
                	PostStatusInfo();
                	break;
                }
                // The message's path index picks which from-path was deleted. That absolute path
                // is removed from the displayed folder's file set.
                case 4010:
                {
                    CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();
                    if (rMsg != null)
                    {
                        int nIdx = rMsg.GetPathIndex();

                        CPath rPath = rMsg.GetFromPath(nIdx);
                        if (rPath != null)
                        {
                            // remove the deleted file from the display file
                            String sAbsDeleted = rPath.GetPath();
                            if (sAbsDeleted != null && !sAbsDeleted.isEmpty() && GetDisplayFile() != null)
                            {
                                GetDisplayFile().RemoveFile(sAbsDeleted);   
                            }
                        }
                    }
                    break;
                }
                case 4041:
                {
                    CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();     

                    OnDownloadOK(rMsg);
                    
                    break;
                }
                case 4050:
                {
                    CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();     

                    OnUploadOK(rMsg);
                    
                    break;
                }
                // Compares the folders of the old and new paths after converting to forward
                // slashes. When they differ, the old path's row is removed. When they are the
                // same, this is a rename, and any other row already carrying the new name is
                // removed.
                case 4020: 
                {
                    if (rEvent != null)
                    {
                        CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();       
                        if (rMsg != null)
                        {                        
                            int nIdx = rMsg.GetPathIndex();
                            CPath rFromPath = rMsg.GetFromPath(nIdx);
                            CPath rToPath = rMsg.GetToPath(nIdx);
                            if (rFromPath != null && rToPath != null)
                            {       
                                if (GetModel() != null)
                                {
                                    String sParentFromPath = rFromPath.GetPath();
                                    String sParentToPath = rToPath.GetPath();

                                    sParentFromPath = CString.MakeForwardSlashes(sParentFromPath);
                                    sParentToPath = CString.MakeForwardSlashes(sParentToPath);

                                    sParentFromPath = CString.GetFilePath(sParentFromPath, true);
                                    sParentToPath = CString.GetFilePath(sParentToPath, true);
             
                                    if (!sParentFromPath.equals(sParentToPath))
                                    {                                            
                                        // The file moved out of this folder, so its old row goes.
                                        int nRemoveRow = GetModel().GetRowIndex(rFromPath.GetPath());
                                        GetModel().RemoveRow(nRemoveRow);
                                    }
                                    else
								    {								
									    // renamed within the same folder:
									    // remove any other row that already carries the new name

                                        for (int nRow = GetModel().getSize() - 1; nRow >= 0; nRow--) 
                                        {
									        // The loop runs from the last row down, so removing a
									        // row never shifts the rows still to be checked. For
									        // example, renaming a.txt to b.txt removes an existing
									        // b.txt row whose previous name is not a.txt and keeps
									        // the renamed row.
									        CFile fFile = GetModel().GetFileAt(nRow);
                                            if (fFile != null && fFile.GetAbsFileName().equals(rToPath.GetPath()))
                                            {
											    if (!fFile.GetPrevFileName().equals(rFromPath.GetPath()))
											    {                    
												    // remove old row, keep new row
												    GetModel().RemoveRow(nRow);
											    }
                                            }

									    }
								    }							
                                }
                            }
                        }
                    }
                    break;
                }
                // When the new path's parent is the displayed folder, an entry is added: a local
                // file for a local folder, or a remote directory linked to its folder that is then
                // scrolled into view.
                case 4030:
                {
                    if (rEvent != null)
                    {
                        CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();       
                        if (rMsg != null)
                        {
                            int nIdx = rMsg.GetPathIndex();
                            CPath rToPath = rMsg.GetToPath(nIdx);
                            if (rToPath != null)
                            {
                                String sParentPath = CString.GetFilePath(rToPath.GetPath(), false);
                                
                                CFile fDisplayFile = GetDisplayFile();
                                if (fDisplayFile != null && sParentPath != null)
                                {
                                    if (sParentPath.equals(fDisplayFile.GetAbsFileName()))
                                    {
                                        if (fDisplayFile instanceof CLocalFile)
                                        {
                                            fDisplayFile.AddFile(CLocalFile.CreateFile(rToPath.GetPath()));
                                        }
                                        else if (fDisplayFile instanceof CRemoteFile)
                                        {
                                            CRemoteFile fNewDir = CRemoteFile.CreateFile(rToPath.GetPath(), (CRemoteFile) fDisplayFile);
                                            fNewDir.SetIsDir(true);
                                            fDisplayFile.AddFile(fNewDir);

                                            if (GetModel() != null)
                                            {
                                                EnsureVisible(GetModel().GetRowIndex(fNewDir), 0);
                                            }
                                        }
                                    }
                                }
                            }
                            else if (CRhinoMainPanel.GetDebugLogger() != null)
                            {
                                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rFromPath or rToPath = null");
                            }
                        }
                        else if (CRhinoMainPanel.GetDebugLogger() != null)
                        {
                            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
                        }
                    }
                    else if (CRhinoMainPanel.GetDebugLogger() != null)
                    {
                        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
                    }
                    
                    break;
                }
                // Finds rows named with the new path whose previous name is the old path. A result
                // of 6 removes the row; any other result rolls the rename back with RenameFailed
                // and refreshes the row.
                case 4021:
				{
					if (rEvent != null)
					{   
						CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();
						if (rMsg != null)
						{
							int nIdx = rMsg.GetPathIndex();
							CPath rFromPath = rMsg.GetFromPath(nIdx);
							CPath rToPath = rMsg.GetToPath(nIdx);
							if (rFromPath != null && rToPath != null && GetModel() != null)
							{
								for (int nRow = GetModel().getSize() - 1; nRow >= 0; nRow--)
                                {
									CFile fFile = GetModel().GetFileAt(nRow);
                                    if (fFile != null && fFile.GetAbsFileName().equals(rToPath.GetPath()))
									{
                                        if (fFile.GetPrevFileName().equals(rFromPath.GetPath()))
                                        {
                                            if (rMsg.GetSUResult() == 6)
                                            {
                                                GetModel().RemoveRow(nRow);
                                            }
                                            else
                                            {                                            
                                                fFile.RenameFailed();
                                                GetModel().UpdateRow(fFile);
                                            }
                                        }
									}
								}
							}
						}
					}                    
					break;
				}
                // When the listing is for the displayed remote folder, its first file replaces the
                // matching entry in that folder.
                case 4051:
                {
                    CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();
                    if (rMsg != null)
                    {
                        CFile fListFile = rMsg.GetListFile();
                        if (fListFile.equals(GetDisplayFile()) && GetDisplayFile() instanceof CRemoteFile)
                        {
                            CFile fUpdateFile = fListFile.GetFile(0);
                            if (fUpdateFile != null)
                            {
                                GetDisplayFile().UpdateFile(fUpdateFile);
                            }
                        }
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    private void RepaintSelRows(boolean bDimBackClr)
    {
        // Sets the dim-selection flag on every renderer of the showing view, then repaints the
        // selected rows so the change shows at once.
        int[] anSelRows = null;
        if (GetView() == 3)
        {
            if (GetTable() != null)
            {
                anSelRows = GetTable().getSelectedRows();

                TableColumnModel rColModel = GetTable().getColumnModel();
                if (rColModel != null)
                {
                    for (int nIdx = 0; nIdx < rColModel.getColumnCount(); nIdx++)
                    {
                        TableColumn rColInfo = rColModel.getColumn(nIdx);
                        if (rColInfo != null)
                        {
                            TableCellRenderer rCellRenderer = rColInfo.getCellRenderer();
                            if (rCellRenderer != null && rCellRenderer instanceof CFileTableCellRenderer)
                            {
                                ((CFileTableCellRenderer) rCellRenderer).SetDimSelectionColor(bDimBackClr);    
                            }
                        }
                    }
                }
            }
        }
        else
        {
            if (GetList() != null)
            {
                anSelRows = GetList().getSelectedIndices();
            }
            ListCellRenderer rListRenderer = GetListCellRenderer(GetView());
            if (rListRenderer instanceof CFileListCellRenderer)
            {
                ((CFileListCellRenderer)rListRenderer).SetDimSelectionColor(bDimBackClr);
            }
            else if (rListRenderer instanceof CFileListCellImageRenderer)
            {
                ((CFileListCellImageRenderer)rListRenderer).SetDimSelectionColor(bDimBackClr);
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, unsupported class type.");
            }
        }

        if (anSelRows != null)
        {
            for (int nIdx = 0; nIdx < anSelRows.length; nIdx++)
            {
                int nSelRow = anSelRows[nIdx];
                RepaintRow(nSelRow);
            }
        }
    }

    public void FocusBorderGained(CFocusBorderEvent rFocusBorderEvent)
    {
        // dim the selection color when the parent border reports no focus

        boolean bDimBackClr = false;

        // Dims the selection only when the event comes from this panel's direct parent and reports
        // no focus. Events from any other source undim it.
        if (rFocusBorderEvent != null)
        {
            Container rParent = getParent();
            if (rFocusBorderEvent.getSource() == rParent)
            {
                bDimBackClr = !rFocusBorderEvent.HasFocus();                
            }
        }

        RepaintSelRows(bDimBackClr);       
    }

    public void FocusBorderLost(CFocusBorderEvent rFocusBorderEvent)
    {
        // dim the selection color when the parent border reports no focus

        boolean bDimBackClr = false;

        // Same rule as FocusBorderGained. The flag comes from the event's focus state, not from
        // which of the two methods is called.
        if (rFocusBorderEvent != null)
        {
            Container rParent = getParent();
            if (rFocusBorderEvent.getSource() == rParent)
            {
                bDimBackClr = !rFocusBorderEvent.HasFocus();                
            }        
        }

        RepaintSelRows(bDimBackClr);
    }

    private int CalcLeadSelectionIndex(boolean bUp)
    {
        // Finds the top visible item at point (1,1) of the viewport. For PgDn, a lead above the
        // first item past the page jumps there; otherwise it moves down one page. For PgUp, a lead
        // below the top jumps to the top; otherwise it moves up one page. For example, with 20
        // rows visible, top row 40 and lead 45, PgDn gives 60, and pressing again from 60 gives
        // 80.
        int nLeadSelIndex = -1;

        Dimension dimViewableItemCount = GetViewableItemCount();
        int nTopViewableItem = -1;

        int nCurSelIndex = 0;

        if (GetSelModel() != null)
        {
            nCurSelIndex = GetSelModel().getLeadSelectionIndex();
        }

        Point pt = new Point(1, 1);

        if (GetView() == 3)
        {   
            pt = SwingUtilities.convertPoint(GetTableViewport(), pt , GetTable());
            nTopViewableItem = GetTable().rowAtPoint(pt);
        }
        else
        {
            if (GetListViewport() != null)
            {
                pt = SwingUtilities.convertPoint(GetListViewport(), pt, GetList());
            }

            if (GetList() != null)
            {
                nTopViewableItem = GetList().locationToIndex(pt);
            }
        }

        // A page is the visible row count in the table view, or visible columns times visible rows
        // in the list views.
        int nLastViewIndex = 0;

        if (GetView() == 3)
        {
            // pagedown/up by the number of visible rows

            if (!bUp)
            {
                nLastViewIndex = nTopViewableItem + dimViewableItemCount.height;

                {
                    if (nCurSelIndex < nLastViewIndex)
                    {
                        nLeadSelIndex = nLastViewIndex;
                    }
                    else
                    {
                        nLeadSelIndex = nCurSelIndex + dimViewableItemCount.height;
                    }
                }
            }
            else
            {
                if (nCurSelIndex > nTopViewableItem)
                {
                    nLeadSelIndex = nTopViewableItem;
                }
                else
                {
                    nLeadSelIndex = nCurSelIndex - dimViewableItemCount.height;
                }
            }
        }
        else
        {
            // pagedown/up by the number of visible cells

            if (!bUp)
            {
                nLastViewIndex = nTopViewableItem + (dimViewableItemCount.width * dimViewableItemCount.height);

                {
                    if (nCurSelIndex < nLastViewIndex)
                    {
                        nLeadSelIndex = nLastViewIndex;
                    }
                    else
                    {
                        nLeadSelIndex = nCurSelIndex + (dimViewableItemCount.width * dimViewableItemCount.height);
                    }
                }
            }
            else
            {
                if (nCurSelIndex > nTopViewableItem)
                {
                    nLeadSelIndex = nTopViewableItem;
                }
                else
                {
                    nLeadSelIndex = nCurSelIndex - (dimViewableItemCount.width * dimViewableItemCount.height);
                }
            }
        }

        // Down moves are clamped to the last row and up moves to row 0. For example, in a 50-row
        // table, lead 45 with a 20-row page gives 49.
        if (!bUp)
        {
            if (GetModel() != null && nLeadSelIndex >= GetModel().getSize())
            {
                nLeadSelIndex = GetModel().getSize() - 1;
            }
        }
        else
        {
            if (nLeadSelIndex < 0)
            {
                nLeadSelIndex = 0;
            }
        }
        return nLeadSelIndex;
    }

    private Dimension GetViewableItemCount()
    {
        // Adds cell heights, and in list views cell widths, until the viewport size is reached,
        // and returns the last index the loop reaches. For example, a 100 px viewport with 20 px
        // rows gives 4, and a 300 by 200 list with 100 by 50 cells gives width 2 and height 3.
        Dimension dimViewableItems = new Dimension(-1, -1);

        int nViewportWidth = -1;
        int nViewportHeight = -1;

        int nView = GetView();

        if (nView == 3)
        {
            if (GetTableViewport() != null)
            {
                nViewportWidth = GetTableViewport().getWidth();
                nViewportHeight = GetTableViewport().getHeight();
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTableViewport() = null");
            }
        }
        else
        {
            if (GetListViewport() != null)
            {
                nViewportWidth = GetListViewport().getWidth();
                nViewportHeight = GetListViewport().getHeight();
            }
            else if (CRhinoMainPanel.GetDebugLogger() != null)
            {
                CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTableViewport() = null");
            }
        }

        int nTotalCellWidth = 0;
        int nTotalCellHeight = 0;

        // count the rows that fit into the viewport height
        int nRow = -1;
        while (nTotalCellHeight < nViewportHeight)      
        {
            nRow++;
            if (nView == 3)
            {
                nTotalCellHeight += GetTable().getRowHeight(nRow);
            }
            else
            {
                nTotalCellHeight += GetList().getCellBounds(nRow, nRow).height;
            }
        }

        dimViewableItems.height = nRow;

        // Only list views count cells across. In the table view the width is set to the same value
        // as the height.
        if (nView != 3)
        {
            nRow = -1;

            while (nTotalCellWidth < nViewportWidth)
            {
                nRow++;

                if(nView != 3)
                {
                    nTotalCellWidth += GetList().getCellBounds(nRow, nRow).width;
                }
                else
                {
                    for (int nCol = 0; nCol < 4; nCol++)
                    {
                        nTotalCellWidth += CTableUtils.GetMaxCellWidth(GetTable(), nCol, GetUserProperties());
                    }
                }
            }
        }

        dimViewableItems.width = nRow;

        return dimViewableItems;
    }

    ////////////////////////////
    ////////////////////////////
    //
    // IBaseModelListener Implementation
    //
    ////////////////////////////
    ////////////////////////////

    public void ItemAdded(CBaseModelItemEvent rEvent)
    {
        // Adds a row only for an item whose parent path equals the displayed folder's path. The
        // status text is reposted in every case.
        if (CFilePanel.DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.ItemAdded -->");
        }

		if (rEvent != null)
		{
			CFile fDisplayFile = GetDisplayFile();
			if (fDisplayFile != null)
			{
                String sAbsName = fDisplayFile.GetAbsFileName();
				Object rItem = rEvent.GetItem();
				if (rItem != null && rItem instanceof CFile)
				{
                    CFile fFile = (CFile) rItem;
					String sAbsParent = fFile.GetParentPath(false);
					if (sAbsName.equals(sAbsParent))
					{
						if (GetModel() != null)
                        {
							// Adds the item as a row, passing true as the second argument.
							GetModel().AddRow(fFile, true);
						}
						else if (CRhinoMainPanel.GetDebugLogger() != null)
                        {
							CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
						}
					}
				}
				else if (CRhinoMainPanel.GetDebugLogger() != null)
                {
					CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rItem = null/wrong class type");
				}
			}
		}
        PostStatusInfo();

        if (CFilePanel.DEBUG_TRACE_METHODS)
        {
            System.out.println("CFilePanel.ItemAdded <--");
        }
    }

    public void ItemChanged(CBaseModelItemEvent rEvent)
	{
		// Refreshes the row of an item in the displayed folder. Items in other folders are
		// ignored.
		if (rEvent != null)
		{					
            CFile fDisplayFile = GetDisplayFile();
			if (fDisplayFile != null)
			{
                String sAbsName = fDisplayFile.GetAbsFileName();

				Object rItem = rEvent.GetItem();
				if (rItem != null && rItem instanceof CFile)
				{
                    CFile fFile = (CFile) rItem;
					String sAbsParent = fFile.GetParentPath(false);
					if (sAbsName.equals(sAbsParent))
					{
						GetModel().UpdateRow(fFile);
					}
				}
				else if (CRhinoMainPanel.GetDebugLogger() != null)
                {
					CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rItem = null/wrong class type");
				}
			}
		}
    }

    public void ItemRemoved(CBaseModelItemEvent rEvent)
    {
		// Removes the row of an item in the displayed folder while keeping the other selected
		// rows, then reposts the status text.
		if (rEvent != null)
        {
			CFile fDisplayFile = GetDisplayFile();
			if (fDisplayFile != null)
            {
                String sAbsName = fDisplayFile.GetAbsFileName();
				Object rItem = rEvent.GetItem();
				if (rItem != null && rItem instanceof CFile)
                {
                    CFile fFile = (CFile) rItem;
					String sAbsParent = fFile.GetParentPath(false);
					if (sAbsName.equals(sAbsParent))
                    {
						RemoveRow(fFile.GetAbsFileName());
					}
				}
                else if (CRhinoMainPanel.GetDebugLogger() != null)
                {
					CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rItem = null/wrong class type");
				}
			}
		}
        
        // update the status bar in any case
        PostStatusInfo(); 
    }

	////////////////////////////
    ////////////////////////////
    //
    // Interface Implementations
    //
    ////////////////////////////
    ////////////////////////////

    protected CRhinoProperties GetUserProperties()
    {
        // Reads the properties from the nearest CFVJVMainPanel ancestor and returns null when
        // there is none. OnCreate therefore restores preferences only if the panel already sits
        // under one, and every caller checks for null.
        CRhinoProperties rProps = null;

        CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(CFVJVMainPanel.class, this);
        if (rApp != null)
        {
            rProps = rApp.GetUserProperties();
        }

        return rProps;
    }

    public void columnAdded(TableColumnModelEvent e)
    {
    }

    public void columnRemoved(TableColumnModelEvent e)
    {
    }

    public void columnMoved(TableColumnModelEvent e)
    {
        // Saves the column order on every move, including the moves LoadColIndices makes while
        // loading.
        SaveColIndices(GetKeyColIndices(), GetDefColIndices(), GetUserProperties());
    }

    public void columnMarginChanged(ChangeEvent e)
    {
        // Saves all four widths on every margin change, so the widths stay saved throughout a
        // drag-resize.
        SaveColWidths(GetKeyColWidth(), GetDefColWidths(), GetUserProperties());
    }

    public void columnSelectionChanged(ListSelectionEvent e)
    {

    }

    protected String GetDefColWidths()
    {
        // Builds "90,90,90,90" from four copies of DEF_COL_WIDTH.
        String sRet = "";
        for (int nIdx = 0; nIdx < 4; nIdx++)
        {
            if (nIdx != 0)
            {
                sRet += DELIMITER_COL_WIDTHS;
            }
            sRet += DEF_COL_WIDTH;
        }
        return sRet;
    }

    protected String GetDefColIndices()
    {
        // Default order keeps each model column at its own view position: "0,1,2,3".
        return String.format(   "%d,%d,%d,%d",
                                0,
                                1,
                                2,
                                3);
    }

    protected int GetDefSortCol()
    {
        // Sorts on model column 0 unless a subclass says otherwise.
        return 0;
    }

    protected int GetDefSortDir()
    {
        return 1;
    }

    public void OpenCurrentSelection()
    {
        // Opens only when exactly one row is selected. With several rows selected, Enter does
        // nothing.
        if (GetSelModel().IsSingleRowSelected())
        {
            int nLeadRow = GetSelModel().getLeadSelectionIndex();

            CFile fFile = GetModel().GetFileAt(nLeadRow);
            if (fFile != null)
            {
                fFile.Open(SwingUtilities.getAncestorOfClass(CMachinePanel.class, this));
            }
        }
    }

    private void PostStatusInfo()
    {
        // Builds either the "N items, M selected" text or the "N items" text with the folder path.
        // The text stays null when there is no folder. For example, 12 files with 3 selected use
        // the selected format with 12, 3 and the path.
        String sStatus = null;
        
        if (GetModel() != null && GetTable() != null && GetDisplayFile() != null)
        {
        	int nNumOfItems = GetModel().getSize();
            int nNumOfSelItems = GetTable().getSelectedRowCount();
        	String sAbsPath = GetDisplayFile().GetAbsFileName();
            if (nNumOfSelItems > 0)
            {                           	
                sStatus = String.format(CString.LoadString("IDS_STATUS_FMT_NUM_OF_ITEMS_SELECTED"),
                                            nNumOfItems,
                                            nNumOfSelItems,
                                            sAbsPath);
            }
            else
            {                           	
                sStatus = String.format(CString.LoadString("IDS_STATUS_FMT_NUM_OF_ITEMS"),
                                            nNumOfItems,
                                            sAbsPath);
            }            
        }

        // Posted to the system event queue, so the status update runs after the current event
        // instead of at once.
        CRhinoEvent rEvent = new CRhinoEvent(this, 2518, sStatus);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);    
    }

    protected void RepaintRow(int nRow)
    {
        // Ignores indexes outside the model. In the table view it repaints the four columns of the
        // row, in list views the one cell.
        if (GetModel() != null && nRow >= 0 && nRow < GetModel().getSize())
        {
            if (GetView() == 3)
            {
                if (GetTable() != null)
                {
                    for (int nCol = 0; nCol < 4; nCol++)
                    {
                        Rectangle rRect = GetTable().getCellRect(nRow, nCol, true);
                        GetTable().repaint(rRect);
                    }
                }
            }
            else
            {
                if (GetList() != null)
                {
                    Rectangle rRect = GetList().getCellBounds(nRow, nRow);
                    GetList().repaint(rRect);
                }
            }
        }
    }

    public void focusGained(FocusEvent rEvent)
    {
        // Any component of this panel gaining focus refreshes the status text.
        PostStatusInfo();
    }

    public void focusLost(FocusEvent rEvent)
    {
    }

    public boolean RemoveRow(CPath rPath)
    {
        // Removes the row for the path's string and always returns true.
        boolean bRemoved = true;

        RemoveRow(rPath.GetPath());

        return bRemoved;
    }

    private void OnDownloadOK(CRemoteThreadMsg rMsg)
    {
        // For a normal download, a file landing in the displayed local folder is added or
        // refreshed there, and its thumbnail is loaded when view 4 is showing. For a thumbnail
        // download, the image is attached to the displayed folder's entry for the from-path and
        // that row is repainted.
        if (rMsg != null)
        {            
            CFile fDisplayFile = GetDisplayFile();
            CPath rFromPath = rMsg.GetFromPath(rMsg.GetPathIndex());
            CPath rToPath = rMsg.GetToPath(rMsg.GetPathIndex());
            if (fDisplayFile != null && rFromPath != null && rToPath != null)
            {                
                if (!rMsg.IsThumb())
                {
                    // The displayed folder's name gets a trailing separator before it is compared
                    // with the downloaded file's folder path.
                    String sAbsDisplay = CString.EnsureLastCharIsAFileSeparator(fDisplayFile.GetAbsFileName());
                    String sParentDir = CString.GetFilePath(rToPath.GetPath(), true);
                    if (sParentDir.equals(sAbsDisplay) && fDisplayFile instanceof CLocalFile)
                    {    
                        CLocalFile fFile = CLocalFile.CreateFile(rToPath.GetPath());
                        fDisplayFile.UpdateFile(fFile);

                        // load the thumbnail when the thumbnails view is active
                        if (GetView() == 4)
                        {
                            fFile.LoadThumb();
                        }
                    }
                }
                else
                {   
                    CFile fFromFile = fDisplayFile.GetFile(rFromPath.GetPath());
                    if (fFromFile != null)
                    {
                        fFromFile.SetIconThumb(rMsg.GetThumbImage(), rMsg.GetThumbWidth(), rMsg.GetThumbHeight());

                        if (GetModel() != null)
                        {
                            int nRowIdx = GetModel().GetRowIndex(rFromPath.GetPath());
                            RepaintRow(nRowIdx);
                        }
                    }
                }
            }
        }
        else if (CRhinoMainPanel.GetDebugLogger() != null)
        {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
        }
    }
   
    private void OnUploadOK(CRemoteThreadMsg rMsg)
    {   
        // When the uploaded file's parent path equals the displayed remote folder's path (with a
        // trailing slash added), the file is linked to that folder and added or refreshed there.
        // Its thumbnail is loaded when view 4 is showing.
        if (rMsg != null)
        {
            // lookup file
            CFile fDisplayFile = GetDisplayFile();
            CRemoteFile fListFile = rMsg.GetListFile();           
            if (fDisplayFile != null && fListFile != null)
            {
                String sAbsDisplay = CString.EnsureLastCharIsAForwardSlash(fDisplayFile.GetAbsFileName());
                String sParentDir = fListFile.GetParentPath(true);
                if (sParentDir.equals(sAbsDisplay) && fDisplayFile instanceof CRemoteFile)
                {                    
                    // Parents the listed file to the displayed folder object before UpdateFile
                    // receives it.
                    fListFile.SetParent((CRemoteFile)fDisplayFile);
                    fDisplayFile.UpdateFile(fListFile);

                    // load the thumbnail when the thumbnails view is active
                    if (GetView() == 4)
                    {
                        fListFile.LoadThumb();
                    }
                }
            }
        }
    }
}

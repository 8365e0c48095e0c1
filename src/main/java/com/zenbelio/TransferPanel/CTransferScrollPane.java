package com.zenbelio.TransferPanel;

import com.zenbelio.FilePanel.CTableViewport;
import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.client.CUpdateInfo;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.gui.CColorUtils;
import com.zenbelio.rhino.gui.CPopupMenu;
import com.zenbelio.rhino.util.CConversionUtils;
import com.zenbelio.rhino.util.CFocusBorderEvent;
import com.zenbelio.rhino.util.CFocusPanel;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.IFocusBorderListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CTransferScrollPane extends CFocusPanel
implements MouseListener, IFocusBorderListener, TableColumnModelListener {
  protected static final boolean DEBUG_LOAD_COLS = false;
  public static final String DELIMITER_COL_WIDTHS = ",";
  public static final int DEF_COL_WIDTH = 110;
  private static final int NUM_OF_COLS = 7;
  
  private JTable m_Table;
  private CTransferTableCellRenderer m_TableCellRenderer;
  private CTransferTableModel m_DataModel;
  private CTransferTableHeaderRenderer m_TableHeaderRenderer;
  
  private CPopupMenu m_PopupMenu;
  
  private int m_nPopupRow = -1;
  
  public void OnCreate() {
    super.OnCreate();
    
    // The model is created before the table, because the table is built on it.
    m_DataModel = new CTransferTableModel();
    if (GetModel() != null) {
      m_Table = new JTable(GetModel());
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
    }
    CTableViewport rViewport = new CTableViewport(GetTable());
    JScrollPane rScrollPane = new JScrollPane();
    rScrollPane.setViewport(rViewport);
    if (CColorUtils.IsADarkColor(getBackground())) {
      rScrollPane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
    } else {
      rScrollPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }
    // The cell renderer keeps the viewport, and RepaintSelRows later switches its dim selection
    // colour.
    m_TableCellRenderer = new CTransferTableCellRenderer(GetTable(), rViewport);
    if (GetTable() != null) {
      GetTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      TableColumnModel rColModel = GetTable().getColumnModel();
      if (rColModel != null) {
        for (int nIdx = 0; (nIdx < rColModel.getColumnCount()); nIdx++) {
          TableColumn rColInfo = rColModel.getColumn(nIdx);
          if ((rColInfo != null) && (GetTableRenderer() != null)) {
            rColInfo.setCellRenderer(GetTableRenderer());
          } else if(CRhinoMainPanel.GetDebugLogger() != null) {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rColInfo/GetTableRenderer() = null");
          } // end if
          rColModel.addColumnModelListener(this);
        } // end for
      }
      // With auto resize off, restored widths are kept as stored and the table scrolls
      // horizontally instead of squeezing columns to fit.
      GetTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      JTableHeader rHeader = GetTable().getTableHeader();
      if (rHeader != null) {
        // UpdateUIRenderer is called here and again in updateUI so the header follows
        // look-and-feel changes.
        m_TableHeaderRenderer = new CTransferTableHeaderRenderer();
        if (GetTableHeaderRenderer() != null) {
          GetTableHeaderRenderer().UpdateUIRenderer();
          rHeader.setDefaultRenderer(GetTableHeaderRenderer());
        } else if (CRhinoMainPanel.GetDebugLogger() != null) {
          CRhinoMainPanel.GetDebugLogger().Info(
            "ASSERT:  Programming error, GetTableHeaderRenderer() = null"
          );
        } // end if
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    }
    CreatePopupMenu();
    addMouseListener(this);
    if (GetTable() != null) {
      GetTable().addMouseListener(this);
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    }
    AddFocusBorderListener(this);
    // The user properties are found through the CFVJVMainPanel ancestor. Without one, stored
    // widths and order are not applied.
    CRhinoProperties rUserProps = GetUserProperties();
    if (rUserProps != null) {
      LoadColWidths("TransferColWidths", GetDefColWidths(), rUserProps);
      LoadColIndices("TransferColIndices", GetDefColIndices(), rUserProps);
    } // end if
    setLayout(new BorderLayout());
    add(rScrollPane, BorderLayout.CENTER);
  } // end of OnCreate()
  
  protected CPopupMenu GetPopupMenu() {
    return m_PopupMenu;
  } // end of GetPopupMenu()
  
  private void CreatePopupMenu() {
    m_PopupMenu = new CPopupMenu();
    
    CreateMenus();
    LayoutMenus();
    InitMenus();
  } // end of CreatePopupMenu()
  
  // Create all menu items that will ever be used.
  protected void CreateMenus() {
    CFVJVMainPanel rMainPanel = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(
      CFVJVMainPanel.class, this
    );
    if (rMainPanel != null) {
      CPopupMenu rPopupMenu = GetPopupMenu();
      if (rPopupMenu != null) {
        // Items 120 to 123 wrap actions 2700 to 2703, the IDs OnEvent routes to cancel, remove,
        // stop at next file and skip file. With no CFVJVMainPanel ancestor, the menu stays empty.
        rPopupMenu.AddItem(120, new JMenuItem(rMainPanel.GetAction(2700)));
        rPopupMenu.AddItem(121, new JMenuItem(rMainPanel.GetAction(2701)));
        rPopupMenu.AddItem(122, new JMenuItem(rMainPanel.GetAction(2702)));
        rPopupMenu.AddItem(123, new JMenuItem(rMainPanel.GetAction(2703)));
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info(
          "ASSERT:  Programming error, GetPopupMenu() = null"
        );
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rApp = null");
    } // end if
  } // protected void CreateMenus()
  
  // Hide/show menu items to tailor to desired layout.
  protected void LayoutMenus() {
    // Item IDs are listed in display order; -2 is passed through as given.
    int[] anPopupItems = new int[] {
      120,
      121,
      -2,
      122,
      123,
    };
    if (GetPopupMenu() != null) {
      GetPopupMenu().ShowItems(-1, anPopupItems);
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu = null");
    } // end if
  } // end of LayoutMenus()
  
  // Show/Hide or enable/disable or check/uncheck menu items.
  protected void InitMenus() {
    // Nothing to do right now
  }
  
  protected void ShowPopupMenu(Component rSource, Point pt) {
    if (rSource != null) {
      // Item states are refreshed from the current selection before the menu shows.
      UpdateActions();
      Point ptMouseLoc = SwingUtilities.convertPoint(
        rSource,
        pt,
        this
      );
      // Find the row we right-clicked on.
      if (GetTable() != null) {
        // The popup is shown in this panel's coordinates, while rowAtPoint needs table
        // coordinates. m_nPopupRow becomes -1 when the point is below the last row.
        Point ptTable = pt;
        if (rSource != GetTable()) {
          ptTable = SwingUtilities.convertPoint(
            rSource,
            ptTable,
            GetTable()
          );
        } // end if
        m_nPopupRow = m_Table.rowAtPoint(ptTable);
      } // end if
      if (GetPopupMenu() != null) {
        GetPopupMenu().show(this, ptMouseLoc.x, ptMouseLoc.y);
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info(
          "ASSERT:  Programming error, GetPopupMenu() = null"
        );
      } // end if
    } // end if
  } // end of ShowPopupMenu(Component rSource, Point pt)
  
  public void AddTransferRow(final CTransferRow rTransferRow) {
    if (GetModel() != null) {
      GetModel().AddRow(rTransferRow);
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
    } // end if
  } // end of AddTransferRow(CTransferRow rTransferRow)
  
  /**
   * rowAtPoint returns -1 outside all rows, and that value fails this check.
   */
  private boolean IsValidRow(int nRow) {
    boolean bValid = false;
    if (GetTable() != null) {
      if ((nRow > -1) && (nRow < GetTable().getRowCount())) {
        bValid = true;
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
    return bValid;
  }
  
  // MouseListener interface methods.
  public void mouseClicked(MouseEvent rMouseEvent) {
    // Only trap right clicks for popup menu
    if (SwingUtilities.isRightMouseButton(rMouseEvent)) {
      // If the right click is not over a selected row, clear the selection model
      // and change the selection to the row that is clicked on.
      Point pt = rMouseEvent.getPoint();
      if (GetTable() != null) {
        int nRow = GetTable().rowAtPoint(SwingUtilities.convertPoint((Component) rMouseEvent.getSource(), pt, GetTable()));
        // A row that is already selected keeps any multi-selection, so the popup actions work on
        // every selected row. A click outside all rows leaves the selection as it is.
        if (IsValidRow(nRow) && !GetSelModel().isSelectedIndex(nRow)) {
          GetSelModel().clearSelection();
          GetSelModel().addSelectionInterval(nRow, nRow);
        } // end if
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
      } // end if
      CRhinoEvent rPostEvent = new CRhinoEvent(
        this,
        2090,
        rMouseEvent
      );
      // Dispatched synchronously to this panel; case 2090 opens the popup.
      OnEvent(rPostEvent);
    } // end if
  } // end of mouseClicked(MouseEvent rMouseEvent)
  
  public void mousePressed(MouseEvent rMouseEvent) {
    // Empty
  } // end of mousePressed(MouseEvent rMouseEvent)
  
  public void mouseReleased(MouseEvent rMouseEvent) {
    // Empty
  } // end of mouseReleased(MouseEvent rMouseEvent)
  
  public void mouseEntered(MouseEvent rMouseEvent) {
    // Empty
  } // end of mouseEntered(MouseEvent rMouseEvent)
  
  public void mouseExited(MouseEvent rMouseEvent) {
    // Empty
  } // end of mouseExited(MouseEvent rMouseEvent)
  
  public void OnEvent(CRhinoEvent rEvent) {
    if (rEvent != null) {
      int nEventID = rEvent.getID();
      switch(nEventID) {
        case 2050: {
          CRhinoMainPanel rMainPanel = (CRhinoMainPanel) SwingUtilities.getAncestorOfClass(
            CRhinoMainPanel.class, this
          );
          if (rMainPanel != null) {
            String[] asInfo = new String[] {
              "Help-Pane-Transfer.htm",
              "none"
            };
            CRhinoEvent rHelpEvent = new CRhinoEvent(rMainPanel, 2520, asInfo);
            // Posted on the system event queue, so the help request is handled later, not inside
            // this call.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rHelpEvent);
          } // end if
          break;
        }
        case 2090: {
          Object rSource = rEvent.getSource();
          // Only events this panel raised itself open the popup. The mouse event's own source
          // gives the frame for its point.
          if (rSource == this) {
            Object rObj = rEvent.GetEventObj();
            if (rObj instanceof MouseEvent) {
              MouseEvent rMouseEvent = (MouseEvent) rObj;
              Object rOriginalSource = rMouseEvent.getSource();
              if (rOriginalSource instanceof Component) {
                Component rComp = (Component) rOriginalSource;
                ShowPopupMenu(
                  rComp,
                  rMouseEvent.getPoint()
                );
              } // end if
            } // end if
          } // end if
          break;
        }
        case 2002: {
          OnDeleteKey();
          break;
        }
        case 2515: {
          PostStatusInfo();
          break;
        }
        case 3100: {
          Object rObj = rEvent.GetEventObj();
          if (rObj instanceof CRemoteThreadMsg) {
            OnInitTransfer((CRemoteThreadMsg) rObj);
          } // end if
          break;
        }
        case 3101: {
          Object rObj = rEvent.GetEventObj();
          if (rObj instanceof CRemoteThreadMsg) {
            OnInitTransferDone((CRemoteThreadMsg) rObj);
          } // end if
          break;
        }
        case 3102: {
          Object rObj = rEvent.GetEventObj();
          if (rObj instanceof CRemoteThreadMsg) {
            OnInitTransferFailed((CRemoteThreadMsg) rObj);
          } // end if
          break;
        }
        case 3103: {
          Object rObj = rEvent.GetEventObj();
          if (rObj instanceof CRemoteThreadMsg) {
            OnUpdateTransferStats((CRemoteThreadMsg) rObj);
          } // end if
          break;
        }
        // Both event IDs mark the row failed with status 4 after copying the message's statistics.
        case 4042:
        case 4051:
          OnTransferFailed(((CRemoteThreadMsg) rEvent.GetEventObj()));
          break;
        case 3001:
          OnRecvThreadOpCancelled((CRemoteThreadMsg) rEvent.GetEventObj());
          break;
        case 3003:
          OnRecvThreadMsgStopped((CRemoteThreadMsg) rEvent.GetEventObj());
          break;
        case 2700:
          OnActionCancel();
          break;
        case 2701:
          OnActionRemove();
          break;
        case 2702:
          OnActionStopAtNextFile();
          break;
        case 2703:
          OnActionSkipFile();
          break;
        case 2302:
          UpdateActions();
          break;
        case 2300:
          UpdateMainActions();
          break;
        case 2209: {
          // Deferred so the focus request runs after the current event finishes. requestFocus is
          // the fallback when requestFocusInWindow is refused.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if (GetTable() != null) {
                if (!GetTable().requestFocusInWindow()) {
                  GetTable().requestFocus();
                } // end if
              } // end if
            } // end run()
          });
          break;
        }
        // Unhandled IDs go to the base panel.
        default:
          super.OnEvent(rEvent);
      } // end switch
    } // end if
  } // end of OnEvent(CRhinoEvent rEvent)
  
  private void OnTransferStats(CTransferRow rTransferRow) {
    if (rTransferRow != null) {
      if (GetModel() != null) {
        GetModel().UpdateRow(rTransferRow);
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rTransferRow = null");
    } // end if
  } // end of OnTransferStats(CTransferRow rTransferRow)
  
  /**
   * Focus is passed on to the table so it receives the keyboard input.
   */
  public void SetFocus(boolean bHasFocus) {
    super.SetFocus(bHasFocus);
    if (bHasFocus) {
      if (GetTable() != null) {
        GetTable().requestFocus();
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
      } // end if
    } // end if
  } // end of SetFocus(boolean bHasFocus)
  
  public void updateUI() {
    super.updateUI();
    if (GetTable() != null) {
      GetTable().updateUI();
      if (GetTableHeaderRenderer() != null) {
        GetTableHeaderRenderer().UpdateUIRenderer();
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTableHeaderRenderer() = null");
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
    if (GetPopupMenu() != null) {
      GetPopupMenu().updateUI();
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
    } // end if
  } // end of updateUI()
  
  private CTransferTableModel GetModel() {
    return m_DataModel;
  } // end of GetModel()
  
  private JTable GetTable() {
    return m_Table;
  } // end of GetTable()
  
  private CTransferTableHeaderRenderer GetTableHeaderRenderer() {
    return m_TableHeaderRenderer;
  } // end of GetTableHeaderRenderer()
  
  private ListSelectionModel GetSelModel() {
    ListSelectionModel rModel = null;
    if (GetTable() != null) {
      rModel = GetTable().getSelectionModel();
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    }
    return rModel;
  } // end of GetSelModel()
  
  /**
   * Posts one event per selected transfer row, carrying that row's thread ID as a Long.
   */
  private void PostThreadCommand(int nCmd) {
    if (GetTable() != null) {
      if (GetModel() != null) {
        Object[] aSelRows = GetSelRows();
        if (aSelRows != null) {
          for (Object rRow : aSelRows) {
            if (rRow instanceof CTransferRow) {
              long nThreadID = ((CTransferRow) rRow).GetThreadID();
              PostEvent(nCmd, new Long(nThreadID));
            } // end if
          } // end for
        } // end if
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
  } // end of PostThreadCommand(int nCmd)
  
  /**
   * Returns null rather than an empty array when nothing is selected, and callers test for null.
   * The array's element type is CTransferRow, so storing any other row object throws
   * ArrayStoreException.
   */
  private Object[] GetSelRows() {
    Object[] aSelRows = null;
    int[] anSelRows = null;
    if (GetTable() != null) {
      anSelRows = GetTable().getSelectedRows();
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
    if ((anSelRows != null) && (anSelRows.length > 0)) {
      aSelRows = new CTransferRow[anSelRows.length];
      for (int nIdx = 0; nIdx < anSelRows.length; nIdx++) {
        int nRow = anSelRows[nIdx];
        // The selected view row is passed straight to the model, which needs the view and model
        // row orders to be the same.
        aSelRows[nIdx] = GetModel().GetRowObj(nRow);
      } // end for
      return aSelRows;
    } // end if
    return aSelRows;
  } // end of GetSelRows()
  
  private void RemoveRow(long nThreadID) {
    if (GetModel() != null) {
      GetModel().RemoveRow(nThreadID, true);
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
    } // end if
  } // end of RemoveRow(long nThreadID)
  
  /**
   * Looks the row up by thread ID, not row index. The redraw is skipped when the ID has no row,
   * for which GetRowIdx returns -1.
   */
  private void SetThreadStatus(long lThreadID, int nStatus) {
    if (GetModel() != null) {
      CTransferRow rRow = GetModel().GetRowObj(lThreadID);
      if (rRow != null) {
        rRow.SetThreadStatus(nStatus);
      } // end if
      int nRowIdx = GetModel().GetRowIdx(lThreadID);
      if (nRowIdx > -1) {
        // Redraw the row.
        GetModel().fireTableRowsUpdated(nRowIdx, nRowIdx);
      } // end if
    } // end if
  } // end of SetThreadStatus()
  
  public void OnInitialUpdate() {
    super.OnInitialUpdate();
    
    // Initialize the state of the main menu items to be displayed and popup menu items.
    UpdateActions();
  } // end of OnInitialUpdate()
  
  // This must return the same focus ID that is reported by the main panel.
  protected int GetFocusID() {
    return CFVJVMainPanel.FOCUS_ID_TRANSFER;
  } // end of GetFocusID()
  
  /**
   * A transfer list has no display file and no back or forward history, so those counts are -1.
   */
  protected CUpdateInfo CreateUpdateInfo() {
    CUpdateInfo rInfo = new CUpdateInfo(this);
    rInfo.SetFocusID(GetFocusID());
    rInfo.SetDisplayFile(null);
    rInfo.SetNumOfBackItems(-1);
    rInfo.SetNumOfForwardItems(-1);
    if (GetModel() != null) {
      rInfo.SetNumOfRows(GetModel().getRowCount());
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
    }
    if (GetTable() != null) {
      rInfo.SetNumOfSelRows(GetTable().getSelectedRowCount());
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
    return rInfo;
  } // end of CreateUpdateInfo()
  
  /**
   * Lets the main panel set each popup item's state from the current row and selection counts.
   */
  private void UpdateActions() {
    CUpdateInfo rUpdateInfo = CreateUpdateInfo();
    if (GetPopupMenu() != null) {
      CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(
        CFVJVMainPanel.class, this
      );
      if (rApp != null) {
        HashMap<Integer, JMenuItem> aItemMap = GetPopupMenu().GetItemMap();
        if (aItemMap != null) {
          Set<Integer> aKeys = aItemMap.keySet();
          Iterator<Integer> itr = aKeys.iterator();
          while (itr.hasNext()) {
            Integer nItemID = itr.next();
            if (nItemID != null) {
              JMenuItem rMenuItem = aItemMap.get(nItemID);
              if (rMenuItem != null) {
                rApp.UpdateState(nItemID, rMenuItem, rUpdateInfo);
              } // end if
            } // end if
          } // end while
        } // end if
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetPopupMenu() = null");
    } // end if
  } // end of UpdateActions()
  
  /**
   * Main-window actions are updated by posting event 2301 rather than by a direct call.
   */
  private void UpdateMainActions() {
    CUpdateInfo rUpdateInfo = CreateUpdateInfo();
    PostEvent(2301, rUpdateInfo);
  } // end of UpdateMainActions()
  
  // This function is called when focus is gained or lost by this panel.  We
  // must redraw the selected rows with the updated selection color which
  // depends on whether we are in focus or not.
  private void RepaintSelRows(boolean bDimBackClr) {
    if (GetTable() != null) {
      int[] anSelRows = GetTable().getSelectedRows();
      if (GetTableRenderer() != null) {
        GetTableRenderer().SetDimSelectionColor(bDimBackClr);
      } else if (CRhinoMainPanel.GetDebugLogger() != null) {
        CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTableRenderer() = null");
      } // end if
      if (anSelRows != null) {
        for (int nIdx = 0; nIdx < anSelRows.length; nIdx++) {
          int nSelRow = anSelRows[nIdx];
          for (int nCol = 0; nCol < NUM_OF_COLS; nCol++) {
            Rectangle rRect = GetTable().getCellRect(nSelRow, nCol, true);
            GetTable().repaint(rRect);
          } // end for
        } // end for
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
  } // end of RepaintSelRows(boolean bDimBackClr)
  
  /**
   * Only an event from this panel that reports no focus dims the selection. Events from any other
   * source restore the normal colour. FocusBorderLost applies the same rule.
   */
  public void FocusBorderGained(CFocusBorderEvent rFocusBorderEvent) {
    boolean bDimBackClr = false;
    if (rFocusBorderEvent != null) {
      Object rSource = rFocusBorderEvent.getSource();
      if (rSource == this) {
        bDimBackClr = !rFocusBorderEvent.HasFocus();
      } // end if
    } // end if
    RepaintSelRows(bDimBackClr);
  } // end of FocusBorderGained(CFocusBorderEvent rFocusBorderEvent)
  
  public void FocusBorderLost(CFocusBorderEvent rFocusBorderEvent) {
    boolean bDimBackClr = false;
    if (rFocusBorderEvent != null) {
      Object rSource = rFocusBorderEvent.getSource();
      if (rSource == this) {
        bDimBackClr = !rFocusBorderEvent.HasFocus();
      } // end if
    } // end if
    RepaintSelRows(bDimBackClr);
  } // end of FocusBorderLost(CFocusBorderEvent rFocusBorderEvent)
  
  private CTransferTableCellRenderer GetTableRenderer() {
    return m_TableCellRenderer;
  } // end of GetTableRenderer()
  
  /**
   * Enabling rules for the popup items. With no selection, everything is disabled. With several
   * rows selected, only 120 and 121 are enabled. With one row, the choice depends on its thread
   * status. In this class, status 0 follows a stats update, 2 a stop, 3 a cancel, 4 a failure and
   * 5 completion.
   */
  public boolean GetEnableMenu(int nMenuItemID) {
    boolean bEnable = false;
    JTable rTable = GetTable();
    if (rTable != null) {
      int[] anSelRows = rTable.getSelectedRows();
      if (anSelRows != null) {
        if (anSelRows.length == 1) {
          if (GetModel() != null) {
            // The selected view index is used as a model row index. This holds only while the
            // table has no row sorter.
            Object rObj = GetModel().GetRowObj(anSelRows[0]);
            if ((rObj != null) && (rObj instanceof CTransferRow)) {
              CTransferRow rTransferRow = (CTransferRow) rObj;
              // Check thread status to determine which items to enable.
              int nThreadStatus = rTransferRow.GetThreadStatus();
              switch(nThreadStatus) {
                case 1:
                  switch (nMenuItemID) {
                    case 120:
                    case 122:
                    case 123:
                    case 125:
                      bEnable = true;
                    break;
                  } // end switch
                break;
                case 2:
                  switch (nMenuItemID) {
                    case 121:
                    case 125:
                      bEnable = true;
                    break;
                  } // end switch
                break;
                case 3:
                  switch(nMenuItemID) {
                    case 121:
                      bEnable = true;
                    break;
                  } // end switch
                break;
                case 4:
                  switch (nMenuItemID) {
                    case 120:
                    case 122:
                    case 123:
                    case 124:
                    case 125:
                      bEnable = true;
                    break;
                  } // end switch
                break;
                case 5:
                  switch (nMenuItemID) {
                    case 121:
                      bEnable = true;
                    break;
                  } // end switch
                break;
                // Status 0 lands here.
                default:
                  switch (nMenuItemID) {
                    case 120:
                    case 122:
                    case 123:
                    case 124:
                      bEnable = true;
                    break;
                  } // end switch
              } // end switch
            } // end if
          } else if (CRhinoMainPanel.GetDebugLogger() != null) {
            CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetModel() = null");
          } // end if
        } else if (anSelRows.length > 1) {
          switch (nMenuItemID) {
            case 120:
            case 121:
              bEnable = true;
            break;
          } // end switch
        } // end if
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetTable() = null");
    } // end if
    return bEnable;
  } // end of GetEnableMenu(int nMenuItemID)
  
  // Returns the user's preferences held by the main panel.
  protected CRhinoProperties GetUserProperties() {
    CRhinoProperties rUserProps = null;
    CFVJVMainPanel rApp = (CFVJVMainPanel) SwingUtilities.getAncestorOfClass(
      CFVJVMainPanel.class, this
    );
    if (rApp != null) {
      rUserProps = rApp.GetUserProperties();
    } // end if
    return rUserProps;
  } // end of GetUserProperties()
  
  /**
   * Applies a comma-separated list of NUM_OF_COLS widths, indexed by model column. A list with a
   * different count is ignored as a whole. A single entry that is not a valid number leaves only
   * that column as it is.
   */
  protected void LoadColWidths(String sKey, String sDef, CRhinoProperties rArchive) {
    if (rArchive != null) {
      String sVals = rArchive.GetValue(sKey, sDef);
      if ((sVals != null) && !sVals.isEmpty()) {
        // String.split drops trailing empty fields, so "110,110,,,,," yields fewer than
        // NUM_OF_COLS items and is ignored.
        String[] asItems = sVals.split(DELIMITER_COL_WIDTHS);
        // There should be "NUM_OF_COLS" columns...
        if (asItems.length == NUM_OF_COLS) {
          if (GetTable() != null) {
            TableColumnModel rColModel = GetTable().getColumnModel();
            if (rColModel != null) {
              for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
                Integer nWidth =
                  CConversionUtils.ConvertToInt(asItems[nIdx]);
                if (CConversionUtils.IsValidInt(nWidth)) {
                  // The stored entry belongs to model column nIdx, so it is mapped to wherever
                  // that column currently sits.
                  int nViewColIdx = GetTable().convertColumnIndexToView(nIdx);
                  TableColumn rCol = rColModel.getColumn(nViewColIdx);
                  if (rCol != null) {
                    rCol.setPreferredWidth(nWidth);
                  } // end if
                } // end if
              } // end for
            } // end if
          } // end if
        } // end if
      } // end if
    } // end if
  } // end of LoadColWidths(String sKey, String sDef, CRhinoProperties rArchive)
  
  /**
   * Stores one width per model column in model order, so the string does not depend on how the
   * columns are arranged on screen. The actual width is saved, not the preferred width.
   */
  protected void SaveColWidths(String sKey, String sDef, CRhinoProperties rArchive) {
    if ((rArchive != null) && (GetTable() != null)) {
      // We are going to load into an array based on the model index
      TableColumnModel rColModel = GetTable().getColumnModel();
      if (rColModel != null) {
        int[] anWidths = new int[NUM_OF_COLS];
        for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
          // Converting to view and back yields nIdx again; the view index is needed only to fetch
          // the TableColumn.
          int nViewColIdx = GetTable().convertColumnIndexToView(nIdx);
          int nModelColIdx = GetTable().convertColumnIndexToModel(nViewColIdx);
          TableColumn rCol = rColModel.getColumn(nViewColIdx);
          if (rCol != null) {
            anWidths[nModelColIdx] = rCol.getWidth();
          } // end if
        } // end for
        StringBuilder sWidths = new StringBuilder();
        for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
          sWidths.append(Integer.toString(anWidths[nIdx]));
          if ((nIdx + 1) < NUM_OF_COLS) {
            sWidths.append(DELIMITER_COL_WIDTHS);
          } // end if
        } // end for
        rArchive.SetValue(sKey, sWidths.toString(), sDef);
      } // end if
    } // end if
  } // end of SaveColWidths(String sKey, String sDef, CRhinoProperties rArchive)
  
  /**
   * Restores column order from a comma-separated list of NUM_OF_COLS model indices, one per view
   * position, as written by SaveColIndices. Any other count leaves the order unchanged.
   */
  protected void LoadColIndices(String sKey, String sDef, CRhinoProperties rArchive) {
    if (rArchive != null) {
      String sVals = rArchive.GetValue(sKey, sDef);
      if ((sVals != null) && !sVals.isEmpty()) {
        String[] asItems = sVals.split(DELIMITER_COL_WIDTHS);
        // There should be "NUM_OF_COLS" columns...
        if (asItems.length == NUM_OF_COLS) {
          if (GetTable() != null) {
            TableColumnModel rColModel = GetTable().getColumnModel();
            if (rColModel != null) {
              // Each stored value is the model index to place at that view index.
              for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
                if (DEBUG_LOAD_COLS) {
                  System.out.println("--- Table Dump");
                  for (int nTemp = 0; nTemp < NUM_OF_COLS; nTemp++) {
                    System.out.println(String.format("    %d, %d",
                      nTemp,
                      GetTable().convertColumnIndexToModel(nTemp)
                      ));
                  } // end for
                } // end if
                Integer nSavedModelIdx =
                  CConversionUtils.ConvertToInt(asItems[nIdx]);
                if (CConversionUtils.IsValidInt(nSavedModelIdx) && DEBUG_LOAD_COLS) {
                  System.out.println(String.format("Model idx:  %d should be put at view idx:  %d",
                    nIdx, nSavedModelIdx
                    ));
                } // end if
                // Find the remaining view column holding that model index
                // and move it into place.
                for (int nIdx2 = nIdx; nIdx2 < NUM_OF_COLS; nIdx2++) {
                  int nModelIdx = GetTable().convertColumnIndexToModel(nIdx2);
                  if (nModelIdx == nSavedModelIdx) {
                    GetTable().moveColumn(nIdx2, nIdx);
                    break;
                  } // end if
                } // end for
              } // end for
            } // end if
          } // end if
        } // end if
      } // end if
    } // end if
  } // end of LoadColIndices(String sKey, String sDef, CRhinoProperties rArchive)
  
  /**
   * Writes the model index shown at each view position, for example "1,0,2,3,4,5,6" after the
   * first two columns are swapped. LoadColIndices reads the same format.
   */
  protected void SaveColIndices(String sKey, String sDef, CRhinoProperties rArchive) {
    if ((rArchive != null) && (GetTable() != null)) {
      TableColumnModel rColModel = GetTable().getColumnModel();
      if (rColModel != null) {
        int[] anIndices = new int[NUM_OF_COLS];
        for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
          int nModelColIdx = GetTable().convertColumnIndexToModel(nIdx);
          anIndices[nIdx] = nModelColIdx;
        } // end for
        StringBuilder sIndices = new StringBuilder();
        for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
          sIndices.append(Integer.toString(anIndices[nIdx]));
          if ((nIdx + 1) < NUM_OF_COLS) {
            sIndices.append(DELIMITER_COL_WIDTHS);
          } // end if
        } // end for
        rArchive.SetValue(sKey, sIndices.toString(), sDef);
      } // end if
    } // end if
  } // end of SaveColIndices(String sKey, String sDef, CRhinoProperties rArchive)
  
  // TableColumnModelListener interface methods.
  public void columnAdded(TableColumnModelEvent e) {
    // Empty
  }

  public void columnRemoved(TableColumnModelEvent e) {
    // Empty
  }

  /**
   * Moving a column persists the new order at once. LoadColIndices moves columns after this
   * listener is registered, so loading also writes the resulting order back.
   */
  public void columnMoved(TableColumnModelEvent e) {
    SaveColIndices("TransferColIndices", GetDefColIndices(), GetUserProperties());
  } // end of columnMoved(TableColumnModelEvent e)
  
  /**
   * Fires for width changes, including the setPreferredWidth calls made by LoadColWidths, so
   * loading stored widths also writes them back.
   */
  public void columnMarginChanged(ChangeEvent e) {
    SaveColWidths("TransferColWidths", GetDefColWidths(), GetUserProperties());
  } // end of columnMarginChanged(ChangeEvent e)

  public void columnSelectionChanged(ListSelectionEvent e) {
    // Empty
  }
  
  /**
   * Seven default widths, giving "110,110,110,110,110,110,110".
   */
  protected String GetDefColWidths() {
    String sRet = "";
    for (int nIdx = 0; nIdx < NUM_OF_COLS; nIdx++) {
      if (nIdx != 0) {
        sRet += DELIMITER_COL_WIDTHS;
      } // end if
      sRet += DEF_COL_WIDTH;
    } // end for
    return sRet;
  } // end of GetDefColWidths()
  
  /**
   * Identity order "0,1,2,3,4,5,6", one entry per column.
   */
  protected String GetDefColIndices() {
    return String.format("%d%s%d%s%d%s%d%s%d%s%d%s%d",
      0, DELIMITER_COL_WIDTHS,
      1, DELIMITER_COL_WIDTHS,
      2, DELIMITER_COL_WIDTHS,
      3, DELIMITER_COL_WIDTHS,
      4, DELIMITER_COL_WIDTHS,
      5, DELIMITER_COL_WIDTHS,
      6
      );
  } // end of GetDefColIndices()
  
  /**
   * A row with status 0 is not removed directly; it makes the method call OnActionCancel once
   * after the loop. Every other selected row is removed by thread ID.
   */
  private void OnDeleteKey() {
    Object[] aSelRows = GetSelRows();
    if ((aSelRows != null) && (aSelRows.length > 0)) {
      boolean bCancel = false;
      for (int nIndex = 0; nIndex < aSelRows.length; nIndex++) {
        CTransferRow rTransferRow = (CTransferRow) aSelRows[nIndex];
        if (rTransferRow.GetThreadStatus() == 0) {
          bCancel = true;
        } else {
          RemoveRow(rTransferRow.GetThreadID());
        } // end if
      } // end for
      if (bCancel) {
        // OnActionCancel reads the selection again, after the removals above have run.
        OnActionCancel();
      } // end if
    } // end if
  } // end of OnDeleteKey()
  
  private void PostStatusInfo() {
    CRhinoEvent rEvent = new CRhinoEvent(this, 2518, null);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
  } // end of PostStatusInfo()
  
  /**
   * A download gets direction 1 and anything else gets 2.
   */
  private void OnInitTransfer(CRemoteThreadMsg rMsg) {
    if (rMsg != null) {
      CTransferRow rRow = new CTransferRow(
        rMsg,
        (rMsg.IsDownload() ? 1 : 2)
      );
      AddTransferRow(rRow);
    } // end if
  } // end of OnInitTransfer(CRemoteThreadMsg rMsg)
  
  /**
   * Completing initialisation is handled like a stats update, which moves the row to status 0.
   */
  private void OnInitTransferDone(CRemoteThreadMsg rMsg) {
    OnUpdateTransferStats(rMsg);
  } // end of OnInitTransferDone(CRemoteThreadMsg rMsg)
  
  /**
   * The row is marked failed with status 4 only if the thread ID has a row.
   */
  private void OnInitTransferFailed(CRemoteThreadMsg rMsg) {
    if (rMsg != null) {
      CTransferRow rRow = GetModel().GetRowObj(rMsg.GetThreadID());
      if (rRow != null) {
        SetThreadStatus(rMsg.GetThreadID(), 4);
      } // end if
    } // end if
  } // end of OnInitTransferFailed(CRemoteThreadMsg rMsg)
  
  /**
   * Messages for thread IDs with no row are ignored.
   */
  public void OnUpdateTransferStats(CRemoteThreadMsg rMsg) {
    if (rMsg != null) {
      CTransferRow rRow = GetModel().GetRowObj(rMsg.GetThreadID());
      if (rRow != null) {
        rRow.Copy(rMsg);
        SetThreadStatus(rMsg.GetThreadID(), 0);
      } // end if
    } // end if
  } // end of OnUpdateTransferStats(CRemoteThreadMsg rMsg)
  
  /**
   * Acts only when the message is for the last path. With a from-path size of 3, only path index 2
   * or higher completes the transfer; earlier files are ignored.
   */
  public void OnTransferOK(CRemoteThreadMsg rMsg) {
    if (rMsg != null) {
      int nIdx = rMsg.GetPathIndex();
      int nSize = rMsg.GetFromPathSize();
      if (nIdx >= (nSize - 1)) {
        long lThreadID = rMsg.GetThreadID();
        boolean bRemoveRow = true;
        CRhinoProperties rUserProps = GetUserProperties();
        if (rUserProps != null) {
          // "TransferRemoveDone" defaults to true, so finished rows are removed unless the user
          // turned this off.
          Boolean bVal = rUserProps.GetValueBool(
            "TransferRemoveDone", true
          );
          if (bVal != null) {
            bRemoveRow = bVal;
          } // end if
        } // end if
        // The status is set before the optional removal, so the row shows done if it is kept.
        SetThreadStatus(lThreadID, 5);
        if (bRemoveRow) {
          RemoveRow(lThreadID);
        } // end if
        if (CFVJVMainPanel.GET_APP() != null) {
          CFVJVMainPanel.GET_APP().QuitTransferThread(lThreadID);
        } // end if
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
    } // end if
  } // end of OnTransferOK(CRemoteThreadMsg rMsg)
  
  /**
   * Same flow as OnTransferOK, but with status 3 and no last-path check.
   */
  public void OnTransferCancel(CRemoteThreadMsg rMsg) {
    if (rMsg != null) {
      long lThreadID = rMsg.GetThreadID();
      boolean bRemoveRow = true;
      CRhinoProperties rUserProps = GetUserProperties();
      if (rUserProps != null) {
        Boolean bVal = rUserProps.GetValueBool(
          "TransferRemoveDone", true
        );
        if (bVal != null) {
          bRemoveRow = bVal;
        } // end if
      } // end if
      SetThreadStatus(lThreadID, 3);
      if (bRemoveRow) {
        RemoveRow(lThreadID);
      } // end if
      if (CFVJVMainPanel.GET_APP() != null) {
        CFVJVMainPanel.GET_APP().QuitTransferThread(lThreadID);
      } // end if
    } else if (CRhinoMainPanel.GetDebugLogger() != null) {
      CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
    } // end if
  } // end of OnTransferCancel(CRemoteThreadMsg rMsg)
  
  /**
   * Each selected row with a non-null entry is cancelled through the application by its thread ID.
   */
  private void OnActionCancel() {
    Object[] aSelRows = GetSelRows();
    if (aSelRows != null) {
      CTransferRow rRow;
      long lThreadID = -1;
      for (int nIdx = 0; nIdx < aSelRows.length; nIdx++) {
        rRow = (CTransferRow) aSelRows[nIdx];
        if (rRow != null) {
          lThreadID = rRow.GetThreadID();
          if (CFVJVMainPanel.GET_APP() != null) {
            CFVJVMainPanel.GET_APP().CancelThread(lThreadID);
          } // end if
        } // end if
      } // end for
    } // end if
  } // end of OnActionCancel()
  
  private void OnActionRemove() {
    Object[] aSelRows = GetSelRows();
    if (aSelRows != null) {
      for (int nIdx = 0; nIdx < aSelRows.length; nIdx++) {
        Object rObj = aSelRows[nIdx];
        if (rObj instanceof CTransferRow) {
          CTransferRow rRow = (CTransferRow) rObj;
          RemoveRow(rRow.GetThreadID());
        } // end if
      } // end for
    } // end if
  } // end of OnActionRemove()
  
  /**
   * Always requests a stop at the next item; this action never clears the request.
   */
  private void OnActionStopAtNextFile() {
    boolean bStopAtNextItem = true;
    Object[] aSelRows = GetSelRows();
    if (aSelRows != null) {
      CTransferRow rRow;
      long lThreadID = -1;
      for (int nIdx = 0; nIdx < aSelRows.length; nIdx++) {
        rRow = (CTransferRow) aSelRows[nIdx];
        if (rRow != null) {
          lThreadID = rRow.GetThreadID();
          if (CFVJVMainPanel.GET_APP() != null) {
            CFVJVMainPanel.GET_APP().OnThreadStopAtNextItem(lThreadID, bStopAtNextItem);
          } // end if
        } // end if
      } // end for
    } // end if
  } // end of OnActionStopAtNextFile()
  
  private void OnActionSkipFile() {
    Object[] aSelRows = GetSelRows();
    if (aSelRows != null) {
      CTransferRow rRow;
      long lThreadID = -1;
      for (int nIdx = 0; nIdx < aSelRows.length; nIdx++) {
        rRow = (CTransferRow) aSelRows[nIdx];
        if (rRow != null) {
          lThreadID = rRow.GetThreadID();
          if (CFVJVMainPanel.GET_APP() != null) {
            CFVJVMainPanel.GET_APP().OnThreadSkipItem(lThreadID);
          } // end if
        } // end if
      } // end for
    } // end if
  } // end of OnActionSkipFile()
  
  /**
   * Status 3 is applied only to thread IDs that have a row.
   */
  private void OnRecvThreadOpCancelled(CRemoteThreadMsg rMsg) {
    if ((rMsg != null) && (GetModel() != null)) {
      CTransferRow rRow = GetModel().GetRowObj(rMsg.GetThreadID());
      if (rRow != null) {
        SetThreadStatus(rMsg.GetThreadID(), 3);
      } // end if
    } // end if
  } // end of OnRecvThreadOpCancelled(CRemoteThreadMsg rMsg)
  
  /**
   * Keeps the row with its final statistics, marks it stopped, and quits the transfer thread even
   * when no row matches the ID.
   */
  private void OnRecvThreadMsgStopped(CRemoteThreadMsg rMsg) {
    if (rMsg != null) {
      if (GetModel() != null) {
        // Display the last transfer information.
        CTransferRow rRow = GetModel().GetRowObj(rMsg.GetThreadID());
        if (rRow != null) {
          rRow.Copy(rMsg);
          SetThreadStatus(rMsg.GetThreadID(), 2);
        } // end if
      } // end if
      if (CFVJVMainPanel.GET_APP() != null) {
        CFVJVMainPanel.GET_APP().QuitTransferThread(rMsg.GetThreadID());
      } // end if
    } // end if
  } // end of OnRecvThreadMsgStopped(CRemoteThreadMsg rMsg)
  
  /**
   * Takes a model row index, not a thread ID.
   */
  private boolean GetThreadStopAtNextFile(int nRow) {
    boolean bStopAtNextFile = false;
    if (GetModel() != null) {
      CTransferRow rRow = GetModel().GetRowObj(nRow);
      if (rRow != null) {
        if (rRow.GetThreadStatus() == 2) {
          // If the thread has already stopped, then by definition, it
          // should stop at the next file.
          bStopAtNextFile = true;
        } else if (CFVJVMainPanel.GET_APP() != null) {
          bStopAtNextFile = CFVJVMainPanel.GET_APP().GetThreadStopAtNextFile(
            rRow.GetThreadID()
          );
        } // end if
      } // end if
    } // end if
    return bStopAtNextFile;
  } // end of GetThreadStopAtNextFile(int nRow)
  
  private void OnTransferFailed(CRemoteThreadMsg rMsg) {
    if ((rMsg != null) && (GetModel() != null)) {
      CTransferRow rRow = GetModel().GetRowObj(rMsg.GetThreadID());
      if (rRow != null) {
        rRow.Copy(rMsg);
        SetThreadStatus(rMsg.GetThreadID(), 4);
      } // end if
    } // end if
  } // end of OnTransferFailed(CRemoteThreadMsg rMsg)

} // end of CTransferScrollPane

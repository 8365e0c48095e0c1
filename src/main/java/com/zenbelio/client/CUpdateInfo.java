/*
 * A plain value holder: each setter stores its argument unchecked and each getter returns it. The
 * source is fixed at construction.
 */
package com.zenbelio.client;

import com.zenbelio.file.CFile;

/**
 * The state of a pane that the menus and toolbars enable their items from. Counts that the pane
 * does not set stay -1, which IsValidValue reports as invalid.
 */
public class CUpdateInfo
{
	private Object m_rSource;
	private CFile m_fDisplayFile;
	/**
	 * -1 marks a value the pane has not set.
	 */
	private int m_nFocusID = -1;
	private int m_nNumOfRows = -1;
	private int m_nNumOfSelRows = -1;
	private int m_nView = -1;
	private int m_nNumOfBackItems = -1;
	private int m_nNumOfForwardItems = -1;
	/**
	 * Starts false, so a pane that never calls SetIsListingDir reports that it is not listing.
	 */
	private boolean m_bIsListingDir;

	/**
	 * Leaves the source null.
	 */
	public CUpdateInfo()
	{
	}

	public CUpdateInfo(Object rSource)
	{
		m_rSource = rSource;
	}

	public Object GetSource() { return(m_rSource); }

	public void SetDisplayFile(CFile fFile) { m_fDisplayFile = fFile; }
	public CFile GetDisplayFile() { return(m_fDisplayFile); }

	public void SetFocusID(int nID) { m_nFocusID = nID; }
	public int GetFocusID() { return(m_nFocusID); }

	public void SetNumOfRows(int nRows) { m_nNumOfRows = nRows; }
	public int GetNumOfRows() { return(m_nNumOfRows); }

	public void SetNumOfSelRows(int nRows) { m_nNumOfSelRows = nRows; }
	public int GetNumOfSelRows() { return(m_nNumOfSelRows); }

	public void SetView(int nView) { m_nView = nView; }
	public int GetView() { return(m_nView); }

	public void SetNumOfBackItems(int nItems) { m_nNumOfBackItems = nItems; }
	public int GetNumOfBackItems() { return(m_nNumOfBackItems); }

	public void SetNumOfForwardItems(int nItems) { m_nNumOfForwardItems = nItems; }
	public int GetNumOfForwardItems() { return(m_nNumOfForwardItems); }

	public void SetIsListingDir(boolean bListing) { m_bIsListingDir = bListing; }
	public boolean IsListingDir() { return(m_bIsListingDir); }

	/**
	 * Reads no field and works on any int. A selection count left at -1 gives false while 0 gives
	 * true, so an empty selection stays distinct from an unset one.
	 */
	public boolean IsValidValue(int nValue) { return(nValue >= 0); }
}

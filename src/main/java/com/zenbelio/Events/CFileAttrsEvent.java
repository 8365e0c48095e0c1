package com.zenbelio.Events;

import com.zenbelio.file.CFile;
import com.zenbelio.rhino.util.CRhinoEvent;

import java.util.ArrayList;

/**
 * Event 2206: files whose attributes (read-only, hidden, ...) were changed, to be copied onto the
 * rows that show them.
 */
public class CFileAttrsEvent extends CRhinoEvent
{
	public CFileAttrsEvent(Object rSource, ArrayList<CFile> afFiles)
	{
		super(rSource, 2206, afFiles);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<CFile> GetFiles() { return( (ArrayList<CFile>) GetEventObj() ); }

	public int GetFileCount() { return(GetFiles().size() ); }

	public CFile GetFile(int nIdx) { return(GetFiles().get(nIdx) ); }
}

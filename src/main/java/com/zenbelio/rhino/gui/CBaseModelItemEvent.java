package com.zenbelio.rhino.gui;

import java.util.EventObject;

/**
 * Source = the parent item; the item = the child that was added, changed or removed (may be null).
 */
public class CBaseModelItemEvent extends EventObject
{
	static final int ITEM_ADDED   = 1;
	static final int ITEM_CHANGED = 2;
	static final int ITEM_REMOVED = 3;

	private int m_nType;
	private Object m_rItem;

	public CBaseModelItemEvent(Object rSource)
	{
		super(rSource);
	}

	public void SetItemAdded(Object rItem)   { SetItem(ITEM_ADDED, rItem); }

	public void SetItemChanged(Object rItem) { SetItem(ITEM_CHANGED, rItem); }

	public void SetItemRemoved(Object rItem) { SetItem(ITEM_REMOVED, rItem); }

	public Object GetItem() { return(m_rItem); }

	int GetType() { return(m_nType); }

	private void SetItem(int nType, Object rItem)
	{
		m_nType = nType;
		m_rItem = rItem;
	}
}

package com.zenbelio.rhino.gui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the model items: a display name and listeners told, synchronously, of child items
 * added, changed or removed. Listeners are not copied.
 */
public abstract class CBaseModelItem
{
	private String m_sDisplayName = "";

	private final CopyOnWriteArrayList<IBaseModelItemListener> m_aListeners = new CopyOnWriteArrayList<IBaseModelItemListener>();

	protected CBaseModelItem()
	{
	}

	// A null rCopyFrom leaves the defaults.
	protected CBaseModelItem(CBaseModelItem rCopyFrom)
	{
		if(rCopyFrom != null)
			m_sDisplayName = rCopyFrom.m_sDisplayName;
	}

	// Never null.
	public String GetDisplayName() { return(m_sDisplayName); }

	protected void SetDisplayName(String sDisplayName)
	{
		m_sDisplayName = (sDisplayName != null) ? sDisplayName : "";
	}

	public void AddItemListener(IBaseModelItemListener rListener) { m_aListeners.addIfAbsent(rListener); }

	public void RemoveItemListener(IBaseModelItemListener rListener) { m_aListeners.remove(rListener); }

	// Calls ItemAdded, ItemChanged or ItemRemoved, as set on the event, on every listener.
	protected void FireItemListener(CBaseModelItemEvent rEvent)
	{
		for(IBaseModelItemListener rListener : m_aListeners)
		{
			switch(rEvent.GetType())
			{
				case CBaseModelItemEvent.ITEM_ADDED:   rListener.ItemAdded(rEvent);   break;
				case CBaseModelItemEvent.ITEM_CHANGED: rListener.ItemChanged(rEvent); break;
				case CBaseModelItemEvent.ITEM_REMOVED: rListener.ItemRemoved(rEvent); break;
			}
		}
	}
}

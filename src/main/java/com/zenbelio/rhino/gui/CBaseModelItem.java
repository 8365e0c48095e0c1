package com.zenbelio.rhino.gui;

import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the model items: a display name and listeners told, synchronously, of child items
 * added, changed or removed. Listeners are neither copied nor serialized.
 */
public abstract class CBaseModelItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_sDisplayName = "";

	private transient CopyOnWriteArrayList<IBaseModelItemListener> m_aListeners = null;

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

	public synchronized void AddItemListener(IBaseModelItemListener rListener)
	{
		if(rListener == null)
			return;

		if(m_aListeners == null)
			m_aListeners = new CopyOnWriteArrayList<IBaseModelItemListener>();

		m_aListeners.addIfAbsent(rListener);
	}

	public synchronized void RemoveItemListener(IBaseModelItemListener rListener)
	{
		if(m_aListeners != null)
			m_aListeners.remove(rListener);
	}

	// Calls ItemAdded, ItemChanged or ItemRemoved, as set on the event, on every listener.
	protected void FireItemListener(CBaseModelItemEvent rEvent)
	{
		CopyOnWriteArrayList<IBaseModelItemListener> aListeners;
		synchronized(this)
		{
			aListeners = m_aListeners;
		}

		if( (rEvent == null) || (aListeners == null) )
			return;

		for(IBaseModelItemListener rListener : aListeners)
		{
			switch(rEvent.GetType())
			{
				case CBaseModelItemEvent.ITEM_ADDED:   rListener.ItemAdded(rEvent);   break;
				case CBaseModelItemEvent.ITEM_CHANGED: rListener.ItemChanged(rEvent); break;
				case CBaseModelItemEvent.ITEM_REMOVED: rListener.ItemRemoved(rEvent); break;
				default:
					if(CRhinoMainPanel.GetDebugLogger() != null)
						CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, event kind not set");
					return;
			}
		}
	}
}

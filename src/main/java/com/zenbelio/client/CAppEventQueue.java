package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoEvent;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;

/**
 * Pushed on the system event queue when built. Every posted CRhinoEvent is handed to the main
 * panel on the event thread, which routes it on. The stock queue could not deliver those whose
 * source is no Component (a worker thread, a mouse adapter), and the status and help events that
 * the panes post with themselves as source are only handled by the main panel.
 * Events dispatched directly (Component.dispatchEvent) never pass through here.
 */
public class CAppEventQueue extends EventQueue
{
	// null once popped
	private CFVJVMainPanel m_rMainPanel;

	// The frame is not needed: the main panel is the one target.
	public CAppEventQueue(Frame rMainFrame, CFVJVMainPanel rMainPanel)
	{
		m_rMainPanel = rMainPanel;

		Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
	}

	protected void dispatchEvent(AWTEvent rEvent)
	{
		if( (rEvent instanceof CRhinoEvent) && (m_rMainPanel != null) )
			m_rMainPanel.dispatchEvent(rEvent);
		else
			super.dispatchEvent(rEvent);
	}

	/**
	 * Pops this queue; events still queued move to the queue below.
	 */
	public void Destroy()
	{
		if(m_rMainPanel != null)
		{
			m_rMainPanel = null;
			pop();
		}
	}
}

package com.zenbelio.rhino.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An action that delivers CRhinoEvent(eventSource, eventID, the ActionEvent) to its event
 * source. The name may hold a '&' mnemonic marker. ACTION_COMMAND_KEY holds the event ID as a
 * String.
 */
public class CRhinoAction extends AbstractAction
{
	private final Component m_rEventSource;
	private final int m_nEventID;

	public CRhinoAction(Component rEventSource, int nEventID, String sName)
	{
		super(CString.RemoveMnemonic(sName));
		m_rEventSource = rEventSource;
		m_nEventID = nEventID;
		putValue(ACTION_COMMAND_KEY, Integer.toString(nEventID));

		Character chMnemonic = CString.GetMnemonic(sName);
		if(chMnemonic != null)
			putValue(MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(chMnemonic));
	}

	public void actionPerformed(ActionEvent rEvent)
	{
		if(m_rEventSource != null)
			m_rEventSource.dispatchEvent(new CRhinoEvent(m_rEventSource, m_nEventID, rEvent));
	}

	// A key code of -1 means no accelerator.
	public void SetAccelerator(int nKeyCode, int nModifiers)
	{
		putValue(ACCELERATOR_KEY, (nKeyCode == -1) ? null : KeyStroke.getKeyStroke(nKeyCode, nModifiers));
	}

	public void SetSmallIcon(Icon rIcon) { putValue(SMALL_ICON, rIcon); }

	public void SetLargeIcon(Icon rIcon) { putValue(LARGE_ICON_KEY, rIcon); }

	// Shown in the status bar.
	public void SetLongDesc(String sDesc) { putValue(LONG_DESCRIPTION, sDesc); }

	// The tooltip.
	public void SetShortDesc(String sDesc) { putValue(SHORT_DESCRIPTION, sDesc); }

	public void SetSelected(boolean bSelected) { putValue(SELECTED_KEY, Boolean.valueOf(bSelected)); }
}

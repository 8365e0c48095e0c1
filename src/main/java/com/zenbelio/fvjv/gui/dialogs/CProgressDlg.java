package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.client.CFVJVMainPanel;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Progress of a delete or copy worker thread, registered in the main panel under the thread's ID.
 * It closes after the last path. However it is hidden (done, Cancel, the close box, or the main
 * panel hiding it), the operation ends: the thread is stopped and the dialog leaves the map.
 */
@SuppressWarnings("serial")
public class CProgressDlg extends CBaseDlg
{
	private final JProgressBar m_jProgBar = new JProgressBar();

	public CProgressDlg(Window rOwner, boolean bModal, long lThreadID, String sTitleKey, String sMsgKey)
	{
		super(rOwner, bModal, lThreadID, 2);

		setTitle(CString.LoadString(sTitleKey) );

		JPanel jCenter = new JPanel(new BorderLayout(0, 6) );
		jCenter.add(new JLabel(CString.LoadString(sMsgKey) ), BorderLayout.NORTH);
		m_jProgBar.setStringPainted(true);
		m_jProgBar.setPreferredSize(new Dimension(320, m_jProgBar.getPreferredSize().height) );
		jCenter.add(m_jProgBar, BorderLayout.CENTER);
		getContentPane().add(jCenter, BorderLayout.CENTER);

		AddBtn("IDS_CANCEL", "Cancel", 2);
	}

	public void SetProgBarMin(int nMin) { m_jProgBar.setMinimum(nMin); }

	public void SetProgBarMax(int nMax) { m_jProgBar.setMaximum(nMax); }

	/**
	 * An index at the maximum means every path is done or skipped, so the dialog closes.
	 */
	public void SetProgBarIdx(int nIdx)
	{
		m_jProgBar.setValue(nIdx);

		if( (nIdx >= m_jProgBar.getMaximum() ) && (nIdx > m_jProgBar.getMinimum() ) )
			OnBtn(0);
	}

	/**
	 * 4010 / 4060: the path at the message's index is done. 4111: the thread has finished.
	 */
	public void OnEvent(CRhinoEvent rEvent)
	{
		if( (rEvent != null) && (rEvent.GetEventObj() instanceof CRemoteThreadMsg) )
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			switch(rEvent.getID() )
			{
				case 4010:
				case 4060:
					SetProgBarIdx(rMsg.GetPathIndex() + 1);
				break;

				case 4111:
					OnBtn(0);
				break;

				default:
				break;
			}
		}
	}

	public void OnRecvThreadMsgCancelled(CRemoteThreadMsg rMsg) { OnBtn(2); }

	protected void processEvent(AWTEvent rAWTEvent)
	{
		if(rAWTEvent instanceof CRhinoEvent)
			OnEvent( (CRhinoEvent) rAWTEvent);
		else
			super.processEvent(rAWTEvent);
	}

	public void setVisible(boolean bVisible)
	{
		boolean bShowModal = bVisible && isModal() && !isVisible();

		super.setVisible(bVisible);

		// A modal show returns once the dialog is hidden again.
		if(bShowModal)
		{
			CRhinoMainPanel rMainPanel = CRhinoMainPanel.GetMainPanel();
			if(rMainPanel instanceof CFVJVMainPanel)
				( (CFVJVMainPanel) rMainPanel).OnProgressDlgCancel(GetDlgID() );
		}
	}
}

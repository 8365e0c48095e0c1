package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * One page of a CFVJVPrefsDlgMainPanel, shown when its tree node is selected. The title and header
 * controls are not added here: each page lays them out with its own controls in OnCreate.
 */
@SuppressWarnings("serial")
public class CFVJVPrefsTreePanel extends JPanel
{
	private final CFVJVMainPanel m_rMainPanel;

	private final JLabel m_jTitle;

	private final JLabel m_jHeaderIcon = new JLabel();

	private final JLabel m_jHeaderMsg = new JLabel();

	public CFVJVPrefsTreePanel(String sTitle, CRhinoMainPanel rMainPanel)
	{
		m_rMainPanel = (rMainPanel instanceof CFVJVMainPanel) ? (CFVJVMainPanel) rMainPanel : null;
		m_jTitle = new JLabel(sTitle);
		m_jTitle.setFont(m_jTitle.getFont().deriveFont(Font.BOLD, 14f) );
	}

	public CFVJVMainPanel GetRhinoMainPanel() { return(m_rMainPanel); }

	public void OnCreate() {}

	public JLabel GetTitleCtrl() { return(m_jTitle); }

	public JLabel GetHeaderIconCtrl() { return(m_jHeaderIcon); }

	public JLabel GetHeaderMsgCtrl() { return(m_jHeaderMsg); }

	/**
	 * Called for every page when the dialog's OK button is pressed.
	 */
	public void OnOK()
	{
	}

	/**
	 * The dialog's Help button; by default the help overview opens.
	 */
	public void OnHelp()
	{
		if(GetRhinoMainPanel() != null)
			CRhinoEventQueue.PostEvent(new CRhinoEvent(GetRhinoMainPanel(), 2520, new String[] {"Help-Overview.htm", "none"} ) );
	}

	/**
	 * Escape in a control that takes the focus closes the dialog like its close box.
	 */
	public void AddEscapeKeyListener(JComponent jCtrl)
	{
		jCtrl.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Window rWnd = SwingUtilities.getWindowAncestor(CFVJVPrefsTreePanel.this);
				if(rWnd != null)
					rWnd.dispatchEvent(new WindowEvent(rWnd, WindowEvent.WINDOW_CLOSING) );
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
	}
}

package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.rhino.util.CRhinoDialog;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Dialog with a row of buttons at the bottom, each closing it with its own exit code. Closing the
 * window or pressing Escape gives the cancel code. The buttons are named JButtons, so code can
 * find and press them.
 */
@SuppressWarnings("serial")
public class CBaseDlg extends CRhinoDialog
{
	private final int m_nCancelCode;

	private int m_nExitCode;

	private final JPanel m_jBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));

	private JTextArea m_jMsg;

	public CBaseDlg(Window rOwner, boolean bModal, long lDlgID, int nCancelCode)
	{
		super(rOwner, bModal, lDlgID);

		m_nCancelCode = nCancelCode;
		m_nExitCode = nCancelCode;

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) { OnBtn(m_nCancelCode); }
		});
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { OnBtn(m_nCancelCode); }
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel jContent = new JPanel(new BorderLayout(10, 10));
		jContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		jContent.add(m_jBtnPanel, BorderLayout.SOUTH);
		setContentPane(jContent);
	}

	/**
	 * The first button added is the default one (Enter).
	 */
	protected JButton AddBtn(String sKey, String sName, final int nExitCode)
	{
		JButton jBtn = new JButton();
		SetBtnText(jBtn, CString.LoadString(sKey, false) );
		jBtn.setName(sName);
		jBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) { OnBtn(nExitCode); }
		});
		m_jBtnPanel.add(jBtn);

		if(getRootPane().getDefaultButton() == null)
			getRootPane().setDefaultButton(jBtn);

		return(jBtn);
	}

	/**
	 * Closes the dialog with the code; an override may refuse by not calling this.
	 */
	protected void OnBtn(int nExitCode)
	{
		m_nExitCode = nExitCode;
		dispose();
	}

	public int GetExitCode() { return(m_nExitCode); }

	/**
	 * A message area in the centre, with the icon on its left.
	 */
	protected void AddMsgArea(Icon rIcon, int nRows)
	{
		m_jMsg = new JTextArea(nRows, 40);
		getContentPane().add(CreateMsgScroll(m_jMsg), BorderLayout.CENTER);
		if(rIcon != null)
			getContentPane().add(new JLabel(rIcon), BorderLayout.WEST);
	}

	protected void SetMsgText(String sMsg)
	{
		m_jMsg.setText( (sMsg != null) ? sMsg.replace("\r\n", "\n") : "");
		m_jMsg.setCaretPosition(0);
	}

	/**
	 * Packs and centres on the owner when the dialog is shown.
	 */
	public void setVisible(boolean bVisible)
	{
		if(bVisible && !isVisible() )
		{
			pack();
			setLocationRelativeTo(getOwner() );
		}

		super.setVisible(bVisible);
	}

	/**
	 * Adds a caption and its control as the next row of a GridBagLayout panel.
	 */
	public static void AddFormRow(JPanel jForm, String sCaption, JComponent jCtrl)
	{
		GridBagConstraints rCons = new GridBagConstraints();
		rCons.gridx = 0;
		rCons.gridy = jForm.getComponentCount() / 2;
		rCons.anchor = GridBagConstraints.WEST;
		rCons.insets = new Insets(2, 0, 2, 10);
		jForm.add(new JLabel(sCaption), rCons);

		rCons.gridx = 1;
		rCons.weightx = 1.0;
		rCons.fill = GridBagConstraints.HORIZONTAL;
		rCons.insets = new Insets(2, 0, 2, 0);
		jForm.add(jCtrl, rCons);
	}
}

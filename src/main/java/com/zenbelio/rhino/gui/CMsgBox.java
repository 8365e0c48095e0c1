package com.zenbelio.rhino.gui;

import com.zenbelio.rhino.util.CRhinoDialog;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Modal message box. nOptionType is a JOptionPane option type (DEFAULT_OPTION -1: OK;
 * YES_NO_OPTION 0: Yes, No; YES_NO_CANCEL_OPTION 1: Yes, No, Cancel), nMsgType a JOptionPane
 * message type (ERROR 0, INFORMATION 1, WARNING 2, QUESTION 3; other: no icon). GetExitCode gives
 * JOptionPane's values: 0 Yes/OK, 1 No, 2 Cancel, -1 (CLOSED_OPTION) when closed by the close box
 * or Escape. The buttons are plain JButtons named after their string keys (IDS_OK, IDS_YES,
 * IDS_NO, IDS_CANCEL).
 */
public class CMsgBox extends CRhinoDialog
{
	private final JButton[] m_ajBtns;

	private final JTextArea m_jMainMsg = new JTextArea();
	private final JLabel    m_jBtnMsg = new JLabel();
	private final JPanel    m_jSouth = new JPanel(new BorderLayout(0, 8));

	private int m_nDefaultBtn = 0;
	private int m_nExitCode = JOptionPane.CLOSED_OPTION;

	// rOwner may be null; lDlgID is the owning dialog's or thread's ID, -1L for none.
	public CMsgBox(Window rOwner, boolean bModal, long lDlgID, int nOptionType, int nMsgType)
	{
		super(rOwner, bModal, lDlgID);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		String[] asKeys;
		int[] anCodes;
		switch(nOptionType)
		{
			case JOptionPane.YES_NO_OPTION:
				asKeys = new String[] {"IDS_YES", "IDS_NO"};
				anCodes = new int[] {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION};
				break;
			case JOptionPane.YES_NO_CANCEL_OPTION:
				asKeys = new String[] {"IDS_YES", "IDS_NO", "IDS_CANCEL"};
				anCodes = new int[] {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION};
				break;
			default:
				asKeys = new String[] {"IDS_OK"};
				anCodes = new int[] {JOptionPane.OK_OPTION};
				break;
		}

		JPanel jBtnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
		m_ajBtns = new JButton[asKeys.length];
		for(int nIdx = 0; nIdx < asKeys.length; nIdx++)
		{
			final int nCode = anCodes[nIdx];
			m_ajBtns[nIdx] = new JButton(new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					Close(nCode);
				}
			});
			SetBtnText(m_ajBtns[nIdx], CString.LoadString(asKeys[nIdx], false));
			m_ajBtns[nIdx].setName(asKeys[nIdx]);
			jBtnPanel.add(m_ajBtns[nIdx]);
		}

		JScrollPane jMsgScroll = CreateMsgScroll(m_jMainMsg);

		m_jBtnMsg.setVisible(false);
		m_jSouth.add(m_jBtnMsg, BorderLayout.NORTH);
		m_jSouth.add(jBtnPanel, BorderLayout.CENTER);

		JPanel jContent = new JPanel(new BorderLayout(12, 8));
		jContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Icon rIcon = GetMsgIcon(nMsgType);
		if(rIcon != null)
			jContent.add(new JLabel(rIcon), BorderLayout.WEST);
		jContent.add(jMsgScroll, BorderLayout.CENTER);
		jContent.add(m_jSouth, BorderLayout.SOUTH);
		setContentPane(jContent);

		// Escape closes like the close box.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CMsgBoxClose");
		getRootPane().getActionMap().put("CMsgBoxClose", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				Close(JOptionPane.CLOSED_OPTION);
			}
		});

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				m_ajBtns[m_nDefaultBtn].requestFocusInWindow();
			}
		});
	}

	public void SetMainMsg(String sMsg)
	{
		m_jMainMsg.setText( (sMsg != null) ? sMsg.replace("\r\n", "\n") : "" );
		m_jMainMsg.setCaretPosition(0);
	}

	// A line shown above the buttons (the question they answer).
	public void SetBtnMsg(String sMsg)
	{
		m_jBtnMsg.setText(sMsg);
		m_jBtnMsg.setVisible( (sMsg != null) && !sMsg.isEmpty() );
	}

	// 0-based button index that Enter presses and that has the focus at first.
	public void SetDefaultBtn(int nIndex) { m_nDefaultBtn = nIndex; }

	public int GetExitCode() { return(m_nExitCode); }

	/**
	 * Showing lays out at the caller's preferred size (widened to fit the buttons), centres on
	 * the owner and, when modal, blocks until a button or close ends it.
	 */
	@Override
	public void setVisible(boolean bVisible)
	{
		if(bVisible && !isVisible())
		{
			getRootPane().setDefaultButton(m_ajBtns[m_nDefaultBtn]);
			pack();

			// Never smaller than the buttons and two message lines.
			Insets in = getInsets();
			Dimension dimSouth = m_jSouth.getPreferredSize();
			int nLineH = m_jMainMsg.getFontMetrics(m_jMainMsg.getFont()).getHeight();
			setSize(Math.max(getWidth(), dimSouth.width + 20 + in.left + in.right),
					Math.max(getHeight(), dimSouth.height + 28 + 2 * nLineH + in.top + in.bottom));

			setLocationRelativeTo(getOwner());
		}
		super.setVisible(bVisible);
	}

	private void Close(int nExitCode)
	{
		m_nExitCode = nExitCode;
		dispose();
	}

	private static Icon GetMsgIcon(int nMsgType)
	{
		switch(nMsgType)
		{
			case JOptionPane.ERROR_MESSAGE:       return(UIManager.getIcon("OptionPane.errorIcon"));
			case JOptionPane.INFORMATION_MESSAGE: return(UIManager.getIcon("OptionPane.informationIcon"));
			case JOptionPane.WARNING_MESSAGE:     return(UIManager.getIcon("OptionPane.warningIcon"));
			case JOptionPane.QUESTION_MESSAGE:    return(UIManager.getIcon("OptionPane.questionIcon"));
			default:                              return(null);
		}
	}
}

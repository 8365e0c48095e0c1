package com.zenbelio.client;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The status line at the bottom of the window: one text, for example an action's description
 * while the pointer is over its button.
 */
public class CFVJVStatusBar extends JPanel
{
	// A blank keeps the line's height while there is no status.
	private static final String EMPTY_STATUS = " ";

	private final JLabel m_StatusLabel = new JLabel(EMPTY_STATUS);

	public CFVJVStatusBar()
	{
		super(new BorderLayout());
	}

	public void OnCreate()
	{
		Color rLine = UIManager.getColor("Separator.foreground");
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(1, 0, 0, 0, (rLine == null) ? Color.GRAY : rLine),
			BorderFactory.createEmptyBorder(2, 4, 2, 4)));
		add(m_StatusLabel, BorderLayout.CENTER);
	}

	public void OnInitialUpdate() {}

	// Null or empty clears the status.
	public void SetStatus(String sStatus)
	{
		m_StatusLabel.setText( ( (sStatus == null) || sStatus.isEmpty() ) ? EMPTY_STATUS : sStatus);
	}
}

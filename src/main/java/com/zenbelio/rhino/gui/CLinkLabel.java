package com.zenbelio.rhino.gui;

import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A label that opens its URL in the browser when clicked. The text is kept as given (getText()
 * returns it), underlined through the font. A null, empty or malformed URL gives a plain label.
 */
public class CLinkLabel extends JLabel
{
	private static final Color LINK_COLOR = new Color(0x00, 0x33, 0xCC);

	private final CRhinoMainPanel m_rMainPanel;
	private final URL             m_rURL;

	// A logo or icon link; the caller sets the icon.
	public CLinkLabel(CRhinoMainPanel rMainPanel, String sURL)
	{
		this(rMainPanel, sURL, null);
	}

	public CLinkLabel(CRhinoMainPanel rMainPanel, String sURL, String sText)
	{
		super(sText);
		m_rMainPanel = rMainPanel;
		m_rURL = ToURL(sURL);

		if(m_rURL != null)
		{
			MakeLink(this);
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent jEvent)
				{
					if(SwingUtilities.isLeftMouseButton(jEvent))
						m_rMainPanel.LaunchURL(m_rURL);
				}
			});
		}
	}

	// Link colour and an underlined font (kept across look-and-feel changes).
	static void MakeLink(JComponent jComp)
	{
		jComp.setForeground(LINK_COLOR);
		jComp.setFont(jComp.getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
	}

	// Null for a null, empty or malformed URL.
	static URL ToURL(String sURL)
	{
		if( (sURL == null) || sURL.trim().isEmpty() )
			return(null);

		try
		{
			return(new URL(sURL.trim()));
		}
		catch(MalformedURLException mue)
		{
			if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("Malformed link URL: " + sURL);
		}

		return(null);
	}
}

/*
 * Starts the client on the Swing event thread: a new main panel gets the command line, goes into
 * the shared main frame and is built, shown and then given its first update. Closing the window
 * goes through the panel, which can refuse the exit.
 */
package com.zenbelio.client;

import com.zenbelio.rhino.util.CRhinoMainPanel;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start: host port session x,login lang,country x,supportURL unused secure(1/0) canChangePassword(1/0)
 */
public class CFVJVMain
{
	public static void main(final String[] asArgs)
	{
		SwingUtilities.invokeLater(new Runnable() { public void run() { Start(new CFVJVMainPanel(), asArgs); } });
	}

	public static CFVJVMainPanel Start(final CFVJVMainPanel rPanel, String[] asArgs)
	{
		rPanel.SetArguments(asArgs);

		final JFrame rFrame = CRhinoMainPanel.GetMainFrame();
		rFrame.getContentPane().add(rPanel, BorderLayout.CENTER);
		// OnCreate runs after the panel is in the frame and before its menu bar and title are
		// read, so both can come from what OnCreate builds.
		rPanel.OnCreate();
		rFrame.setJMenuBar(rPanel.GetMainMenu());
		rFrame.setTitle(rPanel.GetTitle());
		rFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		rFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// The close box does nothing unless CanExit returns 0; only then does the session
				// log out and the process end.
				if(rPanel.CanExit() == 0)
				{
					rPanel.Logout();
					rPanel.OnDestroy();
					rFrame.dispose();
					System.exit(0);
				}
			}
		});
		rFrame.setSize(900, 700);
		rFrame.setLocationRelativeTo(null);
		rFrame.setVisible(true);
		// Runs only after the frame is sized and visible.
		rPanel.OnInitialUpdate();

		return(rPanel);
	}
}

package com.zenbelio.rhino.util;

import java.awt.Cursor;
import java.awt.Desktop;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the application's main panel. The first panel built registers itself (GetMainPanel).
 * Start-up order: construct, SetArguments, add to GetMainFrame(), OnCreate, show; on close
 * OnDestroy.
 */
public class CRhinoMainPanel extends JPanel
{
	// Indices of the "-debugFlags=v0,v1,..." values; subclasses own indices from 5 on.
	private static final int DEBUG_IDX_DEBUG = 0;
	private static final int DEBUG_IDX_LOG_METHODS = 1;
	private static final int DEBUG_IDX_LOG_THREAD_LIFE = 2;
	private static final int DEBUG_IDX_METHODS = 3;
	private static final String DEBUG_FLAGS_OPTION = "-debugFlags=";

	public static boolean DEBUG = false;
	public static boolean DEBUG_LOG_METHODS = false;
	public static boolean DEBUG_LOG_THREAD_LIFE = false;
	public static boolean DEBUG_METHODS = false;

	private static volatile CRhinoMainPanel m_rMainPanel;
	private static JFrame m_rMainFrame;
	private static final CDebugLogger m_rDebugLogger = new CDebugLogger();
	private static int m_nWaitCursorCount = 0;

	private String[] m_asArguments;

	// Thin wrapper of a java.util.logging.Logger. Warnings and worse always go to stderr; the
	// rest only while a debug flag is on.
	public static class CDebugLogger
	{
		private final Logger m_rLogger = Logger.getLogger("com.zenbelio");

		private CDebugLogger()
		{
			ConsoleHandler rHandler = new ConsoleHandler();
			rHandler.setLevel(Level.ALL);
			rHandler.setFormatter(new Formatter()
			{
				public String format(LogRecord r)
				{
					String sWhere = (r.getSourceMethodName() == null) ? "" : r.getSourceClassName() + "." + r.getSourceMethodName() + " ";
					return(String.format("%s %s%s%n", r.getLevel(), sWhere, formatMessage(r)));
				}
			});
			m_rLogger.setUseParentHandlers(false);
			m_rLogger.addHandler(rHandler);
			UpdateLevel();
		}

		void UpdateLevel()
		{
			boolean bOn = DEBUG || DEBUG_LOG_METHODS || DEBUG_LOG_THREAD_LIFE || DEBUG_METHODS;
			m_rLogger.setLevel(bOn ? Level.ALL : Level.WARNING);
		}

		public void Info(String s) { Log(Level.INFO, s); }
		public void Warning(String s) { Log(Level.WARNING, s); }
		public void Severe(String s) { Log(Level.SEVERE, s); }
		public void Fine(String s) { Log(Level.FINE, s); }
		public void Finer(String s) { Log(Level.FINER, s); }
		public void Finest(String s) { Log(Level.FINEST, s); }
		public void Log(Level rLevel, String s) { m_rLogger.logp(rLevel, null, null, s); }
		public void Entering(String sClass, String sMethod) { m_rLogger.entering(sClass, sMethod); }
		public void Entering(String sClass, String sMethod, Object rParam) { m_rLogger.entering(sClass, sMethod, rParam); }
		public void Exiting(String sClass, String sMethod) { m_rLogger.exiting(sClass, sMethod); }
		public void Exiting(String sClass, String sMethod, Object rResult) { m_rLogger.exiting(sClass, sMethod, rResult); }
	}

	public CRhinoMainPanel()
	{
		super();

		synchronized(CRhinoMainPanel.class)
		{
			if(m_rMainPanel == null)
				m_rMainPanel = this;
		}
	}

	public static CRhinoMainPanel GetMainPanel() { return(m_rMainPanel); }

	public static CDebugLogger GetDebugLogger() { return(m_rDebugLogger); }

	// The frame the start class puts the main panel in, made on the first call.
	public static synchronized JFrame GetMainFrame()
	{
		if(m_rMainFrame == null)
			m_rMainFrame = new JFrame();
		return(m_rMainFrame);
	}

	// Show and hide calls nest: the wait cursor goes away with the last hide.
	public static synchronized void ShowWaitCursor()
	{
		if(++m_nWaitCursorCount == 1)
			SetFrameCursor(Cursor.WAIT_CURSOR);
	}

	public static synchronized void HideWaitCursor()
	{
		if(m_nWaitCursorCount > 0 && --m_nWaitCursorCount == 0)
			SetFrameCursor(Cursor.DEFAULT_CURSOR);
	}

	private static void SetFrameCursor(int nCursor)
	{
		GetMainFrame().setCursor(Cursor.getPredefinedCursor(nCursor));
	}

	/**
	 * Stores the positional arguments. An argument "-debugFlags=v0,v1,..." is taken out and each
	 * value goes to SetDebugFlag(index, value).
	 */
	public void SetArguments(String[] asArguments)
	{
		ArrayList<String> asPositional = new ArrayList<String>();
		for(String sArg : asArguments)
		{
			if(sArg.startsWith(DEBUG_FLAGS_OPTION))
			{
				String[] asFlags = sArg.substring(DEBUG_FLAGS_OPTION.length()).split(",");
				for(int nIdx = 0; nIdx < asFlags.length; nIdx++)
					SetDebugFlag(nIdx, asFlags[nIdx]);
			}
			else
				asPositional.add(sArg);
		}
		m_asArguments = asPositional.toArray(new String[0]);
	}

	public String[] GetArguments() { return(m_asArguments); }

	protected void SetDebugFlag(int nIdx, String sValue)
	{
		boolean bVal = Boolean.parseBoolean(sValue.trim());
		switch(nIdx)
		{
			case DEBUG_IDX_DEBUG:				DEBUG = bVal;					break;
			case DEBUG_IDX_LOG_METHODS:			DEBUG_LOG_METHODS = bVal;		break;
			case DEBUG_IDX_LOG_THREAD_LIFE:		DEBUG_LOG_THREAD_LIFE = bVal;	break;
			case DEBUG_IDX_METHODS:				DEBUG_METHODS = bVal;			break;
			default:														return;
		}
		GetDebugLogger().UpdateLevel();
	}

	// Loads the table that CString.LoadString reads; null language or country = default locale.
	public void SetStringTable(String sJarPath, String sLang, String sCountry)
	{
		CString.SetStringTable(sJarPath, sLang, sCountry);
	}

	public String GetString(String sKey) { return(CString.LoadString(sKey)); }

	// Opens the URL in the default browser; does nothing for null, logs when no browser starts.
	public void LaunchURL(URL rURL)
	{
		if(rURL == null)
			return;

		try
		{
			if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(rURL.toURI());
			else
				new ProcessBuilder("xdg-open", rURL.toString()).start();
		}
		catch(Exception e)
		{
			if(GetDebugLogger() != null)
				GetDebugLogger().Warning(String.format("EXCEPTION:  failed to open %s (%s)", rURL, e.getMessage()));
		}
	}

	public CRhinoProperties GetUserProperties() { return(null); }

	public void OnCreate() {}

	public void OnDestroy() {}
}

/*
 * Runs the main window of a Swing file-transfer client. Launch arguments are parsed into client
 * info, and the panel builds the menu, the toolbar, the local, remote and transfer panels inside
 * two split panes, and the status bar. Commands and worker results arrive as CRhinoEvents and are
 * routed by numeric ID to panels, dialogs and failure handlers. Work runs on threads kept in a map
 * keyed by Java thread ID: four persistent threads are started in OnCreate, and the Send methods
 * either post to those or start a new worker per operation. Calls are expected in the order
 * SetArguments, OnCreate, OnInitialUpdate, and finally OnDestroy, which kills the threads.
 */
package com.zenbelio.client;

import com.zenbelio.Events.CFileAttrsEvent;
import com.zenbelio.TransferPanel.CTransferFailedDlg;
import com.zenbelio.TransferPanel.CTransferScrollPane;
import com.zenbelio.base.threads.CRhinoThread;
import com.zenbelio.file.CFile;
import com.zenbelio.file.CLocalFile;
import com.zenbelio.fvjv.cache.CFileCache;
import com.zenbelio.fvjv.gui.dialogs.CCopyFailedDlg;
import com.zenbelio.fvjv.gui.dialogs.CCopyProgressDlg;
import com.zenbelio.fvjv.gui.dialogs.CDeleteFailedDlg;
import com.zenbelio.fvjv.gui.dialogs.CDeleteProgressDlg;
import com.zenbelio.fvjv.gui.dialogs.CPrepTransferFailedDlg;
import com.zenbelio.fvjv.gui.dialogs.CProgressDlg;
import com.zenbelio.fvjv.gui.images.CFVJVJarImages;
import com.zenbelio.fvjv.net.CSUURLFactory;
import com.zenbelio.fvjv.threads.CLocalThread;
import com.zenbelio.fvjv.threads.CPath;
import com.zenbelio.fvjv.threads.CRemoteThread;
import com.zenbelio.fvjv.threads.CRemoteThreadMsg;
import com.zenbelio.rhino.gui.CLookAndFeelItem;
import com.zenbelio.rhino.gui.CMsgBox;
import com.zenbelio.rhino.util.CConversionUtils;
import com.zenbelio.rhino.util.CFileSystemUtils;
import com.zenbelio.rhino.util.CRhinoAction;
import com.zenbelio.rhino.util.CRhinoDialog;
import com.zenbelio.rhino.util.CRhinoEvent;
import com.zenbelio.rhino.util.CRhinoEventQueue;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CRhinoProperties;
import com.zenbelio.rhino.util.CString;
import com.zenbelio.rhino.util.IFocusBorder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Acts as its own PropertyChangeListener so that moving the divider of either split pane is
 * written to the user properties as it happens.
 */
public class CFVJVMainPanel extends CRhinoMainPanel implements PropertyChangeListener
{
	/**
	 * Indexes handled by SetDebugFlag; after the base class has seen them, 5 and 6 switch the
	 * dialog-list and thread-list tracing flags below.
	 */
	public static final int DEBUG_IDX_TRACK_DIALOG_LIST = 5;
	public static final int DEBUG_IDX_TRACK_THREAD_LIST = 6;

	/**
	 * Both start equal to the inherited DEBUG flag; SetDebugFlag stores DEBUG && value, so a flag
	 * can only end up true when DEBUG is true.
	 */
	public static boolean DEBUG_TRACK_DIALOG_LIST = DEBUG;
	public static boolean DEBUG_TRACK_THREAD_LIST = DEBUG;

	private static final boolean DEBUG_RELAUNCH = false;
	private static final boolean DEBUG_RELAUNCH_USE_TIMER = false;

	public static final String APP_NAME = "FTP Voyager JV";
	public static final int VERSION_MAJOR_1 = 7;
	public static final int VERSION_MAJOR_2 = 2;
	public static final int VERSION_MINOR_1 = 0;
	public static final int VERSION_MINOR_2 = 1;
	public static final String APP_NAME_VERSION = String.format("%s %d.%d.%d.%d", APP_NAME,
		VERSION_MAJOR_1, VERSION_MAJOR_2, VERSION_MINOR_1, VERSION_MINOR_2);

	/**
	 * LoadBuildDate looks for this key in a bundled text resource; the text after it is split on
	 * BUILD_DATE_TOKEN into six numbers read as year, month, day, hour, minute and second.
	 */
	protected static final String BUILD_DATE_KEY = "IDS_BUILD_DATE=";
	protected static final String BUILD_DATE_TOKEN = ",";

	/**
	 * Slots in m_anPersistentThreadIDs. InitPersistentThreads fills each slot with the ID of the
	 * thread it starts, so PERSISTENT_THREAD_MAX has to match the number of slot constants.
	 */
	public static final int PERSISTENT_THREAD_REMOTE_GENERAL_INDEX = 0;
	public static final int PERSISTENT_THREAD_REMOTE_THUMBS_INDEX = 1;
	public static final int PERSISTENT_THREAD_LOCAL_GENERAL_INDEX = 2;
	public static final int PERSISTENT_THREAD_LOCAL_THUMBS_INDEX = 3;
	public static final int PERSISTENT_THREAD_MAX = 4;

	/**
	 * The focus IDs double as indexes into the array built by GetFocusPanels, and FOCUS_MAX_ITEMS
	 * sets that array's length.
	 */
	public static final int FOCUS_ID_LOCAL = 0;
	public static final int FOCUS_ID_REMOTE = 1;
	public static final int FOCUS_ID_TRANSFER = 2;
	public static final int FOCUS_MAX_ITEMS = 3;

	/**
	 * Five seconds, the longest KillThread waits for a thread to end after asking it to quit.
	 */
	private static final int KILL_THREAD_TIMEOUT = 1000 * 5;
	/**
	 * IDs handed to the About and Options dialogs. They are negative, so they cannot equal a Java
	 * thread ID, which is positive; thread-bound dialogs use their thread's ID.
	 */
	private static final long DLG_ID_ABOUT = -1;
	private static final long DLG_ID_OPTIONS = -2;

	private static final int SUPPORT_WND_WIDTH = 500;
	private static final int SUPPORT_WND_HEIGHT = 600;

	/**
	 * Divider thickness in pixels, applied to the horizontal and vertical split panes in OnCreate.
	 */
	private static final int DEF_SPLITTER_WIDTH = 5;
	private static final int DEF_SPLITTER_HEIGHT = 5;

	/**
	 * Resource base name handed to SetStringTable with the client's language and country codes.
	 */
	public static final String JAR_PATH_TO_STRINGS = "com/zenbelio/client/Strings";
	public static final String JAR_PATH_TO_IMAGES = "/images/";
	public static final String URL_ZENBELIO = "http://www.vendor.example/";
	public static final String URL_SERV_U = "http://www.server.example/";
	public static final String URL_FTP_VOYAGER_JV = "http://app.server.example/";
	public static final String URL_CONTACT_INFORMATION = URL_ZENBELIO + "contact.asp?prod=su";

	/**
	 * Empty listener added to the glass pane while the wait cursor shows; once a glass pane has a
	 * mouse listener it takes mouse events, so clicks do not reach the components beneath it.
	 */
	private static final MouseAdapter DUMMY_MOUSE_ADAPTER = new MouseAdapter() { };

	private static final int TRANSFER_FLAG_NORMAL = 0;
	private static final int TRANSFER_FLAG_MOVE = 1;
	private static final int TRANSFER_FLAG_OPEN = 2;

	/**
	 * Size used by the short ShowFailedDlg overload.
	 */
	private static final int ERR_DLG_WIDTH = 300;
	private static final int ERR_DLG_HEIGHT = 210;

	/**
	 * Built in SetClientInfo from the secure flag, host and port of the client info; ShowHelpDoc
	 * builds help URLs with it.
	 */
	private CSUURLFactory m_URLFactory;

	private CClientInfo m_ClientInfo;
	private CAppEventQueue m_EventQueue;
	/**
	 * Open dialogs keyed by the ID of the worker thread they follow, so thread events can find
	 * their progress dialog; created in OnCreate and cleared by KillThreads.
	 */
	private HashMap<Long, JDialog> m_aDialogMap;
	/**
	 * Java thread IDs of the four persistent threads, indexed by the PERSISTENT_THREAD constants.
	 */
	private long[] m_anPersistentThreadIDs;
	/**
	 * Every tracked worker thread keyed by its Java thread ID. Entries leave when a thread reports
	 * its death with event 3000 or when KillThreads clears the whole map.
	 */
	private HashMap<Long, CRhinoThread> m_aThreadMap;
	/**
	 * Static, so every instance shares one map, and each OnCreate replaces it; GetAction reads it.
	 */
	private static HashMap<Integer, CRhinoAction> m_aActionMap;

	private CMainMenu m_MainMenu;
	private CMainToolbar m_MainToolbar;
	private JSplitPane m_VertSplitter, m_HorzSplitter;
	private CLocalPanel m_LocalPanel;
	private CRemotePanel m_RemotePanel;
	private CTransferScrollPane m_TransferPanel;
	/**
	 * True until the first listing result arrives. A failure while it is still true retries the
	 * home path "~" silently instead of showing an error.
	 */
	private boolean m_bInitialList = true;

	private CRhinoProperties m_Properties;
	private CErrorCodes m_ErrorCodes;
	private CLookAndFeels m_LookAndFeels;
	private CFVJVStatusBar m_cStatusBar;

	private Date m_dtBuildDate;

	private CFVJVJarImages m_JarImages;
	private CFileCache m_FileCache;

	// Transfer IDs count down from just below Long.MAX_VALUE
	private long m_lTransferID = 9223372036854775806L;


	public CFVJVMainPanel()
	{
		super();

		InitVars();
	}

	/**
	 * Only the jar image loader is set up at construction; everything that depends on client info
	 * waits for SetClientInfo and OnCreate.
	 */
	private void InitVars()
	{
		m_JarImages = new CFVJVJarImages(JAR_PATH_TO_IMAGES);
	}

	/**
	 * The base class handles its own indexes first; this override handles only indexes 5 and 6.
	 * The value is trimmed and read with Boolean.parseBoolean, so any text other than "true" in
	 * any letter case turns the flag off.
	 */
	protected void SetDebugFlag(int nIdx, String sValue)
	{
		super.SetDebugFlag(nIdx, sValue);

		if(sValue != null)
		{
			sValue = sValue.trim();

			switch(nIdx)
			{
				case DEBUG_IDX_TRACK_DIALOG_LIST:
				{
					Boolean bVal = null;

					try { bVal = Boolean.parseBoolean(sValue); }
					catch(Exception e) { if(CRhinoMainPanel.GetDebugLogger() != null) CRhinoMainPanel.GetDebugLogger().Log(Level.INFO, String.format("ASSERT:  Failed to parse data type of -debugFlags for index %d.", nIdx)); }

					if(bVal != null)
						DEBUG_TRACK_DIALOG_LIST = (DEBUG && bVal);
				}
				break;

				case DEBUG_IDX_TRACK_THREAD_LIST:
				{
					Boolean bVal = null;

					try { bVal = Boolean.parseBoolean(sValue); }
					catch(Exception e) { if(CRhinoMainPanel.GetDebugLogger() != null) CRhinoMainPanel.GetDebugLogger().Log(Level.INFO, String.format("ASSERT:  Failed to parse data type of -debugFlags for index %d.", nIdx)); }

					if(bVal != null)
						DEBUG_TRACK_THREAD_LIST = (DEBUG && bVal);
				}
				break;
			}
		}
	}

	/**
	 * The raw arguments are stored in the base class first because CreateClientInfo reads them
	 * back through GetArguments.
	 */
	public void SetArguments(String[] asArguments)
	{
		super.SetArguments(asArguments);

		CClientInfo rClientInfo = CreateClientInfo();

		SetClientInfo(rClientInfo);
	}

	/**
	 * Maps arguments by position: 0 host, 1 port, 2 encrypted session ID, 3 login ID, 4 language
	 * and country, 5 support URL, 7 secure flag, 8 change-password flag. Index 6 and anything past
	 * 8 are ignored. The port and both flags go through Integer.parseInt, so a non-numeric value
	 * throws NumberFormatException out of this method.
	 */
	protected CClientInfo CreateClientInfo()
	{
		CClientInfo objClientInfo = new CClientInfo();
		String[] asVals = GetArguments();

		if(	(asVals != null) &&
			(objClientInfo != null) )
		{
			for(int nIdx = 0; nIdx < asVals.length; nIdx++)
			{
				switch(nIdx)
				{
					case 0:		objClientInfo.SetHost(asVals[nIdx]);		break;
					case 1:		objClientInfo.SetPort(Integer.parseInt(asVals[nIdx]));	break;
					case 2:		objClientInfo.SetEncSessionID(asVals[nIdx]);	break;
					// Only the text after the single comma becomes the login ID, so "x, alice"
					// gives "alice". A value without exactly one comma sets no login ID.
					case 3:
					{
						String sTemp = asVals[nIdx];
						String[] asItems = sTemp.split(",");
						if((asItems.length == 2))
						{
							sTemp = asItems[1];
							if(sTemp != null)
							{
								sTemp = sTemp.trim();
								objClientInfo.SetLoginID(sTemp);
							}
						}
					}
					break;
					// Expects "language,country"; for example "de, DE" gives language "de" and
					// country "DE" once both parts are trimmed. A value without exactly one comma
					// sets neither.
					case 4:
					{
						String sTemp = asVals[nIdx];
						String[] asItems = sTemp.split(",");
						if(asItems.length == 2)
						{
							sTemp = asItems[0];
							if(sTemp != null)
							{
								sTemp = sTemp.trim();
								objClientInfo.SetLanguageCode(sTemp);
							}
							sTemp = asItems[1];
							if(sTemp != null)
							{
								sTemp = sTemp.trim();
								objClientInfo.SetCountryCode(sTemp);
							}
						}
					}
					break;
					case 5:
					{
						String sTemp = asVals[nIdx];
						String[] asItems = sTemp.split(",");
						// Only the part after the comma becomes the support URL, and only when it
						// parses as a URL. A URL that itself contains a comma splits into more than
						// two parts and is dropped.
						if(asItems.length == 2)
						{
							sTemp = asItems[1];
							if(sTemp != null)
							{
								sTemp = sTemp.trim();
								try
								{
									new URL(sTemp);
									objClientInfo.SetTechSupportURL(sTemp);
								}
								catch(MalformedURLException mue)
								{
									if(DEBUG) mue.printStackTrace();
								}
							}
						}
					}
					break;
					// Only the value 1 turns the flag on; 0, 2 or any other number leaves it
					// false. The same rule applies to the change-password flag below.
					case 7:
					{
						String sTemp = asVals[nIdx];
						boolean bIsSecure = false;
						int nVal = Integer.parseInt(sTemp);
						if(nVal == 1)
							bIsSecure = true;
						objClientInfo.SetIsSecure(bIsSecure);
					}
					break;
					case 8:
					{
						String sTemp = asVals[nIdx];
						boolean bCanChangePassword = false;
						int nVal = Integer.parseInt(sTemp);
						if(nVal == 1)
							bCanChangePassword = true;
						objClientInfo.SetCanChangePassword(bCanChangePassword);
					}
					break;
				}
			}
		}

		return(objClientInfo);
	}

	/**
	 * Loads the string table first, so that the requirements message and every later GetString use
	 * the client's locale. It then keeps the info, opens the UI and per-user property files, and
	 * builds the URL factory. Info that fails the minimum check is still stored; the failure is
	 * only logged, with a message box in debug builds. Null info is logged and changes nothing.
	 */
	public void SetClientInfo(CClientInfo rClientInfo)
	{
		if(rClientInfo != null)
		{
			if(DEBUG) System.out.println(rClientInfo.toString());

			SetStringTable(JAR_PATH_TO_STRINGS, rClientInfo.GetLanguageCode(), rClientInfo.GetCountryCode());

			if(!rClientInfo.HasMinimumRequirements())
			{
				String sMsg = GetString("IDS_ERR_MINIMUM_REQUIREMENTS_MSG");
				// The loaded message format takes the application name twice.
				sMsg = String.format(sMsg, APP_NAME, APP_NAME);

				if(CRhinoMainPanel.GetDebugLogger() != null)
					CRhinoMainPanel.GetDebugLogger().Severe(sMsg);

				if(DEBUG)
				{
					Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
					CMsgBox dlg = new CMsgBox(rFrame, true, -1L, -1, 0);
					dlg.setTitle(GetString("IDS_ERR_MINIMUM_REQUIREMENTS_TITLE"));
					dlg.setPreferredSize(new Dimension(300, 200));
					dlg.SetMainMsg(sMsg);
					dlg.setResizable(false);
					dlg.setVisible(true);
				}
			}

			m_ClientInfo = rClientInfo;

			// Per-user settings go to a file named after host and login in the user directory, so
			// each server and login pair keeps its own settings, while UI.properties is shared.
			m_Properties = new CUserProperties(GetUIPropertiesPath(), GetUserPropertiesPath(rClientInfo) );

			m_URLFactory = new CSUURLFactory(rClientInfo.IsSecure(), rClientInfo.GetHost(), rClientInfo.GetPort());
		}
		else
		{
			if( (DEBUG) && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Severe("EXCEPTION:  rClientInfo = null.  If ClientInfo is not properly setup, FVJV will fail to connect to SU.");
		}
	}

	private CClientInfo GetClientInfo() { return(m_ClientInfo); }

	/**
	 * Also fails when no user properties exist, which is the case until SetClientInfo has received
	 * non-null client info.
	 */
	private boolean HasMinimumRequirements()
	{
		boolean bHasMinimumRequirements = true;

		if(	(GetClientInfo() == null) ||
			(!GetClientInfo().HasMinimumRequirements()) ||
			(GetUserProperties() == null) )
		{
			bHasMinimumRequirements = false;

			if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Warning("EXCEPTION:  The application does not have the minimum requirements needed to run properly.");
		}

		return(bHasMinimumRequirements);
	}

	/**
	 * Builds the window in a fixed order. Actions come before the menu and toolbar, which are
	 * built from the action map, and panels come before the split panes that hold them. Saved
	 * divider positions are applied before the listeners that save them, and the persistent
	 * threads start before the child OnCreate calls. The look and feel is not applied here but
	 * posted as event 2203, so it runs later from the event queue.
	 */
	public void OnCreate()
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "OnCreate");

		super.OnCreate();

		// Called only for its warning log; the result is not checked and creation goes on either
		// way.
		HasMinimumRequirements();

		// Names the JDK's built-in SAX parser factory as the class that
		// SAXParserFactory.newInstance returns in this JVM.
		System.setProperty("javax.xml.parsers.SAXParserFactory", "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl");

		LoadBuildDate();

		m_aDialogMap = new HashMap<Long, JDialog>();

		m_EventQueue = new CAppEventQueue(GetMainFrame(), this);

		m_LookAndFeels = new CLookAndFeels();

		m_aActionMap = new HashMap<Integer, CRhinoAction>();

		// Runs after the look-and-feel list above is created, because CreateActions adds one
		// action for each entry in that list.
		CreateActions(this, m_aActionMap);

		m_MainMenu = new CMainMenu(m_aActionMap, GetLookAndFeels() );

		if(m_MainMenu != null)
		{
			// The change-password and tech-support items depend on client info; a null or empty
			// support URL hides the support item.
			if(GetClientInfo() != null)
			{
				m_MainMenu.ShowChangePasswordItem( GetClientInfo().CanChangePassword() );

				boolean bShow = true;
				String sURL = GetClientInfo().GetTechSupportURL();

				if( (sURL == null) || (sURL.isEmpty()) )
					bShow = false;

				m_MainMenu.ShowTechSupportItem(bShow);
			}
		}

		// Runs before any panel or thread is created, so HTTPS connections opened later get the
		// default socket factory.
		InstallDefaultSSLSocketFactory();

		m_FileCache = CreateFileCache();
		m_MainToolbar = new CMainToolbar(m_aActionMap);
		m_LocalPanel = new CLocalPanel();
		m_RemotePanel = new CRemotePanel();
		m_TransferPanel = new CTransferScrollPane();
		m_HorzSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, GetLocalPanel(), GetRemotePanel());
		m_VertSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, GetHorzSplitter(), GetTransferPanel() );
		m_cStatusBar = CreateStatusBar();

		setLayout(new BorderLayout() );

		if(GetMainToolbar() != null)
			add(GetMainToolbar(), BorderLayout.PAGE_START);
		if(GetVertSplitter() != null)
			add(GetVertSplitter(), BorderLayout.CENTER);
		if(GetStatusBar() != null)
			add(GetStatusBar(), BorderLayout.PAGE_END);

		Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if(GetHorzSplitter() != null)
		{
			GetHorzSplitter().setDividerSize(DEF_SPLITTER_WIDTH);

			if(GetUserProperties() != null)
			{
				Integer nVal = GetUserProperties().GetValueInt("InitialSplitLocHorz", 400);

				if(nVal != null)
				{
					if(dimScreenSize != null)
					{
						boolean bMaximize = false;

						// Screens up to 800 pixels wide force the split to 400, and screens up to
						// 1024 wide force it to 512. In both cases the frame is maximized and both
						// machine toolbar layouts are set to 101. Wider screens keep the saved
						// value, default 400.
						if(dimScreenSize.width <= 800)
						{
							bMaximize = true;

							nVal = 400;
						}
						else if(dimScreenSize.width <= 1024)
						{
							bMaximize = true;

							nVal = 512;
						}

						if(bMaximize)
						{
							// Maximizing needs an enclosing JFrame. Without one, the toolbar
							// layouts and the maximize are skipped, but the forced divider value
							// is still used.
							JFrame rMainFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);

							if(rMainFrame != null)
							{
								GetUserProperties().SetValue("LayoutLocalToolbar", 101, 103);
								GetUserProperties().SetValue("LayoutRemoteToolbar", 101, 103);

								rMainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
							}
						}
					}

					GetHorzSplitter().setDividerLocation(nVal.intValue());
				}
			}

			// Added after the initial setDividerLocation, so that first placement is not written
			// back; every later move, by the user or by layout, is saved by propertyChange.
			GetHorzSplitter().addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		}

		if(GetVertSplitter() != null)
		{
			GetVertSplitter().setDividerSize(DEF_SPLITTER_HEIGHT);

			if(GetUserProperties() != null)
			{
				Integer nVal = GetUserProperties().GetValueInt("InitialSplitLocVert", 480);

				if(nVal != null)
				{
					if(dimScreenSize != null)
					{
						// The vertical divider uses 480 when the screen height is at most 600 and
						// 612 when it is at most 768. Otherwise it keeps the saved value, which
						// defaults to 480.
						if(dimScreenSize.height <= 600)
							nVal = 480;
						else if(dimScreenSize.height <= 768)
							nVal = 612;
					}

					GetVertSplitter().setDividerLocation(nVal.intValue());
				}
			}

			GetVertSplitter().addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		}

		m_ErrorCodes = new CErrorCodes();

		// Starts the four persistent threads and records their IDs. The Send methods and several
		// event handlers look these threads up by ID, so this has to run before anything posts
		// work.
		InitPersistentThreads();

		if(GetMainToolbar() != null)
			GetMainToolbar().OnCreate();

		if(GetLocalPanel() != null)
			GetLocalPanel().OnCreate();

		if(GetRemotePanel() != null)
			GetRemotePanel().OnCreate();

		if(GetTransferPanel() != null)
			GetTransferPanel().OnCreate();

		if(GetStatusBar() != null)
			GetStatusBar().OnCreate();

		// Starts from the system look-and-feel class and the current Metal theme, then lets a
		// saved "lnfClass,themeClass" pair override either part; an empty part keeps its default.
		String sDefLookAndFeelInfo = GetDefaultLookAndFeelInfo();
		String sLnFClassName = UIManager.getSystemLookAndFeelClassName();
		String sMetalClassName = MetalLookAndFeel.getCurrentTheme().getClass().getName();

		if(GetUserProperties() != null)
		{
			String sItem = GetUserProperties().GetValue("LookAndFeelInfo", sDefLookAndFeelInfo);
			String[] asItems = sItem.split(",");

			if(asItems != null)
			{
				if( (asItems.length >= 1) && (asItems[0] != null) && (!asItems[0].isEmpty()) )
					sLnFClassName = asItems[0];

				if( (asItems.length >= 2) && (asItems[1] != null) && (!asItems[1].isEmpty()) )
					sMetalClassName = asItems[1];
			}
		}

		if(GetLookAndFeels() != null)
		{
			// On a Mac host the cross-platform look and feel is always used, whatever was saved,
			// though the saved theme still applies.
			if(CFileSystemUtils.GetFileSysUtils().IsMac())
				sLnFClassName = UIManager.getCrossPlatformLookAndFeelClassName();

			int nEventID = GetLookAndFeels().GetEventID(sLnFClassName, sMetalClassName);

			// Posted instead of applied directly; OnEvent case 2203 unpacks the Integer and calls
			// SetLookAndFeel with it.
			CRhinoEvent rEvent = new CRhinoEvent(this, 2203, Integer.valueOf(nEventID));
			CRhinoEventQueue.PostEvent(rEvent);
		}

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "OnCreate");
	}

	/**
	 * Gives the local panel focus before the children's initial updates. It then sets the three
	 * toolbar toggle actions from saved settings, with the main toolbar hidden and the local and
	 * remote toolbars shown by default, and sends a sync event to the focused panel.
	 */
	public void OnInitialUpdate()
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "OnInitialUpdate");

		SetFocusPanel(FOCUS_ID_LOCAL);

		if(GetLocalPanel() != null)
			GetLocalPanel().OnInitialUpdate();

		if(GetRemotePanel() != null)
			GetRemotePanel().OnInitialUpdate();

		if(GetTransferPanel() != null)
			GetTransferPanel().OnInitialUpdate();

		if(GetStatusBar() != null)
			GetStatusBar().OnInitialUpdate();

		if(GetUserProperties() != null)
		{
			Boolean bFlag = GetUserProperties().GetValueBool("ShowMainToolbar", false);
			SetSelected(2030, bFlag);

			bFlag = GetUserProperties().GetValueBool("ShowLocalToolbar", true);
			SetSelected(2031, bFlag);

			bFlag = GetUserProperties().GetValueBool("ShowRemoteToolbar", true);
			SetSelected(2032, bFlag);
		}

		SynchFocus();

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "OnInitialUpdate");
	}

	public void SavePage()
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "SavePage");

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "SavePage");
	}

	/**
	 * Stops worker threads and closes tracked dialogs before destroying the event queue; the base
	 * class runs last, after this panel's cleanup.
	 */
	public void OnDestroy()
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "OnDestroy");

		KillThreads();

		if(m_EventQueue != null)
		{
			m_EventQueue.Destroy();
			m_EventQueue = null;
		}

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "OnDestroy");

		super.OnDestroy();
	}

	/**
	 * Returns the platform default directory plus the application name, each followed by a
	 * separator, so "/home/x" becomes "/home/x/" followed by the name and a trailing separator.
	 * USERPROFILE is used when the default path is empty; if both are missing the result is an
	 * empty string.
	 */
	public static String GetFVJVUserDirectory()
	{
		String sUserDir = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath();

		if( (sUserDir == null) || (sUserDir.isEmpty()) )
			sUserDir = System.getenv("USERPROFILE");

		StringBuilder sAbsFile = new StringBuilder();
		if(sUserDir != null)
		{
			sAbsFile.append(sUserDir);
			sAbsFile = CString.EnsureLastCharIsAFileSeparator(sAbsFile);

			sAbsFile.append(APP_NAME);
			sAbsFile = CString.EnsureLastCharIsAFileSeparator(sAbsFile);
		}

		return(sAbsFile.toString());
	}

	/**
	 * For example host "srv1" and login "bob" give the user directory followed by
	 * "srv1_bob.properties". Null info gives an empty string.
	 */
	private String GetUserPropertiesPath(CClientInfo rClientInfo)
	{
		StringBuilder sAbsFile = new StringBuilder();

		if(rClientInfo != null)
		{
			sAbsFile.append(GetFVJVUserDirectory());
			sAbsFile.append(String.format("%s_%s.properties", rClientInfo.GetHost(), rClientInfo.GetLoginID() ));
		}

		return(sAbsFile.toString());
	}

	/**
	 * Shared by every host and login, unlike the per-user file from GetUserPropertiesPath.
	 */
	private String GetUIPropertiesPath()
	{
		StringBuilder sAbsFile = new StringBuilder();

		sAbsFile.append(GetFVJVUserDirectory());
		sAbsFile.append("UI.properties");

		return(sAbsFile.toString());
	}

	public JMenuBar GetMainMenu() { return(m_MainMenu); }

	/**
	 * The thread map is created here, so AddThread and GetThread do nothing before OnCreate. Each
	 * slot gets a remote or local thread with a fixed name, which is registered, started and has
	 * its ID recorded. A CLocalThread is held in a CRemoteThread variable, so it is a subtype of
	 * it.
	 */
	private void InitPersistentThreads()
	{
		m_aThreadMap = new HashMap<Long, CRhinoThread>();

		m_anPersistentThreadIDs = new long[PERSISTENT_THREAD_MAX];
		CRemoteThread tThread = null;
		for(int nIdx = 0; nIdx < m_anPersistentThreadIDs.length; nIdx++)
		{
			if(nIdx == PERSISTENT_THREAD_REMOTE_GENERAL_INDEX)
				tThread = CreateRemoteThread("RemoteGeneralThread");
			else if(nIdx == PERSISTENT_THREAD_REMOTE_THUMBS_INDEX)
				tThread = CreateRemoteThread("RemoteThumbThread");
			else if(nIdx == PERSISTENT_THREAD_LOCAL_GENERAL_INDEX)
				tThread = CreateLocalThread("LocalGeneralThread");
			else if(nIdx == PERSISTENT_THREAD_LOCAL_THUMBS_INDEX)
				tThread = CreateLocalThread("LocalThumbThread");

			AddThread(tThread);
			tThread.start();

			m_anPersistentThreadIDs[nIdx] = tThread.getId();
		}
	}

	/**
	 * Asks every tracked thread to quit and waits up to five seconds for each, so shutdown can
	 * take that long per stuck thread; the map is then cleared. Tracked dialogs that are
	 * CRhinoDialogs are hidden and disposed, and the dialog map is cleared too.
	 */
	private void KillThreads()
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "KillThreads");

		HashMap<Long, CRhinoThread> rThreadMap = GetThreadMap();

		if(rThreadMap != null)
		{
			Collection<CRhinoThread> aThreads = rThreadMap.values();
			Iterator<CRhinoThread> itr = aThreads.iterator();
			while( itr.hasNext() )
			{
				CRhinoThread tThread = itr.next();

				KillThread(tThread);
			}

			rThreadMap.clear();
		}

		HashMap<Long, JDialog> rDlgMap = GetDialogMap();

		if(rDlgMap != null)
		{
			Collection<JDialog> aDlgs = rDlgMap.values();
			Iterator<JDialog> itr2 = aDlgs.iterator();
			while(itr2.hasNext() )
			{
				JDialog jNextDlg = itr2.next();

				if(jNextDlg instanceof CRhinoDialog)
				{
					CRhinoDialog jRhinoDlg = (CRhinoDialog) jNextDlg;

					jRhinoDlg.setVisible(false);
					jRhinoDlg.dispose();
				}
			}

			rDlgMap.clear();
		}

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "KillThreads");
	}

	/**
	 * The dialog is modal, so setVisible blocks and HideWaitCursor runs only after the dialog
	 * closes.
	 */
	private void ShowOptionsDlg()
	{
		ShowWaitCursor();
			COptionsDlg cDlg = new COptionsDlg(GetMainFrame(), true, DLG_ID_OPTIONS);
			cDlg.setVisible(true);
		HideWaitCursor();
	}

	/**
	 * Sends the locale as "lang,country" when client info exists, with Japanese sent as "jp"
	 * rather than "ja"; without client info only "en" is sent. Does nothing when no URL factory
	 * was built.
	 */
	private void ShowHelpDoc(String sFile, String sNode)
	{
		if(GetURLFactory() != null)
		{
			String sTemp = Locale.ENGLISH.getLanguage();

			if(GetClientInfo() != null)
			{
				String sLang = GetClientInfo().GetLanguageCode();

				if( (sLang != null) && (sLang.toLowerCase().equals(Locale.JAPANESE.getLanguage() ) ) )
					sLang = "jp";

				sTemp = String.format("%s,%s", sLang, GetClientInfo().GetCountryCode() );
			}

			URL rURL = GetURLFactory().CreateHelp(sFile, sNode, sTemp);

			LaunchURL(rURL);
		}
	}

	/**
	 * A support URL set from the launch arguments is opened in the browser through LaunchURL;
	 * nothing happens without client info.
	 */
	private void OnSupport()
	{
		CClientInfo rClientInfo = GetClientInfo();

		if(rClientInfo != null)
		{
			String sSupportURL = rClientInfo.GetTechSupportURL();

			// A null support URL, also the one left by an argument that is no URL, shows the
			// notice dialog.
			if(sSupportURL != null)
			{
				URL rURL = null;

				try
				{
					rURL = new URL(sSupportURL);
				}
				catch(MalformedURLException mue)
				{
					if(DEBUG) mue.printStackTrace();
				}

				LaunchURL(rURL);
			}
			else
			{
				Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
				CMsgBox dlg = new CMsgBox(rFrame, true, -1L, -1, 2);
				dlg.setTitle(CString.LoadString("IDS_NOTIFY_NO_SUPPORT_URL_TITLE") );
				ImageIcon rIcon = GetJarImage("TechSupport.png");
				if(rIcon != null)
					dlg.setIconImage(rIcon.getImage() );
				dlg.setPreferredSize(new Dimension(260, 100));
				dlg.SetMainMsg(CString.LoadString("IDS_NOTIFY_NO_SUPPORT_URL_MSG") );
				dlg.setResizable(false);
				dlg.setVisible(true);
			}
		}
	}

	/**
	 * Passes the build date read by LoadBuildDate, which stays null when the resource lacks a
	 * valid key line.
	 */
	private void ShowAboutDlg()
	{
		ShowWaitCursor();
			CAboutDlg cDlg = new CAboutDlg(GetMainFrame(), true, DLG_ID_ABOUT);
			cDlg.SetBuildDate(GetBuildDate() );

			cDlg.setVisible(true);
		HideWaitCursor();
	}

	/**
	 * Turns the focus border on for the chosen panel and off for the other two; an unknown ID
	 * turns all three off. Events 2300 and 2515, each carrying the new panel, are dispatched only
	 * when the focused panel actually changes, and OnEvent forwards both to that panel.
	 */
	private void SetFocusPanel(int nFocusID)
	{
		// Read before the borders change, so the comparison below can tell whether focus moved.
		IFocusBorder rPrevFocusPanel = GetFocusPanel();

		boolean	bShowBorderLocal = false,
			bShowBorderRemote = false,
			bShowBorderTransfer = false;

		if(nFocusID == FOCUS_ID_LOCAL)
			bShowBorderLocal = true;
		else if(nFocusID == FOCUS_ID_REMOTE)
			bShowBorderRemote = true;
		else if(nFocusID == FOCUS_ID_TRANSFER)
			bShowBorderTransfer = true;

		UpdateFocusPanel(GetLocalPanel(), bShowBorderLocal);
		UpdateFocusPanel(GetRemotePanel(), bShowBorderRemote);
		UpdateFocusPanel(GetTransferPanel(), bShowBorderTransfer);

		IFocusBorder rNewFocusPanel = GetFocusPanel();

		if( (rPrevFocusPanel != rNewFocusPanel) &&
			(rNewFocusPanel instanceof JComponent) )
		{
			JComponent rComp = (JComponent) rNewFocusPanel;

			CRhinoEvent rEvent = new CRhinoEvent(this, 2300, rComp);
			dispatchEvent(rEvent);

			rEvent = new CRhinoEvent(this, 2515, rComp);
			dispatchEvent(rEvent);
		}
	}

	/**
	 * A null panel is logged instead of throwing, so SetFocusPanel still updates the others.
	 */
	private void UpdateFocusPanel(IFocusBorder rFocusPane, boolean bShowFocus)
	{
		if(rFocusPane != null)
			rFocusPane.SetFocus(bShowFocus);
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rFocusPane = null");
	}

	/**
	 * Maps the focused panel back to its FOCUS_ID, or -1 when no panel has focus.
	 */
	public int GetCurFocusID()
	{
		int nFocusID = -1;

		IFocusBorder rCurFocusPanel = GetFocusPanel();

		if(rCurFocusPanel == GetLocalPanel() )
			nFocusID = FOCUS_ID_LOCAL;
		else if(rCurFocusPanel == GetRemotePanel() )
			nFocusID = FOCUS_ID_REMOTE;
		else if(rCurFocusPanel == GetTransferPanel() )
			nFocusID = FOCUS_ID_TRANSFER;

		return(nFocusID);
	}

    /**
     * Starts from the component's parent, not the component itself, and returns the first Frame
     * above it, or null when none exists.
     */
    public static Frame GetFrame(Component aComp)
    {
        Frame aRetFrame = null;
        Component aParent = aComp.getParent();

        while(aParent != null)
        {
            if(aParent instanceof Frame)
            {
                aRetFrame = (Frame) aParent;
                break;
            }

            aParent = aParent.getParent();
        }

        return(aRetFrame);
    }

	/**
	 * A 2206 event that is a CFileAttrsEvent goes straight to the local and remote panels, any
	 * other CRhinoEvent goes to OnEvent, and plain AWT events go to the base class. A 2206 event
	 * of any other type is only logged here, so this method never routes it to OnEvent.
	 */
	public void processEvent(AWTEvent rAWTEvent)
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "processEvent");

		if(rAWTEvent != null)
		{
			switch(rAWTEvent.getID())
			{
				case 2206:
				{
					if(rAWTEvent instanceof CFileAttrsEvent)
					{
						if(GetLocalPanel() != null)
							GetLocalPanel().processEvent(rAWTEvent);

						if(GetRemotePanel() != null)
							GetRemotePanel().processEvent(rAWTEvent);
					}
					else if(CRhinoMainPanel.GetDebugLogger() != null)
						CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, ON_UPDATE_FILE_ATTRS - wrong event type!");
				}
				break;

				default:
				{
					if(rAWTEvent instanceof CRhinoEvent)
					{
						CRhinoEvent rEvent = (CRhinoEvent) rAWTEvent;

						OnEvent(rEvent);
					}
					else
					{
						super.processEvent(rAWTEvent);
					}
				}
				break;
			}
		}

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "processEvent");
	}

	/**
	 * Central dispatcher keyed by event ID. Menu and toolbar commands mostly act on the focused
	 * panel, while worker results in the 3000 and 4000 ranges go to failure handlers, progress
	 * dialogs or the panels. IDs 2070 to 2080 are look-and-feel actions and are applied before the
	 * switch runs.
	 */
	public void OnEvent(CRhinoEvent rEvent)
	{
		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "OnEvent");

		if(rEvent != null)
		{
			int nEventID = rEvent.getID();

			// Look and feel event range
			if(	(nEventID >= 2070) &&
				(nEventID <= 2080) )
				SetLookAndFeel(nEventID);

			switch(nEventID)
			{
				// Open acts only when a local or remote machine panel has focus; when the transfer
				// panel has focus it does nothing.
				case 2000:
				{
					IFocusBorder rFocusPane = GetFocusPanel();
					if( (rFocusPane != null) &&
						(rFocusPane instanceof CMachinePanel) )
						((CMachinePanel) rFocusPane).GetFilePanel().OpenCurrentSelection();
				}
				break;

				// The focused panel handles these commands, and the main menu and toolbar each
				// receive the same event afterwards.
				case 2001:
				case 2002:
				case 2003:
				case 2004:
				case 2005:
				case 2006:
				case 2020:
				case 2021:
				case 2022:
				case 2023:
				case 2034:
				case 2035:
				case 2036:
				case 2037:
				case 2038:
				case 2039:
				case 2040:
				case 2041:
				case 2042:
				{
					IFocusBorder rFocusPane = GetFocusPanel();
					if(rFocusPane != null)
						rFocusPane.OnEvent(rEvent);
					if(GetMainMenu() != null)
						GetMainMenu().dispatchEvent(rEvent);
					if(GetMainToolbar() != null)
						GetMainToolbar().dispatchEvent(rEvent);
				}
				break;

				// Stop cancels the remote general thread only while it is listing a directory;
				// other work on that thread, and worker threads, are not touched here.
				case 2007:
				{
					CRhinoThread tRhinoThread = GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX) );
					if( (tRhinoThread != null) && (tRhinoThread instanceof CRemoteThread) )
					{
						CRemoteThread tThread = (CRemoteThread) tRhinoThread;
						if(tThread.IsListingDir() )
							tThread.Cancel(true);
					}
				}
				break;

				case 2008:
					OnChangePassword();
				break;

				case 2009:
					OnClose();
				break;

				case 2024:
					ShowOptionsDlg();
				break;

				// Flips the saved main-toolbar flag and shows or hides the toolbar to match;
				// without user properties the toolbar is simply hidden.
				case 2030:
				{
					boolean bVisible = false;

					if( GetUserProperties() != null)
					{
						bVisible = GetUserProperties().GetValueBool("ShowMainToolbar", false);

						bVisible = !bVisible;

						GetUserProperties().SetValue("ShowMainToolbar", bVisible, false);
					}

					GetMainToolbar().setVisible(bVisible);
				}
				break;

				// The local toolbar toggle and the two other IDs here go only to the local panel.
				case 2031:
				case 2508:
				case 2517:
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);
				}
				break;

				case 2032:
				{
					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;

				// Re-dispatches, with the same source and payload, the event ID returned by the
				// focused file panel's GetNextViewEvent; nothing happens when the transfer panel
				// has focus.
				case 2033:
				{
					IFocusBorder rFocusPane = GetFocusPanel();
					if( (rFocusPane != null) &&
						(rFocusPane instanceof CMachinePanel) )
						OnEvent(new CRhinoEvent(rEvent.getSource(), ((CMachinePanel) rFocusPane).GetFilePanel().GetNextViewEvent(), rEvent.GetEventObj() ));

				}
				break;

				case 2050:
				{
					if(GetFocusPanel() != null)
						GetFocusPanel().OnEvent(rEvent);
				}
				break;

				case 2051:
					ShowHelpDoc("Help-Overview.htm", "none");
				break;

				case 2052:
					OnSupport();
				break;

				case 2053:
					ShowAboutDlg();
				break;

				// The three button-label modes go to the main toolbar and both machine panels, so
				// every toolbar shows labels the same way.
				case 2061:
				case 2062:
				case 2063:
				{
					if(GetMainToolbar() != null)
						GetMainToolbar().OnEvent(rEvent);

					if(GetLocalPanel() != null)
						GetLocalPanel().OnEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().OnEvent(rEvent);
				}
				break;

				case 2064:
				case 2205:
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().OnEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().OnEvent(rEvent);
				}
				break;

				// These IDs go to all three panels, including the transfer panel.
				case 2092:
				case 2202:
				case 2204:
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().OnEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().OnEvent(rEvent);

					if(GetTransferPanel() != null)
						GetTransferPanel().OnEvent(rEvent);
				}
				break;

				// The payload is the look-and-feel event ID posted by OnCreate; a payload that is
				// not an Integer is ignored.
				case 2203:
				{
					Object obj = rEvent.GetEventObj();

					if(obj instanceof Integer)
					{
						Integer nLnfID = (Integer) obj;

						SetLookAndFeel( nLnfID.intValue() );
					}
				}
				break;
				case 2206:
				{
					Object rEventObj = rEvent.GetEventObj();
					if( (rEventObj != null) &&
						(rEventObj instanceof ArrayList) )
					{
						ArrayList aList = (ArrayList) rEventObj;

						Iterator itr = aList.iterator();
						while(itr.hasNext() )
						{
							Object objNext = itr.next();
							if(objNext instanceof CFile)
							{
								CFile fNext = (CFile) objNext;
							}
						}
					}
					else if(CRhinoMainPanel.GetDebugLogger() != null)
						CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, ON_UPDATE_FILE_ATTRS has wrong object type.");
				}
				break;

				case 2207:
				{
					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;

				// Both are dispatched by SetFocusPanel with the newly focused panel as payload and
				// are forwarded to that component.
				case 2300:
				case 2515:
				{
					Object rEventObj = rEvent.GetEventObj();
					if( (rEventObj != null) &&
						(rEventObj instanceof JComponent) )
					{
						JComponent rComp = (JComponent) rEventObj;

						rComp.dispatchEvent(rEvent);
					}
				}
				break;

				// Fills in whether the remote general thread is listing before the menu and
				// toolbar read the update info, as UpdateState also does.
				case 2301:
				{
					Object objEvent = rEvent.GetEventObj();

					if( (objEvent != null) &&
						(objEvent instanceof CUpdateInfo) )
					{
						CUpdateInfo rInfo = (CUpdateInfo) objEvent;
						CRemoteThread tListThread = (CRemoteThread) GetThread(GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX));

						if(tListThread != null)
							rInfo.SetIsListingDir( tListThread.IsListingDir() );
					}

					if(GetMainMenu() != null)
						GetMainMenu().dispatchEvent(rEvent);
					if(GetMainToolbar() != null)
						GetMainToolbar().dispatchEvent(rEvent);
				}
				break;

				case 2500:
				{
					if(GetRemotePanel() != null)
						GetRemotePanel().OnEvent(rEvent);
				}
				break;

				case 2501:
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().OnEvent(rEvent);
				}
				break;

				case 2502:
				case 2503:
				{
					Object rEventObj = rEvent.GetEventObj();

					if( (rEventObj instanceof ArrayList) )
					{
						ArrayList aList = (ArrayList) rEventObj;

						ShowProperties(aList);
					}
				}
				break;

				// The payload is a FOCUS_ID Integer, checked with CConversionUtils before focus
				// moves.
				case 2514:
				{
					Object rEventObj = rEvent.GetEventObj();
					if( rEventObj instanceof Integer)
					{
						int nFocusID = CConversionUtils.ConvertToInt(rEventObj);
						if(CConversionUtils.IsValidInt(nFocusID) )
							SetFocusPanel(nFocusID);
					}
				}
				break;

				case 2518:
				{
					String sStatus = (String) rEvent.GetEventObj();
					SetStatus(sStatus);
				}
				break;

				// Goes to whichever machine panel or the transfer panel holds focus; with no
				// focused panel the event is dropped.
				case 2519:
				{
					if(GetFocusPanel() instanceof CMachinePanel)
					{
						CMachinePanel panel = (CMachinePanel) GetFocusPanel();
						panel.dispatchEvent(rEvent);
					}
					else if(GetFocusPanel() == GetTransferPanel() )
					{
						GetTransferPanel().dispatchEvent(rEvent);
					}
				}
				break;
				// The payload is a help file and node pair; arrays of any other length are
				// ignored.
				case 2520:
				{
					String[] asHelpInfo = (String[]) rEvent.GetEventObj();

					if( (asHelpInfo != null) && (asHelpInfo.length == 2) )
						ShowHelpDoc(asHelpInfo[0], asHelpInfo[1]);
				}
				break;

				case 2700:
				case 2701:
				case 2702:
				case 2703:
				{
					if(GetTransferPanel() != null)
						GetTransferPanel().OnEvent(rEvent);
				}
				break;

				// The event source is the thread that ended, so it has to be a Thread; its entry
				// is removed, and GetThread stops finding it.
				case 3000:
				{
					Thread tThread = (Thread) rEvent.getSource();
					if(tThread != null)
						OnRecvThreadIsDead( tThread.getId() );

				}
				break;
				case 3001:
				{
					OnRecvThreadMsgCancelled( (CRemoteThreadMsg) rEvent.GetEventObj() );

					if(GetTransferPanel() != null)
						GetTransferPanel().OnEvent(rEvent);
				}
				break;
				case 3002:
				{
					OnSkipThreadOp( (CRemoteThreadMsg) rEvent.GetEventObj() );
				}
				break;
				case 3003:
				{
					if(GetTransferPanel() != null)
						GetTransferPanel().OnEvent(rEvent);
				}
				break;

				// Messages from the local thumbnail thread are dropped here; messages from every
				// other thread reach the transfer panel.
				case 3100:
				{
					CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();
					if(rMsg != null)
					{
						long lLocalThumbID = GetPersistentThreadID(PERSISTENT_THREAD_LOCAL_THUMBS_INDEX);
						if(lLocalThumbID != rMsg.GetThreadID() )
						{
							if(GetTransferPanel() != null)
								GetTransferPanel().OnEvent(rEvent);
						}
					}
				}
				break;

				case 3101:
				case 3103:
				{
					if(GetTransferPanel() != null)
						GetTransferPanel().OnEvent(rEvent);
				}
				break;

				// The transfer panel is updated before OnInitTransferFailed opens its modal
				// dialog, which blocks this handler until the user answers.
				case 3102:
				{
					if(GetTransferPanel() != null)
						GetTransferPanel().OnEvent(rEvent);

					OnInitTransferFailed( (CRemoteThreadMsg) rEvent.GetEventObj() );
				}
				break;
				// A successful listing clears m_bInitialList, so later listing failures show an
				// error dialog instead of retrying the home path.
				case 4000:
				{
					HideWaitCursor();

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);

					m_bInitialList = false;

					SynchFocus();
				}
				break;

				case 4001:
				{
					HideWaitCursor();

					OnListFailed(rEvent);
				}
				break;
				case 4002:
				{
					HideWaitCursor();
				}
				break;

				// The Boolean payload enables or disables the Stop action, 2007, to match whether
				// a listing is running.
				case 4003:
				{
					Boolean bIsListingDir = (Boolean) rEvent.GetEventObj();

					if(bIsListingDir != null)
					{
						CRhinoAction rAction = GetAction(2007);

						if(rAction != null)
							rAction.setEnabled(bIsListingDir);
					}
				}
				break;

				// Progress goes first to the dialog registered under the sending thread's ID, if
				// there is one, and then to both machine panels.
				case 4010:
				case 4060:
				{
					CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

					if(rMsg != null)
					{
						CProgressDlg rDlg = (CProgressDlg) GetDialog(rMsg.GetThreadID() );
						if(rDlg != null)
							rDlg.OnEvent(rEvent);
					}

					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;
				case 4011:
				{
					OnDeleteFailed(rEvent);
				}
				break;

				// Asks whether to delete a read-only file, with the thread's progress dialog as
				// owner. Exit code 0 sets the confirm flag and retries, 1 skips the file, and any
				// other code cancels the operation.
				case 4012:
				{
					CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

					if(rMsg != null)
					{
						long lThreadID = rMsg.GetThreadID();

						int nOpt = 1;

						CMsgBox dlg = new CMsgBox(GetDialog(lThreadID), true, lThreadID, nOpt, 3);
						dlg.setTitle(CString.LoadString("IDS_CONFIRM_DEL_READ_ONLY_TITLE") );
						ImageIcon rIcon = GetJarImage("Delete.png");
						if(rIcon != null)
							dlg.setIconImage(rIcon.getImage() );
						dlg.setPreferredSize(new Dimension(320, 130));
						dlg.SetMainMsg(CString.LoadString("IDS_CONFIRM_DEL_READ_ONLY_MSG") );
						dlg.setResizable(false);
						dlg.setVisible(true);

						int nRet = dlg.GetExitCode();
						switch(nRet)
						{
							case 0:
							{
								rMsg.SetConfirmDelReadOnly(true);
								OnRetryThreadOp(rMsg);
							}
							break;

							case 1:
							{
								OnSkipThreadOp(rMsg);
							}
							break;

							default:
							{
								OnCancelThreadOp(rMsg);
							}
							break;
						}
					}
				}
				break;

				case 4020:
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;

				case 4021:
				{
					OnRenameFailed(rEvent);
				}
				break;

				case 4030:
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;

				case 4031:
				{
					OnCreateDirFailed(rEvent);
				}
				break;

				// Success is recorded with OnTransferOK before the machine panels see the event.
				case 4041:
				case 4050:
				{
					OnTransferOK( (CRemoteThreadMsg) rEvent.GetEventObj() );

					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;

				// The transfer panel sees the failure before the modal dialog in OnTransferFailed;
				// the machine panels see it only after the user has answered.
				case 4042:
				case 4051:
				{
					if(GetTransferPanel() != null)
						GetTransferPanel().dispatchEvent(rEvent);

					OnTransferFailed( (CRemoteThreadMsg) rEvent.GetEventObj() );

					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				break;

				case 4061:
				{
					OnCopyFailed( (CRemoteThreadMsg) rEvent.GetEventObj() );
				}
				break;

				case 4070:
				{
					OnChangePwordOK(rEvent);
				}
				break;

				case 4071:
				{
					OnChangePwordFailed(rEvent);
				}
				break;

				case 4080:
				{
					if(CRhinoMainPanel.GetDebugLogger() != null)
						CRhinoMainPanel.GetDebugLogger().Finest("Successful NOOP operation.");
				}
				break;
				case 4081:
				{
					OnNoopFailed(rEvent);
				}
				break;

				case 4090:
				{
					if(CRhinoMainPanel.GetDebugLogger() != null)
						CRhinoMainPanel.GetDebugLogger().Fine("Logout successful.");
				}
				break;
				case 4091:
				{
					OnLogoutFailed(rEvent);
				}
				break;

				case 4101:
				{
					OnConfirmOverwrite(rEvent);
				}
				break;

				// Forwarded only to the dialog registered for the sending thread; nothing happens
				// when that thread has none.
				case 4111:
				{
					CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

					if(rMsg != null)
					{
						JDialog rDlg = GetDialog(rMsg.GetThreadID() );
						if(rDlg != null)
							rDlg.dispatchEvent(rEvent);
					}
				}
				break;

				// Unknown IDs are printed to standard output and otherwise ignored.
				default:
				{
					System.out.println("Unsupported event ID (" + nEventID + ")");
				}
				break;
			}
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, invalid method parameter");

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "OnEvent", rEvent.getID() );
	}

	/**
	 * A second dialog under the same ID replaces the first in the map. A null dialog or a missing
	 * map is only logged.
	 */
	private void AddDialog(long nID, JDialog rDlg)
	{
		if( (GetDialogMap() != null) &&
			(rDlg != null) )
		{
			GetDialogMap().put(nID, rDlg);

			if( (DEBUG_TRACK_DIALOG_LIST) && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Log(Level.CONFIG, String.format("\t\t<<< DEBUG_TRACK_DIALOG_LIST >>> Dialog-%d has been added to internal array.", nID) );
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Log(Level.INFO, "ASSERT:  programming error, unexpected null ptr");
	}

	/**
	 * Returns null when no dialog is registered for the ID; the failure handlers pass this result,
	 * possibly null, as the owner of the dialog they create.
	 */
	private JDialog GetDialog(long nDlgID)
	{
		JDialog rRetDlg = null;

		if(GetDialogMap() != null)
			rRetDlg = GetDialogMap().get(nDlgID);
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetDialogMap() = null");

		return(rRetDlg);
	}

	/**
	 * Returns the removed dialog or null; the dialog is neither hidden nor disposed here, and the
	 * trace line is written even when nothing was removed.
	 */
	private JDialog RemoveDialog(long nDlgID)
	{
		JDialog rRetDlg = null;

		if(GetDialogMap() != null)
		{
			rRetDlg = GetDialogMap().remove(nDlgID);
			if( (DEBUG_TRACK_DIALOG_LIST) && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Log(Level.CONFIG, String.format("\t\t<<< DEBUG_TRACK_DIALOG_LIST >>> Dialog-%d has been removed from internal array.", nDlgID));
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetDialogMap() = null");

		return(rRetDlg);
	}

	/**
	 * Registers one action for each fixed command ID, then one for each installed look and feel
	 * under the event ID that item carries, then the four transfer-panel actions. A later put
	 * under an existing ID would replace the earlier action. rcEventSource is the source only of
	 * the look-and-feel actions; CreateAction always uses this panel.
	 */
	private void CreateActions(Component rcEventSource, HashMap<Integer, CRhinoAction> aActionMap)
	{
		aActionMap.put(2000, CreateAction(2000) );
		aActionMap.put(2001, CreateAction(2001) );
		aActionMap.put(2002, CreateAction(2002) );
		aActionMap.put(2003, CreateAction(2003) );
		aActionMap.put(2004, CreateAction(2004) );
		aActionMap.put(2005, CreateAction(2005) );
		aActionMap.put(2006, CreateAction(2006) );
		aActionMap.put(2007, CreateAction(2007) );
		aActionMap.put(2008, CreateAction(2008) );
		aActionMap.put(2009, CreateAction(2009) );
		aActionMap.put(2020, CreateAction(2020) );
		aActionMap.put(2021, CreateAction(2021) );
		aActionMap.put(2022, CreateAction(2022) );
		aActionMap.put(2023, CreateAction(2023) );
		aActionMap.put(2024, CreateAction(2024) );
		aActionMap.put(2030, CreateAction(2030) );
		aActionMap.put(2031, CreateAction(2031) );
		aActionMap.put(2032, CreateAction(2032) );
		aActionMap.put(2033, CreateAction(2033) );
		aActionMap.put(2034, CreateAction(2034) );
		aActionMap.put(2035, CreateAction(2035) );
		aActionMap.put(2036, CreateAction(2036) );
		aActionMap.put(2037, CreateAction(2037) );
		aActionMap.put(2038, CreateAction(2038) );
		aActionMap.put(2039, CreateAction(2039) );
		aActionMap.put(2040, CreateAction(2040) );
		aActionMap.put(2041, CreateAction(2041) );
		aActionMap.put(2042, CreateAction(2042) );
		aActionMap.put(2050, CreateAction(2050) );
		aActionMap.put(2051, CreateAction(2051) );
		aActionMap.put(2052, CreateAction(2052) );
		aActionMap.put(2053, CreateAction(2053) );
		aActionMap.put(2060, CreateAction(2060) );
		aActionMap.put(2061, CreateAction(2061) );
		aActionMap.put(2062, CreateAction(2062) );
		aActionMap.put(2063, CreateAction(2063) );
		aActionMap.put(2064, CreateAction(2064) );

		CLookAndFeels rLnFs = GetLookAndFeels();

		// GetLookAndFeels has to be set before this runs; OnCreate creates it just before calling
		// CreateActions.
		for(int nIdx = 0; nIdx < rLnFs.GetSize(); nIdx++)
		{
			CLookAndFeelItem rNextLnFItem = rLnFs.Get(nIdx);

			if(rNextLnFItem != null)
			{
				int nEventID = rNextLnFItem.GetEventID();

				CRhinoAction rAction = new CRhinoAction(rcEventSource, nEventID, rNextLnFItem.GetDisplayName() );
				rAction.SetSmallIcon(GetJarImage("Spacer-16x16.png") );
				rAction.SetLongDesc(CString.LoadString("IDS_STYLE_STATUS") );

				aActionMap.put(nEventID, rAction);
			}
		}

		aActionMap.put(2700, CreateAction(2700) );
		aActionMap.put(2701, CreateAction(2701) );
		aActionMap.put(2702, CreateAction(2702) );
		aActionMap.put(2703, CreateAction(2703) );
	}

	/**
	 * Every action starts with a 16x16 spacer icon, which cases with their own image replace. The
	 * accelerator is set from -1 and 0 when a case defines none, and the large icon is always
	 * null. IDs without a case return null.
	 */
	private CRhinoAction CreateAction(int nEventID)
	{
		CRhinoAction rAction = null;
		int nAccKey = -1;
		int nAccModifier = 0;
		ImageIcon icoSmall = null;
		ImageIcon icoLarge = null;
		String sLongDesc = null;
		String sShortDesc = null;

		icoSmall = GetJarImage("Spacer-16x16.png");

		switch(nEventID)
		{
			case 2000:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_OPEN_MENU", false) );
				sLongDesc = CString.LoadString("IDS_OPEN_STATUS");
				sShortDesc = CString.LoadString("IDS_OPEN_MENU");
			break;

			case 2001:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_NEW_FOLDER_MENU", false) );
				icoSmall = GetJarImage("NewFolder.png");
				sLongDesc = CString.LoadString("IDS_NEW_FOLDER_STATUS");
				sShortDesc = CString.LoadString("IDS_NEW_FOLDER_MENU");
			break;

			case 2002:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_DELETE_MENU", false) );
				icoSmall = GetJarImage("Delete.png");
				sLongDesc = CString.LoadString("IDS_DELETE_STATUS");
				nAccKey = KeyEvent.VK_DELETE;
				sShortDesc = CString.LoadString("IDS_DELETE_TIP");
			break;

			case 2003:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_RENAME_MENU", false) );
				icoSmall = GetJarImage("Rename.png");
				sLongDesc = CString.LoadString("IDS_RENAME_STATUS");
				sShortDesc = CString.LoadString("IDS_RENAME_TIP");
				nAccKey = KeyEvent.VK_F2;
			break;

			case 2004:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_PROPERTIES_MENU", false) );
				icoSmall = GetJarImage("CheckFile.png");
				sLongDesc = CString.LoadString("IDS_PROPERTIES_STATUS");
				sShortDesc = CString.LoadString("IDS_PROPERTIES_TIP");
				nAccKey = KeyEvent.VK_ENTER;
				nAccModifier = ActionEvent.ALT_MASK;
			break;

			case 2005:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_UPLOAD_MENU", false) );
				icoSmall = GetJarImage("Upload.png");
				sLongDesc = CString.LoadString("IDS_UPLOAD_STATUS");
				sShortDesc = CString.LoadString("IDS_UPLOAD_TIP");
				nAccKey = KeyEvent.VK_U;
				nAccModifier = ActionEvent.CTRL_MASK;
			break;

			case 2006:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_DOWNLOAD_MENU", false) );
				icoSmall = GetJarImage("Download.png");
				sLongDesc = CString.LoadString("IDS_DOWNLOAD_STATUS");
				sShortDesc = CString.LoadString("IDS_DOWNLOAD_TIP");
				nAccKey = KeyEvent.VK_D;
				nAccModifier = ActionEvent.CTRL_MASK;
			break;

			case 2007:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_STOP_MENU", false) );
				icoSmall = GetJarImage("Stop.png");
				sLongDesc = CString.LoadString("IDS_STOP_STATUS");
				sShortDesc = CString.LoadString("IDS_STOP_TIP");
				nAccKey = KeyEvent.VK_F9;
			break;

			case 2008:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_CHANGE_PASSWORD_MENU", false) );
				icoSmall = GetJarImage("Keys.png");
				sLongDesc = CString.LoadString("IDS_CHANGE_PASSWORD_STATUS");
				sShortDesc = CString.LoadString("IDS_CHANGE_PASSWORD_TIP");
			break;

			case 2009:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_EXIT_MENU", false) );
				icoSmall = GetJarImage("Door.png");
				sLongDesc = CString.LoadString("IDS_EXIT_STATUS");
				sShortDesc = CString.LoadString("IDS_EXIT_TIP");
			break;

			case 2020:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_SELECT_ALL_MENU", false) );
				sLongDesc = CString.LoadString("IDS_SELECT_ALL_STATUS");
				sShortDesc = CString.LoadString("IDS_SELECT_ALL_MENU");
				nAccKey = KeyEvent.VK_A;
				nAccModifier = ActionEvent.CTRL_MASK;
			break;

			case 2021:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_INVERT_SELECTION_MENU", false) );
				sLongDesc = CString.LoadString("IDS_INVERT_SELECTION_STATUS");
				sShortDesc = CString.LoadString("IDS_INVERT_SELECTION_MENU");
				nAccKey = KeyEvent.VK_I;
				nAccModifier = ActionEvent.CTRL_MASK;
			break;

			case 2022:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_FIND_TEXT_MENU", false) );
				icoSmall = GetJarImage("FindText.png");
				sLongDesc = CString.LoadString("IDS_FIND_TEXT_STATUS");
				sShortDesc = CString.LoadString("IDS_FIND_TEXT_TIP");
				nAccKey = KeyEvent.VK_F;
				nAccModifier = ActionEvent.CTRL_MASK;
			break;

			case 2023:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_FIND_NEXT_MENU", false) );
				icoSmall = GetJarImage("FindNext.png");
				sLongDesc = CString.LoadString("IDS_FIND_NEXT_STATUS");
				sShortDesc = CString.LoadString("IDS_FIND_NEXT_TIP");
				nAccKey = KeyEvent.VK_F3;
			break;

			case 2024:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_PREFERENCES_MENU", false) );
				icoSmall = GetJarImage("CheckList.png");
				sLongDesc = CString.LoadString("IDS_PREFERENCES_STATUS");
				sShortDesc = CString.LoadString("IDS_PREFERENCES_TIP");
			break;

			case 2030:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_TOOLBARS_MAIN_MENU", false) );
				sLongDesc = CString.LoadString("IDS_TOOLBARS_MAIN_STATUS");
				sShortDesc = CString.LoadString("IDS_TOOLBARS_MAIN_MENU");
			break;

			case 2031:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_TOOLBARS_LOCAL_MENU", false) );
				sLongDesc = CString.LoadString("IDS_TOOLBARS_LOCAL_STATUS");
				sShortDesc = CString.LoadString("IDS_TOOLBARS_LOCAL_MENU");
			break;

			case 2032:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_TOOLBARS_REMOTE_MENU", false) );
				sLongDesc = CString.LoadString("IDS_TOOLBARS_REMOTE_STATUS");
				sShortDesc = CString.LoadString("IDS_TOOLBARS_REMOTE_MENU");
			break;

			case 2033:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_VIEWS_BTN", false) );
				icoSmall = GetJarImage("View.png");
				sLongDesc = CString.LoadString("IDS_VIEWS_STATUS");
				sShortDesc = CString.LoadString("IDS_VIEWS_BTN");
			break;

			case 2034:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_VIEW_LARGE_ICONS_MENU", false) );
				icoSmall = GetJarImage("ViewLargeIcons.png");
				sLongDesc = CString.LoadString("IDS_VIEW_LARGE_ICONS_STATUS");
				sShortDesc = CString.LoadString("IDS_VIEW_LARGE_ICONS_MENU");
			break;

			case 2035:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_VIEW_SMALL_ICONS_MENU", false) );
				icoSmall = GetJarImage("ViewSmallIcons.png");
				sLongDesc = CString.LoadString("IDS_VIEW_SMALL_ICONS_STATUS");
				sShortDesc = CString.LoadString("IDS_VIEW_SMALL_ICONS_MENU");
			break;

			case 2036:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_VIEW_LIST_MENU", false) );
				icoSmall = GetJarImage("ViewList.png");
				sLongDesc = CString.LoadString("IDS_VIEW_LIST_STATUS");
				sShortDesc = CString.LoadString("IDS_VIEW_LIST_MENU");
			break;

			case 2037:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_VIEW_DETAILS_MENU", false) );
				icoSmall = GetJarImage("ViewDetails.png");
				sLongDesc = CString.LoadString("IDS_VIEW_DETAILS_STATUS");
				sShortDesc = CString.LoadString("IDS_VIEW_DETAILS_MENU");
			break;

			case 2038:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_VIEW_THUMBS_MENU", false) );
				icoSmall = GetJarImage("ViewThumbs.png");
				sLongDesc = CString.LoadString("IDS_VIEW_THUMBS_STATUS");
				sShortDesc = CString.LoadString("IDS_VIEW_THUMBS_MENU");
			break;

			case 2039:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_BACK_MENU", false) );
				icoSmall = GetJarImage("Back.png");
				sLongDesc = CString.LoadString("IDS_BACK_STATUS");
				sShortDesc = CString.LoadString("IDS_BACK_MENU");
			break;

			case 2040:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_FORWARD_MENU", false) );
				icoSmall = GetJarImage("Forward.png");
				sLongDesc = CString.LoadString("IDS_FORWARD_STATUS");
				sShortDesc = CString.LoadString("IDS_FORWARD_MENU");
			break;

			case 2041:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_UP_DIR_MENU", false) );
				icoSmall = GetJarImage("UpDir.png");
				sLongDesc = CString.LoadString("IDS_UP_DIR_STATUS");
				sShortDesc = CString.LoadString("IDS_UP_DIR_MENU");
			break;

			case 2042:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_REFRESH_MENU", false) );
				icoSmall = GetJarImage("Refresh.png");
				sLongDesc = CString.LoadString("IDS_REFRESH_STATUS");
				sShortDesc = CString.LoadString("IDS_REFRESH_TIP");
				nAccKey = KeyEvent.VK_F5;
			break;

			case 2050:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_HELP_TOPICS_MENU", false) );
				icoSmall = GetJarImage("HelpTopics.png");
				sLongDesc = CString.LoadString("IDS_HELP_TOPICS_STATUS");
				sShortDesc = CString.LoadString("IDS_HELP_TOPICS_TIP");
				nAccKey = KeyEvent.VK_F1;
			break;

			case 2051:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_HELP_OVERVIEW_MENU", false) );
				icoSmall = GetJarImage("HelpOverview.png");
				sLongDesc = CString.LoadString("IDS_HELP_OVERVIEW_STATUS");
				sShortDesc = CString.LoadString("IDS_HELP_OVERVIEW_TIP");
			break;

			case 2052:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_HELP_SUPPORT_MENU", false) );
				icoSmall = GetJarImage("TechSupport.png");
				// The status text format takes the application name, as does the About menu text
				// below.
				sLongDesc = String.format(CString.LoadString("IDS_HELP_SUPPORT_STATUS"), APP_NAME);
				sShortDesc = CString.LoadString("IDS_HELP_SUPPORT_TIP");
			break;

			case 2053:
				rAction = new CRhinoAction(this, nEventID, String.format(CString.LoadString("IDS_ABOUT_MENU", false), APP_NAME) );
				icoSmall = GetJarImage("About.png");
				sLongDesc = CString.LoadString("IDS_ABOUT_STATUS");
				sShortDesc = CString.LoadString("IDS_ABOUT_TIP");
			break;

			case 2060:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_CUSTOMIZE_MENU", false) );
				sLongDesc = CString.LoadString("IDS_CUSTOMIZE_STATUS");
				sShortDesc = CString.LoadString("IDS_CUSTOMIZE_MENU");
			break;

			case 2061:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_BTN_LABELS_HIDE_MENU", false) );
				sLongDesc = CString.LoadString("IDS_BTN_LABELS_HIDE_STATUS");
			break;

			case 2062:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_BTN_LABELS_SHOW_MENU", false) );
				sLongDesc = CString.LoadString("IDS_BTN_LABELS_SHOW_STATUS");
			break;

			case 2063:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_BTN_LABELS_SHOW_ON_RIGHT_MENU", false) );
				sLongDesc = CString.LoadString("IDS_BTN_LABELS_SHOW_ON_RIGHT_STATUS");
			break;

			case 2064:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_SHOW_NAV_LIST_MENU", false) );
				sLongDesc = CString.LoadString("IDS_SHOW_NAV_LIST_STATUS");
			break;

			case 2700:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_CANCEL", false) );
				icoSmall = GetJarImage("Cancel.png");
			break;

			case 2701:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_REMOVE", false) );
				icoSmall = GetJarImage("Delete.png");
			break;

			case 2702:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_TRANSFER_STOP_AT_NEXT_FILE_MENU", false) );
				icoSmall = GetJarImage("PlaybackStop.png");
			break;

			case 2703:
				rAction = new CRhinoAction(this, nEventID, CString.LoadString("IDS_TRANSFER_SKIP_FILE_MENU", false) );
				icoSmall = GetJarImage("PlaybackNext.png");
			break;

			default:
			break;
		}

		if(rAction != null)
		{
			rAction.SetAccelerator(nAccKey, nAccModifier);
			rAction.SetSmallIcon(icoSmall);
			rAction.SetLargeIcon(icoLarge);
			rAction.SetLongDesc(sLongDesc);
			rAction.SetShortDesc(sShortDesc);
		}

		return(rAction);
	}

	private void SetEnabled(int nActionID, boolean bEnabled)
	{
		Action rAction = GetAction(nActionID);
		if(rAction != null)
			rAction.setEnabled(bEnabled);
	}

	/**
	 * An ID without an action is ignored without notice, which OnInitialUpdate relies on when it
	 * runs before any action exists.
	 */
	private void SetSelected(int nActionID, boolean bSelected)
	{
		CRhinoAction rAction = GetAction(nActionID);
		if(rAction != null)
			rAction.SetSelected(bSelected);
	}

	/**
	 * Reads the static map, so it returns null for every ID before any OnCreate has run.
	 */
	public CRhinoAction GetAction(int nID)
	{
		CRhinoAction rAction = null;

		if(m_aActionMap != null)
			rAction = m_aActionMap.get(nID);

		return(rAction);
	}

	/**
	 * Applies the class and theme registered for the event ID, but only when an action with a name
	 * exists for it. The selection marks on actions 2070 to 2080 are reset every time, so
	 * afterwards only nEventID is selected; an ID without an action leaves them all cleared.
	 */
	private void SetLookAndFeel(int nEventID)
	{
		CRhinoAction rAction = GetAction(nEventID);

		if(rAction != null)
		{
			String sName = (String) rAction.getValue(Action.NAME);

			if(sName != null)
			{
				CLookAndFeels rLnFs = GetLookAndFeels();

				if(rLnFs != null)
				{
					String sLnfClassName = rLnFs.GetClassName(nEventID);
					MetalTheme rMetalTheme = rLnFs.GetTheme(nEventID);

					SetLookAndFeel(rMetalTheme, sLnfClassName);
				}
			}
		}

		for(int nNextID = 2070; nNextID <= 2080; nNextID++)
		{
			CRhinoAction rNextAction = GetAction(nNextID);

			if(rNextAction != null)
			{
				boolean bSelected = false;

				if(nNextID == nEventID)
					bSelected = true;

				rNextAction.SetSelected(bSelected);
			}
		}
	}

	/**
	 * Sets the Metal theme before UIManager.setLookAndFeel, so the new theme is in place when the
	 * look and feel is installed. A class that fails to load is logged and the previous look and
	 * feel stays. The pair is then saved, every tracked dialog, the main frame and the menu are
	 * refreshed, and event 2205 is posted for both machine panels.
	 */
	private void SetLookAndFeel(MetalTheme rMetalTheme, String sLnfClassName)
	{
		if(rMetalTheme != null)
			MetalLookAndFeel.setCurrentTheme(rMetalTheme);

		try
		{
			UIManager.setLookAndFeel(sLnfClassName);
		}
		catch(Exception e)
		{
			if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Warning(String.format("EXCEPTION:  UIManager.setLookAndFeel failed: %s", e.getMessage() ) );
		}

		if(GetUserProperties() != null)
		{
			// Without a given theme, the theme already current is saved, so the stored pair always
			// has two parts.
			String sThemeClassName = MetalLookAndFeel.getCurrentTheme().getClass().getName();

			if(rMetalTheme != null)
				sThemeClassName = rMetalTheme.getClass().getName();

			String sStore = String.format("%s,%s", sLnfClassName, sThemeClassName);
			GetUserProperties().SetValue("LookAndFeelInfo", sStore, GetDefaultLookAndFeelInfo() );
		}

		if(GetDialogMap() != null)
		{
			Collection<JDialog> aDlgs = GetDialogMap().values();
			Iterator<JDialog> itr = aDlgs.iterator();

			while(itr.hasNext() )
			{
				JDialog jDlg = itr.next();

				if(jDlg != null)
				{
					SwingUtilities.updateComponentTreeUI(jDlg);
				}
			}
		}

		if(GetMainFrame() != null)
			SwingUtilities.updateComponentTreeUI(GetMainFrame() );

		if(GetMainMenu() != null)
			GetMainMenu().updateUI();

		CRhinoEvent rEvent = new CRhinoEvent(this, 2205);

		// Posted to the system event queue, so the machine panels handle it after the UI refresh
		// above has finished.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(rEvent);
	}

	public HashMap<Integer, CRhinoAction> GetActionMap() { return(m_aActionMap); }


	/**
	 * Builds a new array on each call, ordered by FOCUS_ID; the entries are null before OnCreate.
	 */
	public IFocusBorder[] GetFocusPanels()
	{
		IFocusBorder[] aItems = new IFocusBorder[FOCUS_MAX_ITEMS];

		aItems[FOCUS_ID_LOCAL] = GetLocalPanel();
		aItems[FOCUS_ID_REMOTE] = GetRemotePanel();
		aItems[FOCUS_ID_TRANSFER] = GetTransferPanel();

		return(aItems);
	}

	/**
	 * Returns the first panel, in FOCUS_ID order, whose HasFocus is true, or null when none has
	 * it.
	 */
	public IFocusBorder GetFocusPanel()
	{
		IFocusBorder rRet = null;
		IFocusBorder[] aItems = GetFocusPanels();

		for(int nIdx = 0; nIdx < aItems.length; nIdx++)
		{
			IFocusBorder rItem = aItems[nIdx];

			if( (rItem != null) && (rItem.HasFocus() ) )
			{
				rRet = rItem;

				break;
			}
		}

		return(rRet);
	}

	private CMainToolbar GetMainToolbar() { return(m_MainToolbar); }
	private JSplitPane GetHorzSplitter() { return(m_HorzSplitter); }
	private JSplitPane GetVertSplitter() { return(m_VertSplitter); }
	private CLocalPanel GetLocalPanel() { return(m_LocalPanel); }
	private CRemotePanel GetRemotePanel() { return(m_RemotePanel); }
	private CTransferScrollPane GetTransferPanel() { return(m_TransferPanel); }

	private HashMap<Long, JDialog> GetDialogMap() { return(m_aDialogMap); }

	private HashMap<Long, CRhinoThread> GetThreadMap() { return(m_aThreadMap); }

	/**
	 * Returns null before InitPersistentThreads has run and after a thread has been removed from
	 * the map.
	 */
	public CRhinoThread GetThread(long nThreadID)
	{
		CRhinoThread tThread = null;

		if(GetThreadMap() != null)
			tThread = GetThreadMap().get(Long.valueOf(nThreadID) );

		return(tThread);
	}

	/**
	 * Counts only remote threads named as download or upload workers, so persistent threads and
	 * delete or copy workers are left out; CanExit uses the count to decide whether to ask before
	 * closing.
	 */
	public int GetNumOfTransferThreads()
	{
		int nNumOfTransferThreads = 0;

		if(GetThreadMap() != null)
		{
			Set<Long> aKeys = GetThreadMap().keySet();

			Iterator<Long> itr = aKeys.iterator();
			while(itr.hasNext() )
			{
				Long nKey = itr.next();

				if(nKey != null)
				{
					Thread tThread = GetThreadMap().get(nKey);

					if(	(tThread != null) &&
						(tThread instanceof CRemoteThread) &&
						(	(tThread.getName().equals("RemoteDownloadThread")) ||
							(tThread.getName().equals("RemoteUploadThread")) ) )
					{
						nNumOfTransferThreads++;
					}
				}
			}
		}

		return(nNumOfTransferThreads);
	}

	/**
	 * Keyed by getId, which is fixed when the thread is constructed, so threads can be added
	 * before start, as InitPersistentThreads and CreateWorkerThread do.
	 */
	private void AddThread(CRhinoThread tThread)
	{
		if(tThread != null)
		{
			if( (DEBUG_TRACK_THREAD_LIST) && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Finer(String.format("%40s %s-%d has been added to the internal array.", "<<< DEBUG_TRACK_THREAD_LIST >>>", tThread.getName(), tThread.getId() ) );

			if(GetThreadMap() != null)
				GetThreadMap().put(tThread.getId(), tThread);
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, tThread == null");
	}

	/**
	 * Removes only the map entry; the thread itself keeps running.
	 */
	private CRhinoThread RemoveThread(long lThreadID)
	{
		CRhinoThread tRemoved = null;

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "RemoveThread", lThreadID);

		if(GetThreadMap() != null)
		{
			tRemoved = GetThreadMap().remove(lThreadID);

			if( (tRemoved != null) && (DEBUG_TRACK_THREAD_LIST) && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Finer(String.format("%40s %s-%d has been removed from the internal array.", "<<< DEBUG_TRACK_THREAD_LIST >>>", tRemoved.getName(), tRemoved.getId() ) );
		}

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "RemoveThread", tRemoved);

		return(tRemoved);
	}

	/**
	 * True only when the entry removed under this thread's ID was this same thread object.
	 */
	private boolean RemoveThread(CRhinoThread tThread)
	{
		CRhinoThread tRemoved = RemoveThread(tThread.getId() );

		return(tRemoved == tThread);
	}

	/**
	 * Returns the thread found, or null. The entry stays in the map until the thread reports its
	 * death with event 3000.
	 */
	private CRhinoThread KillThread(long lThreadID)
	{
		CRhinoThread tThread = GetThread(lThreadID);

		KillThread(tThread);

		return(tThread);
	}

	private boolean KillThread(CRhinoThread tThread) { return(KillThread(tThread, KILL_THREAD_TIMEOUT) ); }

	/**
	 * Asks the thread to quit, then checks isAlive every millisecond until it ends or the timeout
	 * passes. With the default 5000 ms, a thread that stops after 120 ms returns true after about
	 * 120 ms, and one that never stops returns false after about five seconds. The wait runs on
	 * the calling thread, so called from the event thread it blocks the UI.
	 */
	private boolean KillThread(CRhinoThread tThread, int nTimeout)
	{
		boolean bIsDead = false;

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Entering(CFVJVMainPanel.class.getName(), "KillThread");

		if(tThread != null)
		{
			if(DEBUG && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Log(Level.CONFIG, String.format("%40s KillThread | %s-%d", "<<< DEBUG >>>", tThread.getName(), tThread.getId() ) );

			tThread.Quit(true);

			long nExpire = System.currentTimeMillis() + nTimeout;
			boolean bExpired = false;
			while(tThread.isAlive() && !bExpired)
			{
				bExpired = System.currentTimeMillis() >= nExpire;

				try
				{
					Thread.sleep(1);
				}
				catch(InterruptedException ex)
				{
					ex.printStackTrace();
				}
			}

			if(	bExpired &&
				DEBUG_LOG_THREAD_LIFE && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Finest(String.format("%40s Expired waiting on %s-%d to die.", "<<< DEBUG_LOG_THREAD_LIFE >>>", tThread.getName(), tThread.getId() ) );

			bIsDead = !tThread.isAlive();
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, tThread == null");

		if( (DEBUG_LOG_METHODS) && (CRhinoMainPanel.GetDebugLogger() != null) )
			CRhinoMainPanel.GetDebugLogger().Exiting(CFVJVMainPanel.class.getName(), "KillThread");

		return(bIsDead);
	}

	/**
	 * Returns -1 for an index outside 0 to 3 or before InitPersistentThreads has run;
	 * GetThread(-1) then finds nothing, since Java thread IDs are positive.
	 */
	public long GetPersistentThreadID(int nIdx)
	{
		long nThreadID = -1;

		if( (m_anPersistentThreadIDs != null) &&
			(nIdx > -1) &&
			(nIdx < m_anPersistentThreadIDs.length) )
			nThreadID = m_anPersistentThreadIDs[nIdx];

		return(nThreadID);
	}

	/**
	 * Lets callers tell thumbnail results apart from other remote results by comparing thread IDs.
	 */
	public boolean IsRemoteThumbnailThread(long lThreadID)
	{
		return(lThreadID == GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_THUMBS_INDEX) );
	}

	/**
	 * The DST flag starts from the options default and is replaced by the saved ShowDST value when
	 * one exists; the modal dialog blocks until closed.
	 */
	private void ShowProperties(ArrayList afFiles)
	{
		if(afFiles != null)
		{
			JFrame rMainFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);

			boolean bShowDST = COptionsGeneral.GetDefaultShowDST();

			if(GetUserProperties() != null)
			{
				Boolean bVal = GetUserProperties().GetValueBool("ShowDST", bShowDST);

				if(bVal != null)
					bShowDST = bVal;
			}

			CPropertiesDlg cDlg = new CPropertiesDlg(rMainFrame, true, afFiles, bShowDST);

			cDlg.setVisible(true);
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, fFile == null");
	}

	public boolean IsAdmin() { return(false); }

	/**
	 * When no main panel exists yet, it builds one with empty client info and runs OnCreate, then
	 * asks GetMainPanel again instead of returning the new object. Returns null when the main
	 * panel is not of this class.
	 */
	public static CFVJVMainPanel GET_APP()
	{
		CRhinoMainPanel rMainPanel = GetMainPanel();

		if(rMainPanel == null)
		{
			System.out.println("----------     IMPORTANT!  See Notes for CRhinoMainPanel.GET_APP()     ----------");
			rMainPanel = new CFVJVMainPanel();
			((CFVJVMainPanel) rMainPanel).SetClientInfo( new CClientInfo() );
			rMainPanel.OnCreate();
		}

		rMainPanel = GetMainPanel();

		CFVJVMainPanel rFVJVMainPanel = null;
		if(rMainPanel instanceof CFVJVMainPanel)
			rFVJVMainPanel = (CFVJVMainPanel) rMainPanel;

		return(rFVJVMainPanel);
	}

	/**
	 * While an event with ID 2517 is queued, a newer one replaces it, so only the latest is
	 * delivered; every other ID uses the base coalescing.
	 */
	protected AWTEvent coalesceEvents(AWTEvent rExistingEvent, AWTEvent rNewEvent)
	{
		AWTEvent rCoalesced = super.coalesceEvents(rExistingEvent, rNewEvent);

		switch(rExistingEvent.getID() )
		{
			case 2517:
			{
				rCoalesced = rNewEvent;
			}
			break;

			default:
			{
				rCoalesced = super.coalesceEvents(rExistingEvent, rNewEvent);
			}
			break;
		}

		return(rCoalesced);
	}

	public CRhinoProperties GetUserProperties() { return(m_Properties); }

	/**
	 * Returns 0 at once when no upload or download worker is running. Otherwise it asks the user,
	 * with button 1 as the default, and returns the dialog's exit code.
	 */
	public int CanExit()
	{
		int nRet = 0;

		if(GetNumOfTransferThreads() > 0)
		{
			Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
			CMsgBox dlg = new CMsgBox(rFrame, true, -1L, 0, 3);
			dlg.setTitle(CString.LoadString("IDS_CONFIRM_CLOSE_WITH_TRANSFERS_TITLE") );
			dlg.setPreferredSize(new Dimension(280, 140));
			dlg.SetMainMsg(CString.LoadString("IDS_CONFIRM_CLOSE_WITH_TRANSFERS_MSG") );
			dlg.SetBtnMsg(CString.LoadString("IDS_CONFIRM_CLOSE_WITH_TRANSFERS_BTNS") );
			dlg.SetDefaultBtn(1);
			dlg.setResizable(false);
			dlg.setVisible(true);
			nRet = dlg.GetExitCode();
		}

		return(nRet);
	}

	/**
	 * Posts WINDOW_CLOSING to the enclosing window instead of closing it, so the window's own
	 * close handling, such as a CanExit check, can run.
	 */
	private void OnClose()
	{
		Window rWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);

		if(rWindow != null)
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(rWindow, WindowEvent.WINDOW_CLOSING) );
	}

	/**
	 * Saves each divider move; the defaults 480 and 400 passed here are the same ones OnCreate
	 * reads with.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String sPropName = evt.getPropertyName();

		if(sPropName.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY) )
		{
			if(evt.getSource() == GetVertSplitter() )
			{
				if(GetUserProperties() != null)
					GetUserProperties().SetValue("InitialSplitLocVert", GetVertSplitter().getDividerLocation(), 480);
			}
			else if(evt.getSource() == GetHorzSplitter() )
			{
				if(GetUserProperties() != null)
					GetUserProperties().SetValue("InitialSplitLocHorz", GetHorzSplitter().getDividerLocation(), 400);
			}
		}
	}

	/**
	 * Fills in the listing flag the same way as event 2301, then passes the update to the main
	 * menu only.
	 */
	public void UpdateState(int nID, JComponent rComp, CUpdateInfo rUpdateInfo)
	{
		if(rUpdateInfo != null)
		{
			CRemoteThread tThread = (CRemoteThread) GetThread(GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX));
			if(tThread != null)
				rUpdateInfo.SetIsListingDir( tThread.IsListingDir() );

			if(GetMainMenu() != null)
			{
				if(GetMainMenu() instanceof CMainMenu)
				{
					((CMainMenu) GetMainMenu()).UpdateState(nID, rComp, rUpdateInfo);
				}
			}
		}
	}

	private void ShowProtocolError(int nProtocolRespCode)
	{
		if(GetErrorCodes() != null)
		{
			String sMsg = GetErrorCodes().GetProtocolMsg(nProtocolRespCode);

			if(sMsg != null)
			{
				Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
				CMsgBox dlg = new CMsgBox(rFrame, true, -1L, -1, 0);
				dlg.setTitle(CString.LoadString("IDS_ERROR") );
				dlg.setPreferredSize(new Dimension(280, 130));
				dlg.SetMainMsg(sMsg);
				dlg.setResizable(false);
				dlg.setVisible(true);
			}
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, GetErrorCodes() = null");
	}

	private CErrorCodes GetErrorCodes() { return(m_ErrorCodes); }

	/**
	 * Picks a logo image by the language code compared in lower case; German, French, Italian,
	 * Chinese and Japanese, including "jp", each have one, and other or missing codes return null.
	 * The do-while(false) lets continue skip the checks when the code is empty.
	 */
	public ImageIcon GetResellerLogo()
	{
		ImageIcon icoRet = null;

		if(GetClientInfo() != null)
		{
			String sLangCode = GetClientInfo().GetLanguageCode();

			do
			{
				if( (sLangCode == null) || (sLangCode.isEmpty()) )
					continue;

				sLangCode = sLangCode.toLowerCase();

				if(sLangCode.equals(Locale.GERMAN.getLanguage() ) )
					icoRet = GetJarImage("Kapper_129x35.png");
				else if(sLangCode.equals(Locale.FRENCH.getLanguage() ) )
					icoRet = GetJarImage("Watsoft_129x35.png");
				else if(sLangCode.equals(Locale.ITALIAN.getLanguage() ) )
					icoRet = GetJarImage("CoreTech_129x27.png");
				else if(sLangCode.equals(Locale.CHINESE.getLanguage() ) )
					icoRet = GetJarImage("Qast_129x35.png");
				else if(sLangCode.equals(Locale.JAPANESE.getLanguage() ) || sLangCode.equals("jp") )
					icoRet = GetJarImage("TechnoBlest_129x35.png");
			} while(false);
		}

		return(icoRet);
	}

	public CLookAndFeels GetLookAndFeels() { return(m_LookAndFeels); }

	/**
	 * Where the system look and feel is GTK, the cross-platform one is used instead. The result
	 * has the "lnfClass,themeClass" form that OnCreate splits and SetLookAndFeel stores.
	 */
	public String GetDefaultLookAndFeelInfo()
	{
		String sLnFClassName = UIManager.getSystemLookAndFeelClassName();

		if( (sLnFClassName != null) && (sLnFClassName.equals("com.sun.java.swing.plaf.gtk.GTKLookAndFeel") ) )
			sLnFClassName = UIManager.getCrossPlatformLookAndFeelClassName();

		String sMetalClassName = MetalLookAndFeel.getCurrentTheme().getClass().getName();

		return(String.format("%s,%s", sLnFClassName, sMetalClassName) );
	}

	/**
	 * Host "srv1" gives "srv1 - " followed by the application name; with no host, just the
	 * application name.
	 */
	public String GetTitle()
	{
		String sTitle = APP_NAME;

		if(GetClientInfo() != null)
		{
			String sHost = GetClientInfo().GetHost();

			if( (sHost != null) && (!sHost.isEmpty() ) )
				sTitle = String.format("%s - %s", sHost, APP_NAME);
		}

		return(sTitle);
	}

	private CSUURLFactory GetURLFactory() { return(m_URLFactory); }

	/**
	 * Returns -1 without showing anything for a null or empty path. For the last file the No
	 * button gets its own label and Cancel is hidden.
	 */
	public int ShowOverwriteDlg(String sAbsFilePath, boolean bLastOne)
	{
		int nRc = -1;

		if( (sAbsFilePath != null) &&
			(!sAbsFilePath.isEmpty() ) )
		{
			Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
			COverwriteDlg dlg = new COverwriteDlg(rFrame, true, -1L);

			ImageIcon rIcon = GetJarImage("FTPVoyagerJV_16x16.png");

			if(rIcon != null)
				dlg.setIconImage(rIcon.getImage() );

			dlg.SetMainMsg(String.format(CString.LoadString("IDS_NOTIFY_OVERWRITE_DLG_MSG1"), sAbsFilePath) );

			if(bLastOne)
			{
				dlg.SetNoBtnText( CString.LoadString("IDS_NO", false) );
				dlg.HideCancelBtn();
			}

			dlg.setVisible(true);

			nRc = dlg.GetExitCode();
		}

		return(nRc);
	}

	/**
	 * Shows the glass pane with a wait cursor, and the dummy listener makes it take mouse events;
	 * StopWaitCursor reverses all three steps.
	 */
	public void StartWaitCursor()
	{
		final Component glassPane = getRootPane().getGlassPane();

		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		glassPane.addMouseListener(DUMMY_MOUSE_ADAPTER);
		glassPane.setVisible(true);
	}

	public void StopWaitCursor()
	{
		final Component glassPane = getRootPane().getGlassPane();

		glassPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.removeMouseListener(DUMMY_MOUSE_ADAPTER);
		glassPane.setVisible(false);
	}

	protected CFVJVStatusBar GetStatusBar() { return(m_cStatusBar); }

	protected CFVJVStatusBar CreateStatusBar() { return(new CFVJVStatusBar() ); }

	public void SetStatus(String sStatus)
	{
		if(GetStatusBar() != null)
			GetStatusBar().SetStatus(sStatus);
	}

	public boolean IsSecure()
	{
		boolean bIsSecure = false;

		if(GetClientInfo() != null)
			bIsSecure = GetClientInfo().IsSecure();

		return(bIsSecure);
	}

	/**
	 * Returns an empty string only when there is no client info; otherwise it returns whatever
	 * login ID the info holds.
	 */
	public String GetLoginID()
	{
		String sLoginID = "";

		if(GetClientInfo() != null)
			sLoginID = GetClientInfo().GetLoginID();

		return(sLoginID);
	}

	/**
	 * Falls back to "en" only when there is no client info; otherwise it returns the info's
	 * language code unchanged.
	 */
	public String GetLanguage()
	{
		String sLang = "en";

		if(GetClientInfo() != null)
			sLang = GetClientInfo().GetLanguageCode();

		return(sLang);
	}

	/**
	 * Reads the bundled resource line by line until the first line that contains the key. The
	 * month is decremented because Calendar months start at 0, so 3 becomes 2. Reading stops at
	 * the first key line even when it lacks six parts, which leaves the date null. A non-numeric
	 * part throws NumberFormatException, which is not caught here.
	 */
	private void LoadBuildDate()
	{
		BufferedReader bufReader = null;

		try
		{
			InputStream rInStream = getClass().getResourceAsStream("/bin/BuildDate.txt");

			bufReader = new BufferedReader(new InputStreamReader(rInStream) );

			if(bufReader != null)
			{
				String sLine = null;
				while( (sLine = bufReader.readLine() ) != null)
				{
					String sIdentifier = BUILD_DATE_KEY;
					int nStartIdx = sLine.indexOf(sIdentifier);

					if(nStartIdx >= 0)
					{
						String sTemp = sLine.substring(nStartIdx + sIdentifier.length(), sLine.length() );

						sTemp = sTemp.trim();

						String[] asItems = sTemp.split(BUILD_DATE_TOKEN);

						if(asItems.length == 6)
						{
							Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("CST"), new Locale("en", "US") );

							int nYear = Integer.parseInt(asItems[0]);
							int nMonth = Integer.parseInt(asItems[1]);
							int nDay = Integer.parseInt(asItems[2]);
							int nHour = Integer.parseInt(asItems[3]);
							int nMin = Integer.parseInt(asItems[4]);
							int nSec = Integer.parseInt(asItems[5]);

							cCal.set(nYear, nMonth - 1, nDay, nHour, nMin, nSec);

							m_dtBuildDate = cCal.getTime();
						}

						break;
					}
				}
			}
		}
		catch(IOException ioe)
		{
			if(DEBUG) ioe.printStackTrace();
		}

		// Closed in its own try, so a close failure is only printed in debug builds and does not
		// affect the parsed date.
		try
		{
			if(bufReader != null)
				bufReader.close();
		}
		catch(IOException ioe)
		{
			if(DEBUG) ioe.printStackTrace();
		}
	}

	public Date GetBuildDate() { return(m_dtBuildDate); }

	/**
	 * Runs only while the remote panel shows a file and properties exist. The logout dialog
	 * appears unless DoNotShowLogoutDlg is set and receives the properties. The Logout value,
	 * default true, is read after the dialog closes, so anything the dialog stores decides whether
	 * a logout is sent.
	 */
	public void Logout()
	{
		if( (GetRemotePanel() != null) &&
			(GetRemotePanel().GetDisplayFile() != null) &&
			(GetUserProperties() != null) )
		{
			Boolean bVal = GetUserProperties().GetValueBool("DoNotShowLogoutDlg", false);

			if( (bVal != null) && (!bVal) )
			{
				CLogoutDlg rDlg = new CLogoutDlg(GetMainFrame(), true, 0L, GetUserProperties() );

				rDlg.setVisible(true);
			}

			bVal = GetUserProperties().GetValueBool("Logout", true);

			if( (bVal != null) && (bVal) )
				SendLogout();
		}
	}

	/**
	 * Every HttpsURLConnection created afterwards uses the default context's socket factory; a
	 * failure is logged and the earlier default stays.
	 */
	private void InstallDefaultSSLSocketFactory()
	{
		// Use the platform's default certificate chain validation
		try
		{
			SSLContext sc = SSLContext.getDefault();
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory() );
		}
		catch(Exception e)
		{
			if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Warning(String.format("EXCEPTION:  %s", e.getMessage() ) );
		}
	}

	/**
	 * Sends event 2209 only to the focused panel and does nothing when no panel has focus.
	 */
	public void SynchFocus()
	{
		if(GetFocusPanel() != null)
			GetFocusPanel().OnEvent( new CRhinoEvent(this, 2209) );
	}

	/**
	 * Kills the worker first, waiting up to five seconds, then drops its dialog from the map; the
	 * dialog itself is not disposed here.
	 */
	public void OnProgressDlgCancel(long lThreadID)
	{
		KillThread(lThreadID);

		RemoveDialog(lThreadID);
	}

	/**
	 * Uses the default fixed size of 300 by 210.
	 */
	public int ShowFailedDlg(long lDlgID, String sTitle, Image rTitleImage, String sMsg)
		{ return(ShowFailedDlg(lDlgID, sTitle, rTitleImage, sMsg, ERR_DLG_WIDTH, ERR_DLG_HEIGHT, false) ); }

	/**
	 * Modal, so it returns the exit code only after the user closes it; the message is also logged
	 * at FINE.
	 */
	public int ShowFailedDlg(long lDlgID, String sTitle, Image rTitleImage, String sMsg, int nWidth, int nHeight, boolean bResizable)
	{
		Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);

		CMsgBox dlg = new CMsgBox(rFrame, true, lDlgID, -1, 0);
		dlg.setTitle(sTitle);
		if(rTitleImage != null)
			dlg.setIconImage(rTitleImage);

		dlg.setPreferredSize(new Dimension(nWidth, nHeight) );

		if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Fine(sMsg);

		dlg.SetMainMsg(sMsg);
		dlg.setResizable(bResizable);
		dlg.setVisible(true);
		return(dlg.GetExitCode() );
	}

	/**
	 * Shows the wait cursor before posting; OnEvent hides it on events 4000, 4001 and 4002 from
	 * the listing thread.
	 */
	public boolean SendListPath(CPath rPath)
	{
		boolean bPosted = false;

		ShowWaitCursor();

		CRemoteThread tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX) );

		if(tThread != null)
			bPosted = tThread.PostListPath(rPath);

		return(bPosted);
	}

	/**
	 * On the first listing, a failure retries the home path "~" once without a message. Later
	 * failures show the path and an error text, which is the protocol message when the HTTP code
	 * is not 200 and the command result message otherwise. The remote panel gets the event and
	 * focus is synced only after the modal dialog closes.
	 */
	private void OnListFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();

				if(m_bInitialList)
				{
					// Cleared before the retry, so a failure of the "~" listing shows an error
					// instead of retrying again.
					m_bInitialList = false;

					SendListPath( new CPath("~", true, 0L) );
				}
				else
				{
					int nIdx = rMsg.GetPathIndex();
					CPath rListPath = rMsg.GetFromPath(nIdx);

					if(rListPath != null)
					{
						String sTitle = CString.LoadString("IDS_NOTIFY_LIST_FAILED_TITLE");
						Image rImage = null;
						ImageIcon rIcon = GetJarImage("Refresh.png");
						if(rIcon != null)
							rImage = rIcon.getImage();
						String sMsg = String.format(CString.LoadString("IDS_NOTIFY_LIST_FAILED_FMT_MSG"), rListPath.GetPath() );

						if(GetErrorCodes() != null)
						{
							sMsg += "\r\n\r\n";

							if(nHTTPRespCode != 200)
								sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
							else
								sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
						}

						ShowFailedDlg(lThreadID, sTitle, rImage, sMsg);

						if(GetRemotePanel() != null)
							GetRemotePanel().dispatchEvent(rEvent);

						SynchFocus();
					}
				}
			}
		}
	}

	private boolean ConfirmDelete(CPath[] aPaths)
	{
		boolean bWantsDelete = true;

		return(bWantsDelete);
	}

	/**
	 * Creates and starts a new worker for each call, named as a local or remote delete thread,
	 * plus a progress dialog from 0 to the path count registered under the thread ID. The message
	 * is posted before setVisible because the dialog is modal and blocks here until it closes;
	 * progress and failure events find it through the dialog map.
	 */
	public boolean SendDeleteFiles(CPath[] aPaths, boolean bCreateLocalThread)
	{
		boolean bSentMsg = false;

		if( (aPaths != null) && (aPaths.length > 0) )
		{
			String sName = "RemoteDeleteThread";

			if(bCreateLocalThread)
				sName = "LocalDeleteThread";

			CRemoteThread tThread = CreateWorkerThread(sName, true, bCreateLocalThread);
			if(tThread != null)
			{
				long lID = tThread.getId();
				CDeleteProgressDlg dlg = new CDeleteProgressDlg(GetMainFrame(), true, tThread.getId() );
				dlg.SetProgBarMin(0);
				dlg.SetProgBarMax(aPaths.length);
				dlg.SetProgBarIdx(0);
				dlg.setLocationRelativeTo(GetMainFrame() );
				AddDialog(lID, dlg);

				tThread.PostDeleteFiles(aPaths, 0);
				dlg.setVisible(true);

				bSentMsg = true;
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Delete thread");
		}

		return(bSentMsg);
	}

	/**
	 * Builds the path and error text like the other failure handlers, then offers retry, skip or
	 * cancel. Result 1 retries, 2 skips, and 3 or 4 cancel; after skip or cancel, result code 6
	 * also removes the row from both machine panels.
	 */
	private void OnDeleteFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();
				int nIdx = rMsg.GetPathIndex();
				CPath rPath = rMsg.GetFromPath(nIdx);

				if(rPath != null)
				{
					// Owned by the thread's progress dialog, so it opens above it.
					CDeleteFailedDlg dlg = new CDeleteFailedDlg(GetDialog(lThreadID), true);

					String sMsg = String.format(CString.LoadString("IDS_NOTIFY_DEL_FAILED_FMT_MSG"), rPath.GetPath() );

					if(GetErrorCodes() != null)
					{
						sMsg += "\r\n\r\n";

						if(nHTTPRespCode != 200)
							sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
						else
							sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
					}

					// For this one result, the whole text, error detail included, is replaced by
					// the permission message.
					if( (nHTTPRespCode == 200) && (nSUResult == 3) )
						sMsg = String.format( CString.LoadString("IDS_NOTIFY_DEL_FAILED_PERM_DENIED"), rPath.GetPath() );

					dlg.SetMsg(sMsg);
					boolean bShowSkipBtn = true;
					// Skip is hidden when no next path exists: index 4 of 5 paths gives 4 + 1 >=
					// 5.
					if(rMsg.GetPathIndex() + 1 >= rMsg.GetFromPathSize() )
						bShowSkipBtn = false;
					dlg.SetCenterBtnVisible(bShowSkipBtn);
					dlg.setVisible(true);

					boolean bRemoveFromListing = false;
					int nDlgResult = dlg.GetResult();
					switch(nDlgResult)
					{
						case 1:
						{
							OnRetryThreadOp(rMsg);
						}
						break;

						case 2:
						{
							OnSkipThreadOp(rMsg);

							if(nSUResult == 6)
								bRemoveFromListing = true;
						}
						break;

						case 3:
						case 4:
						{
							OnCancelThreadOp(rMsg);

							if(nSUResult == 6)
								bRemoveFromListing = true;
						}
						break;

						default:
						break;
					}

					if(bRemoveFromListing)
					{
						if(GetLocalPanel() != null)
							GetLocalPanel().RemoveRow(rPath);

						if(GetRemotePanel() != null)
							GetRemotePanel().RemoveRow(rPath);
					}
				}
			}
		}
	}

	/**
	 * Uses the persistent general thread for the chosen side instead of a new worker, and refuses
	 * arrays of different lengths. The local thread can be cast to CRemoteThread because
	 * CLocalThread is a subtype of it.
	 */
	public boolean SendRenamePaths(CPath[] aFromPaths, CPath[] aToPaths, boolean bIsLocal)
	{
		boolean bSentMsg = false;

		if( (aFromPaths != null) &&
			(aToPaths != null) &&
			(aFromPaths.length == aToPaths.length) )
		{
			CRemoteThread tThread = null;

			if(bIsLocal)
				tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_LOCAL_GENERAL_INDEX) );
			else
				tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX) );

			if(tThread != null)
			{
				tThread.PostRenamePaths(aFromPaths, aToPaths);

				bSentMsg = true;
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Delete thread");
		}

		return(bSentMsg);
	}

	/**
	 * Shows the from and to paths with the error text; both panels get the event after the dialog
	 * closes, and no retry or skip is offered.
	 */
	private void OnRenameFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();
				int nIdx = rMsg.GetPathIndex();
				CPath rFromPath = rMsg.GetFromPath(nIdx);
				CPath rToPath = rMsg.GetToPath(nIdx);

				if( (rFromPath != null) && (rToPath != null) )
				{
					String sTitle = CString.LoadString("IDS_NOTIFY_RENAME_FAILED_TITLE");
					Image rImage = null;
					ImageIcon rIcon = GetJarImage("Rename.png");
					if(rIcon != null)
						rImage = rIcon.getImage();

					String sMsg = String.format(CString.LoadString("IDS_NOTIFY_RENAME_FAILED_FMT_MSG"), rFromPath.GetPath(), rToPath.GetPath() );

					if(GetErrorCodes() != null)
					{
						sMsg += "\r\n\r\n";

						if(nHTTPRespCode != 200)
							sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
						else
							sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
					}

					ShowFailedDlg(lThreadID, sTitle, rImage, sMsg);

					if(GetLocalPanel() != null)
						GetLocalPanel().dispatchEvent(rEvent);

					if(GetRemotePanel() != null)
						GetRemotePanel().dispatchEvent(rEvent);
				}
				else if(CRhinoMainPanel.GetDebugLogger() != null)
					CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rFromPath or rToPath = null");
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * Registers the thread before starting it, so GetThread finds it as soon as it runs.
	 */
	private CRemoteThread CreateWorkerThread(String sThreadName, boolean bStartThread, boolean bCreateLocalThread)
	{
		CRemoteThread tThread = null;

		if(bCreateLocalThread)
			tThread = CreateLocalThread(sThreadName);
		else
			tThread = CreateRemoteThread(sThreadName);

		if(tThread != null)
		{
			AddThread(tThread);

			if(bStartThread)
				tThread.start();
		}

		return(tThread);
	}

	private CRemoteThread CreateRemoteThread(String sThreadName) { return(new CRemoteThread(this, sThreadName, GetClientInfo() ) ); }

	private CLocalThread CreateLocalThread(String sThreadName) { return(new CLocalThread(this, sThreadName, GetClientInfo() ) ); }

	/**
	 * Thumbnails go to the temp folder at the saved size, 100 by 100 by default; without a temp
	 * folder the target is null and the overload below refuses.
	 */
	public boolean SendDownloadThumbs(boolean bIsRemote, String sAbsFromPath, CPath[] aTransferPaths)
	{
		String sAbsToPath = null;

		File fTempDir = CFileSystemUtils.GetTempFolder();
		if(fTempDir != null)
			sAbsToPath = fTempDir.getAbsolutePath();

		int nThumbWidth = 100;
		int nThumbHeight = 100;

		if(GetUserProperties() != null)
		{
			Integer nVal = GetUserProperties().GetValueInt("ThumbImageWidth", 100);
			if(nVal != null)
				nThumbWidth = nVal;

			nVal = GetUserProperties().GetValueInt("ThumbImageHeight", 100);
			if(nVal != null)
				nThumbHeight = nVal;
		}

		return(SendDownloadThumbs(bIsRemote, sAbsFromPath, sAbsToPath, aTransferPaths, nThumbWidth, nThumbHeight) );
	}

	/**
	 * Posts to the persistent thumbnail thread for the chosen side, so thumbnail requests share
	 * one thread instead of starting workers.
	 */
	public boolean SendDownloadThumbs(boolean bIsRemote, String sAbsFromPath, String sAbsToPath, CPath[] aTransferPaths, int nThumbWidth, int nThumbHeight)
	{
		boolean bSentMsg = false;

		if( (sAbsFromPath != null) &&
			(sAbsToPath != null) &&
			(aTransferPaths != null) &&
			(aTransferPaths.length > 0) )
		{
			CRemoteThread tThread = null;

			if(!bIsRemote)
				tThread = (CLocalThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_LOCAL_THUMBS_INDEX) );
			else
				tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_THUMBS_INDEX) );

			if(tThread != null)
			{
				tThread.PostDownloadThumbs(sAbsFromPath, sAbsToPath, aTransferPaths, nThumbWidth, nThumbHeight);

				bSentMsg = true;
			}
		}

		return(bSentMsg);
	}

	/**
	 * Downloads into an existing temp folder with the opening flag set; OnTransferOK later opens
	 * the file at the current index and marks it for deletion when the JVM exits.
	 */
	public boolean SendOpenFiles(String sAbsFromPath, CPath[] aTransferPaths)
	{
		boolean bRet = false;

		File fTempFolder = CFileSystemUtils.GetTempFolder();
		if( (fTempFolder != null) && (fTempFolder.exists() ) )
		{
			String sAbsToPath = fTempFolder.getAbsolutePath();

			bRet = SendDownloadFiles(sAbsFromPath, sAbsToPath, aTransferPaths, false, true);
		}

		return(bRet);
	}

	/**
	 * A move is a download with the moving flag set.
	 */
	public boolean SendMoveFiles(String sAbsFromPath, String sAbsToPath, CPath[] aTransferPaths)
		{ return(SendDownloadFiles(sAbsFromPath, sAbsToPath, aTransferPaths, true, false) ); }

	public boolean SendDownloadFiles(String sAbsFromPath, String sAbsToPath, CPath[] aTransferPaths)
		{ return(SendDownloadFiles(sAbsFromPath, sAbsToPath, aTransferPaths, false, false) ); }

	/**
	 * Each call starts a new worker named RemoteDownloadThread, which GetNumOfTransferThreads
	 * counts as a running transfer.
	 */
	private boolean SendDownloadFiles(String sAbsFromPath, String sAbsToPath, CPath[] aTransferPaths, boolean bMovingFiles, boolean bOpeningFiles)
	{
		boolean bSentMsg = false;

		if( (sAbsFromPath != null) &&
			(sAbsToPath != null) &&
			(aTransferPaths != null) &&
			(aTransferPaths.length > 0) )
		{
			CRemoteThread tThread = CreateWorkerThread("RemoteDownloadThread", true, false);
			if(tThread != null)
			{
				tThread.PostDownloadFiles(sAbsFromPath, sAbsToPath, aTransferPaths, bMovingFiles, bOpeningFiles);

				bSentMsg = true;
			}
		}

		return(bSentMsg);
	}

	/**
	 * Each upload gets a new worker and a new ID from GetNewTransferID; the download path passes
	 * no such ID.
	 */
	public boolean SendUploadFiles(String sAbsFromPath, String sAbsToPath, CPath[] aTransferPaths, boolean bMovingFiles)
	{
		boolean bSentMsg = false;

		if( (sAbsFromPath != null) &&
			(sAbsToPath != null) &&
			(aTransferPaths != null) &&
			(aTransferPaths.length > 0) )
		{
			CRemoteThread tThread = CreateWorkerThread("RemoteUploadThread", true, false);
			if(tThread != null)
			{
				tThread.PostUploadFiles(GetNewTransferID(), sAbsFromPath, sAbsToPath, aTransferPaths, bMovingFiles);

				bSentMsg = true;
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Delete thread");
		}

		return(bSentMsg);
	}

	/**
	 * Follows the same flow as SendDeleteFiles: a new worker, and a modal progress dialog sized to
	 * the path count and registered under the thread ID, shown after the message is posted. Two
	 * empty arrays pass the length check here.
	 */
	public boolean SendCopyPaths(CPath[] aFromPaths, CPath[] aToPaths, boolean bCreateLocalThread)
	{
		boolean bSentMsg = false;

		if( (aFromPaths != null) &&
			(aToPaths != null) &&
			(aFromPaths.length == aToPaths.length) )
		{
			String sName = "RemoteCopyThread";

			if(bCreateLocalThread)
				sName = "LocalCopyThread";

			CRemoteThread tThread = CreateWorkerThread(sName, true, bCreateLocalThread);
			if(tThread != null)
			{
				long lID = tThread.getId();
				CCopyProgressDlg dlg = new CCopyProgressDlg(GetMainFrame(), true, tThread.getId() );
				dlg.SetProgBarMin(0);
				dlg.SetProgBarMax(aFromPaths.length);
				dlg.SetProgBarIdx(0);
				dlg.setLocationRelativeTo(GetMainFrame() );
				AddDialog(lID, dlg);

				tThread.PostCopyPaths(aFromPaths, aToPaths);
				dlg.setVisible(true);

				bSentMsg = true;
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Copy thread");
		}

		return(bSentMsg);
	}

	/**
	 * Offers the same choices as a delete failure without the permission case. After skip or
	 * cancel, result code 6 removes the source row from both machine panels; dialog results
	 * outside 1 to 4 do nothing.
	 */
	private void OnCopyFailed(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			long lThreadID = rMsg.GetThreadID();
			int nHTTPRespCode = rMsg.GetHTTPCode();
			int nSUResult = rMsg.GetSUResult();
			int nIdx = rMsg.GetPathIndex();
			CPath rFromPath = rMsg.GetFromPath(nIdx);
			CPath rToPath = rMsg.GetToPath(nIdx);

			if( (rFromPath != null) && (rToPath != null) )
			{
				CCopyFailedDlg dlg = new CCopyFailedDlg(GetDialog(lThreadID), true);

				String sMsg = String.format(CString.LoadString("IDS_MSG_COPY_FAILED_DLG"), rFromPath.GetPath(), rToPath.GetPath() );

				if(GetErrorCodes() != null)
				{
					sMsg += "\r\n\r\n";

					if(nHTTPRespCode != 200)
						sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
					else
						sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
				}

				dlg.SetMsg(sMsg);
				boolean bShowSkipBtn = true;
				if(rMsg.GetPathIndex() + 1 >= rMsg.GetFromPathSize() )
					bShowSkipBtn = false;
				dlg.SetCenterBtnVisible(bShowSkipBtn);
				dlg.setVisible(true);

				boolean bRemoveFromListing = false;
				int nDlgResult = dlg.GetResult();
				switch(nDlgResult)
				{
					case 1:
					{
						OnRetryThreadOp(rMsg);

					}
					break;
					case 2:
					{
						OnSkipThreadOp(rMsg);

						if(nSUResult == 6)
							bRemoveFromListing = true;
					}
					break;
					case 3:
					case 4:
					{
						OnCancelThreadOp(rMsg);

						if(nSUResult == 6)
							bRemoveFromListing = true;
					}
					break;
				}

				if(bRemoveFromListing)
				{
					if(GetLocalPanel() != null)
						GetLocalPanel().RemoveRow(rFromPath);

					if(GetRemotePanel() != null)
						GetRemotePanel().RemoveRow(rFromPath);
				}
			}
		}
	}

	/**
	 * The array carries the suggested path in slot 0 and receives the user's path in slot 1; only
	 * exit code 0 with a non-null path sends a create request.
	 */
	public boolean LaunchCreateDirDlg(String sAbsNewDir)
	{
		boolean bSent = false;

		Object[] aPaths = new Object[] { sAbsNewDir, "" };

		int nRet = ShowNewFolderDlg(aPaths);

		if(nRet == 0)
		{
			if(aPaths[1] != null)
			{
				String sAbsNew = (String) aPaths[1];
				CPath[] aToPaths = new CPath[] { new CPath(sAbsNew, true, 0L) };

				bSent = SendCreateDir(aToPaths);
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
			{
				String sMsg = String.format("OnEvent(ON_SHOW_RENAME_DLG)\r\nFailed to get a new directory path/name");
				CRhinoMainPanel.GetDebugLogger().Fine(sMsg);
			}
		}

		return(bSent);
	}

	/**
	 * Returns -1 without showing a dialog when the array does not have exactly two entries.
	 */
	private int ShowNewFolderDlg(Object[] aPaths)
	{
		int nRc = -1;

		if( (aPaths != null) &&
			(aPaths.length == 2) )
		{
			CNewFolderDlg dlg = new CNewFolderDlg(GetMainFrame() );

			String sAbsNewDir = (String) aPaths[0];
			dlg.SetAbsNewDir(sAbsNewDir);

			dlg.setVisible(true);

			nRc = dlg.GetExitCode();

			aPaths[1] = dlg.GetAbsNewDir();
		}

		return(nRc);
	}

	/**
	 * Always posts to the persistent remote general thread, whatever the path.
	 */
	public boolean SendCreateDir(CPath[] aToPaths)
	{
		boolean bSentMsg = false;

		if( (aToPaths != null) && (aToPaths.length > 0) )
		{
			CRemoteThread tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX) );

			if(tThread != null)
			{
				tThread.PostCreatePaths(aToPaths);

				bSentMsg = true;
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Delete thread");
		}

		return(bSentMsg);
	}

	/**
	 * Reports the target path with the error text; no retry or skip is offered.
	 */
	private void OnCreateDirFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();
				int nIdx = rMsg.GetPathIndex();
				CPath rToPath = rMsg.GetToPath(nIdx);

				if(rToPath != null)
				{
					String sTitle = CString.LoadString("IDS_NOTIFY_NEW_DIR_FAILURE_TITLE");
					Image rImage = null;
					ImageIcon rIcon = GetJarImage("NewFolder.png");
					if(rIcon != null)
						rImage = rIcon.getImage();
					String sMsg = String.format(CString.LoadString("IDS_NOTIFY_NEW_DIR_FAILED_FMT_MSG"), rToPath.GetPath() );

					if(GetErrorCodes() != null)
					{
						sMsg += "\r\n\r\n";

						if(nHTTPRespCode != 200)
							sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
						else
							sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
					}

					ShowFailedDlg(lThreadID, sTitle, rImage, sMsg);
				}
				else if(CRhinoMainPanel.GetDebugLogger() != null)
					CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rFromPath or rToPath = null");
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * The dialog replaces the array's initial nulls. Only exit code 0 sends the change, and
	 * SendChangePword refuses when either password is null.
	 */
	public void OnChangePassword()
	{
		String sOldPassword = null;
		String sNewPassword = null;
		Object[] aPwords = new Object[] { sOldPassword, sNewPassword };

		int nRc = ShowChangePasswordDlg(aPwords);

		if(nRc == 0)
		{
			String sOldPword = (String) aPwords[0];
			String sNewPword = (String) aPwords[1];

			SendChangePword(sOldPword, sNewPword);
		}
	}

	private int ShowChangePasswordDlg(Object[] aPwords)
	{
		int nRc = -1;

		if( (aPwords != null) &&
			(aPwords.length == 2) )
		{
			CChangePasswordDlg dlg = new CChangePasswordDlg(GetMainFrame() );
			dlg.setVisible(true);

			nRc = dlg.GetExitCode();
			aPwords[0] = dlg.GetOldPassword();
			aPwords[1] = dlg.GetNewPassword();
		}

		return(nRc);
	}

	public boolean SendChangePword(String sOldPword, String sNewPword)
	{
		boolean bSentMsg = false;

		if(	(sOldPword != null) &&
			(sNewPword != null) )
		{
			CRemoteThread tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX) );
			if(tThread != null)
			{
				tThread.PostChangePword(sOldPword, sNewPword);

				bSentMsg = true;
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Delete thread");
		}

		return(bSentMsg);
	}

	private void OnChangePwordOK(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				String sTitle = CString.LoadString("IDS_CHANGE_PASSWORD_DLG_TITLE");
				Image rImage = null;
				ImageIcon rIcon = GetJarImage("Keys.png");
				if(rIcon != null)
					rImage = rIcon.getImage();
				String sMsg = CString.LoadString("IDS_CHG_PASSWORD_OK");

				Frame rFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
				CMsgBox dlg = new CMsgBox(rFrame, true, lThreadID, -1, 1);
				dlg.setTitle(sTitle);
				if(rImage != null)
					dlg.setIconImage(rImage);

				dlg.setPreferredSize(new Dimension(220, 120) );

				if(CRhinoMainPanel.GetDebugLogger() != null)
					CRhinoMainPanel.GetDebugLogger().Fine(sMsg);

				dlg.SetMainMsg(sMsg);
				dlg.setResizable(false);
				dlg.setVisible(true);
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * Reopens the password dialog after the error dialog closes, so the user can try again or
	 * cancel.
	 */
	private void OnChangePwordFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();
				String sTitle = CString.LoadString("IDS_CHANGE_PASSWORD_DLG_TITLE");
				Image rImage = null;
				ImageIcon rIcon = GetJarImage("Keys.png");
				if(rIcon != null)
					rImage = rIcon.getImage();
				String sMsg = CString.LoadString("IDS_CHG_PASSWORD_FAILED");

				if(GetErrorCodes() != null)
				{
					sMsg += "\r\n\r\n";

					if(nHTTPRespCode != 200)
						sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
					else
						sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
				}

				ShowFailedDlg(lThreadID, sTitle, rImage, sMsg);

				OnChangePassword();
			}
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * Logout always goes through the persistent remote general thread.
	 */
	public boolean SendLogout()
	{
		boolean bSentMsg = false;

		CRemoteThread tThread = (CRemoteThread) GetThread( GetPersistentThreadID(PERSISTENT_THREAD_REMOTE_GENERAL_INDEX) );
		if(tThread != null)
		{
			tThread.PostLogout();

			bSentMsg = true;
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, failed to create Delete thread");

		return(bSentMsg);
	}

	private void OnLogoutFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();
				String sTitle = CString.LoadString("IDS_NOTIFY_LOGOUT_FAILURE_TITLE");
				Image rImage = null;
				ImageIcon rIcon = GetJarImage("Door.png");
				if(rIcon != null)
					rImage = rIcon.getImage();
				String sMsg = CString.LoadString("IDS_NOTIFY_LOGOUT_FAILED_MSG");

				if(GetErrorCodes() != null)
				{
					sMsg += "\r\n\r\n";

					if(nHTTPRespCode != 200)
						sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
					else
						sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
				}

				ShowFailedDlg(lThreadID, sTitle, rImage, sMsg);
			}
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * Only logs the failure; nothing is shown to the user.
	 */
	private void OnNoopFailed(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				long lThreadID = rMsg.GetThreadID();
				int nHTTPRespCode = rMsg.GetHTTPCode();
				int nSUResult = rMsg.GetSUResult();
				String sMsg = CString.LoadString("IDS_NOTIFY_NOOP_FAILED_MSG");

				if(GetErrorCodes() != null)
				{
					sMsg += "\r\n\r\n";

					if(nHTTPRespCode != 200)
						sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
					else
						sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
				}

				if(CRhinoMainPanel.GetDebugLogger() != null)
					CRhinoMainPanel.GetDebugLogger().Fine(sMsg);
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * Reads the confirm setting for uploads or downloads, default true; other message types never
	 * prompt. nRc starts at 0, so without a prompt the operation is retried with overwrite
	 * confirmed. Prompt results are 0 to overwrite and retry and 1 to skip, and any other code
	 * cancels, including -1 from an empty path.
	 */
	private void OnConfirmOverwrite(CRhinoEvent rEvent)
	{
		if(rEvent != null)
		{
			CRemoteThreadMsg rMsg = (CRemoteThreadMsg) rEvent.GetEventObj();

			if(rMsg != null)
			{
				int nRc = 0;
				boolean bWantsConfirm = false;
				int nMsgID = rMsg.GetMsgID();

				if(GetUserProperties() != null)
				{
					Boolean bVal = null;

					if(nMsgID == CRemoteThreadMsg.UPLOAD)
						bVal = GetUserProperties().GetValueBool("ConfirmUploadOverwrite", true);
					else if(nMsgID == CRemoteThreadMsg.DOWNLOAD)
						bVal = GetUserProperties().GetValueBool("ConfirmDownloadOverwrite", true);

					if(bVal != null)
						bWantsConfirm = bVal;
				}

				if(bWantsConfirm)
				{
					CPath rToPath = rMsg.GetToPath( rMsg.GetPathIndex() );
					// The last-file flag is true at the final index, for example index 2 of 3
					// paths.
					if(rToPath != null)
						nRc = GET_APP().ShowOverwriteDlg(rToPath.GetPath(), (rMsg.GetPathIndex() >= (rMsg.GetFromPathSize() - 1) ) );
				}

				switch(nRc)
				{
					case 0:
					{
						rMsg.SetConfirmOverwrite(true);
						OnRetryThreadOp(rMsg);
					}
					break;

					case 1:
						OnSkipThreadOp(rMsg);
					break;

					default:
						OnCancelThreadOp(rMsg);
					break;
				}
			}
			else if(CRhinoMainPanel.GetDebugLogger() != null)
				CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rMsg = null");
		}
		else if(CRhinoMainPanel.GetDebugLogger() != null)
			CRhinoMainPanel.GetDebugLogger().Info("ASSERT:  Programming error, rEvent = null");
	}

	/**
	 * The transfer panel is told only when the last path is done, for example index 2 of size 3.
	 * For open requests, the file downloaded at the current index is opened and marked for
	 * deletion when the JVM exits.
	 */
	private void OnTransferOK(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			int nIdx = rMsg.GetPathIndex();
			int nSize = rMsg.GetFromPathSize();

			if( (nIdx >= (nSize - 1) ) && (GetTransferPanel() != null) )
				GetTransferPanel().OnTransferOK(rMsg);

			if(	rMsg.GetOpeningFiles() )
			{
				CPath rToPath = rMsg.GetToPath( rMsg.GetPathIndex() );
				CLocalFile fFile = CLocalFile.CreateFile(rToPath.GetPath() );
				fFile.Open(null);
				((File) fFile.GetSource() ).deleteOnExit();
			}
		}
	}

	/**
	 * Thumbnail failures skip to the next path without a dialog; other failures get the retry,
	 * skip or cancel choice, and result code 6 removes the source row as in copy failures.
	 */
	private void OnTransferFailed(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			long lThreadID = rMsg.GetThreadID();
			int nHTTPRespCode = rMsg.GetHTTPCode();
			int nSUResult = rMsg.GetSUResult();

			if(!rMsg.IsThumb() )
			{
				int nIdx = rMsg.GetPathIndex();
				CPath rFromPath = rMsg.GetFromPath(nIdx);
				CPath rToPath = rMsg.GetToPath(nIdx);

				if( (rFromPath != null) && (rToPath != null) )
				{
					CTransferFailedDlg dlg = new CTransferFailedDlg(GetMainFrame(), true, lThreadID);

					String sMsg = String.format(CString.LoadString("IDS_MSG_TRANSFER_FAILED_DLG"), rFromPath.GetPath(), rToPath.GetPath() );

					if(GetErrorCodes() != null)
					{
						sMsg += "\r\n\r\n";

						if(nHTTPRespCode != 200)
							sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
						else
							sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
					}

					dlg.SetMsg(sMsg);
					boolean bShowSkipBtn = true;
					if(rMsg.GetPathIndex() + 1 >= rMsg.GetFromPathSize() )
						bShowSkipBtn = false;
					dlg.SetCenterBtnVisible(bShowSkipBtn);
					dlg.setVisible(true);

					boolean bRemoveFromListing = false;
					int nDlgResult = dlg.GetResult();
					switch(nDlgResult)
					{
						case 1:
						{
							OnRetryThreadOp(rMsg);
						}
						break;

						case 2:
						{
							OnSkipThreadOp(rMsg);

							if(nSUResult == 6)
								bRemoveFromListing = true;
						}
						break;

						case 3:
						case 4:
						{
							OnCancelThreadOp(rMsg);

							if(nSUResult == 6)
								bRemoveFromListing = true;
						}
						break;
					}

					if(bRemoveFromListing)
					{
						if(GetLocalPanel() != null)
							GetLocalPanel().RemoveRow(rFromPath);

						if(GetRemotePanel() != null)
							GetRemotePanel().RemoveRow(rFromPath);
					}
				}
			}
			else
			{
				OnSkipThreadOp(rMsg);
			}
		}
	}

	/**
	 * Takes the failed file's bytes back out of the overall count before reposting, so the retry
	 * does not count them twice; for example, overall 900 and file 300 leave 600.
	 */
	public void OnRetryThreadOp(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			long lThreadID = rMsg.GetThreadID();

			rMsg.SetOverallRead(rMsg.GetOverallRead() - rMsg.GetFileRead() );

			CRemoteThread tThread = (CRemoteThread) GetThread(lThreadID);
			if(tThread != null)
				tThread.PostMessage(rMsg);
		}
	}

	/**
	 * For transfers, the skipped file counts as fully done: overall becomes overall minus read
	 * plus size, so 900, 300 and 1000 give 1600, and read and total become the size. The transfer
	 * panel is told it finished when this was the last path, while delete and copy only move their
	 * progress bar. The message is reposted with the next index only while paths remain.
	 */
	public void OnSkipThreadOp(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			long lThreadID = rMsg.GetThreadID();

			int nNextIdx = rMsg.GetPathIndex() + 1;

			// 8/9 = download/upload, 6/14 = delete/copy
			if( (rMsg.GetMsgID() == CRemoteThreadMsg.DOWNLOAD) ||
				(rMsg.GetMsgID() == CRemoteThreadMsg.UPLOAD) )
			{
				if(GetTransferPanel() != null)
				{
					CPath rPathSkipped = rMsg.GetFromPath( rMsg.GetPathIndex() );

					if(rPathSkipped != null)
					{
						rMsg.SetOverallRead(rMsg.GetOverallRead() - rMsg.GetFileRead() + rPathSkipped.GetSize() );
						rMsg.SetFileRead(rPathSkipped.GetSize() );
						rMsg.SetFileTotal(rPathSkipped.GetSize() );
					}

					GetTransferPanel().OnUpdateTransferStats(rMsg);

					if(nNextIdx >= rMsg.GetFromPathSize() )
					{
						GetTransferPanel().OnTransferOK(rMsg);
					}
				}
			}
			else if( (rMsg.GetMsgID() == CRemoteThreadMsg.DELETE) ||
				(rMsg.GetMsgID() == CRemoteThreadMsg.COPY) )
			{
				CProgressDlg rProgDlg = (CProgressDlg) GetDialog(lThreadID);
				if(rProgDlg != null)
					rProgDlg.SetProgBarIdx(nNextIdx);
			}

			if(nNextIdx < rMsg.GetFromPathSize() )
			{
				rMsg.SetPathIndex(nNextIdx);

				CRemoteThread tThread = (CRemoteThread) GetThread(lThreadID);
				if(tThread != null)
					tThread.PostMessage(rMsg);
			}
		}
	}

	/**
	 * Delete and copy are cancelled by hiding their progress dialog, and transfers through the
	 * transfer panel. Only when that receiver is missing is the thread killed directly; other
	 * message types do nothing.
	 */
	public void OnCancelThreadOp(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			int nMsgID = rMsg.GetMsgID();
			long lThreadID = rMsg.GetThreadID();

			if( (nMsgID == CRemoteThreadMsg.DELETE) ||
				(nMsgID == CRemoteThreadMsg.COPY) )
			{
				CProgressDlg rProgDlg = (CProgressDlg) GetDialog(lThreadID);
				if(rProgDlg != null)
					rProgDlg.setVisible(false);
				else
					QuitThread(rMsg.GetThreadID() );
			}
			else if(	(nMsgID == CRemoteThreadMsg.DOWNLOAD) ||
					(nMsgID == CRemoteThreadMsg.UPLOAD) )
			{
				if(GetTransferPanel() != null)
					GetTransferPanel().OnTransferCancel(rMsg);
				else
					QuitThread(rMsg.GetThreadID() );
			}
		}
	}

	/**
	 * Asks the thread to cancel and returns at once, without waiting and without removing it from
	 * the map.
	 */
	public void CancelThread(long lThreadID)
	{
		CRhinoThread tThread = GetThread(lThreadID);

		if(tThread != null)
			tThread.Cancel(true);
	}

	/**
	 * Compares against all four recorded persistent IDs and stops at the first match.
	 */
	private boolean IsPersistentThreadID(long lThreadID)
	{
		boolean bFound = false;

		for(int nIdx = 0; (nIdx < PERSISTENT_THREAD_MAX) && (!bFound); nIdx++)
		{
			long lNextThreadID = GetPersistentThreadID(nIdx);

			bFound = (lThreadID == lNextThreadID);
		}

		return(bFound);
	}

	/**
	 * Keeps the four persistent threads alive; only other IDs are killed.
	 */
	public void QuitTransferThread(long lThreadID)
	{
		if(!IsPersistentThreadID(lThreadID) )
			QuitThread(lThreadID);
	}

	public void QuitThread(long lThreadID)
	{
		KillThread(lThreadID);
	}

	private void OnRecvThreadIsDead(long lThreadID)
	{
		RemoveThread(lThreadID);
	}

	private void OnRecvThreadMsgCancelled(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			if( (DEBUG) && (CRhinoMainPanel.GetDebugLogger() != null) )
				CRhinoMainPanel.GetDebugLogger().Info(String.format("%40s Thread-%d cancelled message %d.", "<<< DEBUG >>>", rMsg.GetThreadID(), rMsg.GetMsgID() ) );

			int nMsgID = rMsg.GetMsgID();

			if( (nMsgID == CRemoteThreadMsg.DOWNLOAD) ||
				(nMsgID == CRemoteThreadMsg.UPLOAD) )
			{
				if(GetTransferPanel() != null)
					GetTransferPanel().OnTransferCancel(rMsg);
			}
			else if(	(nMsgID == CRemoteThreadMsg.COPY) ||
					(nMsgID == CRemoteThreadMsg.DELETE) )
			{
				CProgressDlg rProgDlg = (CProgressDlg) GetDialog(rMsg.GetThreadID() );
				if(rProgDlg != null)
					rProgDlg.OnRecvThreadMsgCancelled(rMsg);
			}
		}
	}

	/**
	 * An unknown thread ID is ignored, as in OnThreadSkipItem below.
	 */
	public void OnThreadStopAtNextItem(long lThreadID, boolean bStopAtNextItem)
	{
		CRemoteThread tThread = (CRemoteThread) GetThread(lThreadID);
		if(tThread != null)
			tThread.SetStopAtNextItem( bStopAtNextItem);
	}

	public void OnThreadSkipItem(long lThreadID)
	{
		CRemoteThread tThread = (CRemoteThread) GetThread(lThreadID);
		if(tThread != null)
			tThread.SetMoveToNextItem(true);
	}

	/**
	 * Returns true when the thread is unknown, for example when it has already ended.
	 */
	public boolean GetThreadStopAtNextFile(long lThreadID)
	{
		boolean bStopAtNextFile = true;

		CRemoteThread tThread = (CRemoteThread) GetThread(lThreadID);
		if(tThread != null)
			bStopAtNextFile = tThread.GetStopAtNextItem();

		return(bStopAtNextFile);
	}

	/**
	 * Offers the same retry, skip or cancel choice as the other failures, but never removes rows
	 * from the panels.
	 */
	private void OnInitTransferFailed(CRemoteThreadMsg rMsg)
	{
		if(rMsg != null)
		{
			long lThreadID = rMsg.GetThreadID();
			int nHTTPRespCode = rMsg.GetHTTPCode();
			int nSUResult = rMsg.GetSUResult();
			int nIdx = rMsg.GetPathIndex();
			CPath rFromPath = rMsg.GetFromPath(nIdx);
			if(rFromPath != null)
			{
				CPrepTransferFailedDlg dlg = new CPrepTransferFailedDlg(GetDialog(lThreadID), true);

				String sMsg = String.format(CString.LoadString("IDS_NOTIFY_PREP_FAILED_FMT_MSG"), rFromPath.GetPath() );

				if(GetErrorCodes() != null)
				{
					sMsg += "\r\n\r\n";

					if(nHTTPRespCode != 200)
						sMsg += GetErrorCodes().GetProtocolMsg(nHTTPRespCode);
					else
						sMsg += GetErrorCodes().GetCmdResultMsg(nSUResult);
				}

				dlg.SetMsg(sMsg);
				boolean bShowSkipBtn = true;
				if(rMsg.GetPathIndex() + 1 >= rMsg.GetFromPathSize() )
					bShowSkipBtn = false;
				dlg.SetCenterBtnVisible(bShowSkipBtn);
				dlg.setVisible(true);

				int nDlgResult = dlg.GetResult();
				switch(nDlgResult)
				{
					case 1:
					{
						OnRetryThreadOp(rMsg);
					}
					break;

					case 2:
					{
						OnSkipThreadOp(rMsg);
					}
					break;

					case 3:
					case 4:
					{
						OnCancelThreadOp(rMsg);
					}
					break;
				}
			}
		}
	}

	/**
	 * Nests Cache, Images and Files under the user directory; for example "/home/x/" plus the
	 * application name gives that path followed by "Cache/Images/Files".
	 */
	private CFileCache CreateFileCache()
	{
		StringBuilder sAbsCacheDir = new StringBuilder(CFVJVMainPanel.GetFVJVUserDirectory() );
		sAbsCacheDir = CString.EnsureLastCharIsAFileSeparator(sAbsCacheDir);
		sAbsCacheDir.append("Cache");
		sAbsCacheDir = CString.EnsureLastCharIsAFileSeparator(sAbsCacheDir);
		sAbsCacheDir.append("Images");
		sAbsCacheDir = CString.EnsureLastCharIsAFileSeparator(sAbsCacheDir);
		sAbsCacheDir.append("Files");

		return(new CFileCache(sAbsCacheDir.toString() ) );
	}

	/**
	 * Creates the cache on first use when the field is still null, for example when called before
	 * OnCreate.
	 */
	private CFileCache GetFileCache()
	{
		if(m_FileCache == null)
			m_FileCache = CreateFileCache();

		return(m_FileCache);
	}

	public Icon GetFileImage(boolean bIsLocal, boolean bIs32x32, boolean bIsDrive, boolean bIsDir, String sAbsPath)
	{
		Icon rRet = null;

		if(GetFileCache() != null)
		{
			if(bIs32x32)
				rRet = GetFileCache().GetImage32(bIsLocal, bIsDrive, bIsDir, sAbsPath);
			else
				rRet = GetFileCache().GetImage16(bIsLocal, bIsDrive, bIsDir, sAbsPath);
		}

		return(rRet);
	}

	public String GetFileType(boolean bIsLocal, boolean bIsDrive, boolean bIsDir, String sAbsPath)
	{
		String sFileType = "";

		if(GetFileCache() != null)
			sFileType = GetFileCache().GetType(bIsLocal, bIsDrive, bIsDir, sAbsPath);

		return(sFileType);
	}

	/**
	 * Returns null when the image loader is missing or has no image by that name; callers check
	 * before calling getImage.
	 */
	public ImageIcon GetJarImage(String sFileName)
	{
		ImageIcon rRetImage = null;

		if(m_JarImages != null)
			rRetImage = m_JarImages.GetImage(sFileName);

		return(rRetImage);
	}

	public ImageIcon GetPercentImage(long nNumerator, long nDenominator)
	{
		ImageIcon rRetImage = null;

		if(m_JarImages != null)
			rRetImage = m_JarImages.GetPercentImage(nNumerator, nDenominator);

		return(rRetImage);
	}

	/**
	 * Decrements before returning, so the first ID handed out is one less than the field's
	 * starting value.
	 */
	private long GetNewTransferID()
	{
		m_lTransferID--;

		return(m_lTransferID);
	}
}

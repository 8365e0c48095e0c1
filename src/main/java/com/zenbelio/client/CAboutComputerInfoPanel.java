/*
 * Builds an about page that lists the running Java, the operating system, processor count, heap
 * memory, locale and the user's folders as a form of label and value rows under the page title.
 * OnCreate reads every value once, so the page shows the figures as they were when it was built.
 */
package com.zenbelio.client;

import com.zenbelio.fvjv.gui.dialogs.CBaseDlg;
import com.zenbelio.rhino.util.CRhinoMainPanel;
import com.zenbelio.rhino.util.CString;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About dialog page: Java, operating system, memory and the user's folders.
 */
@SuppressWarnings("serial")
public class CAboutComputerInfoPanel extends CFVJVPrefsTreePanel
{
	public CAboutComputerInfoPanel(String sTitle, CRhinoMainPanel rMainPanel)
	{
		super(sTitle, rMainPanel);
	}

	public void OnCreate()
	{
		super.OnCreate();

		Runtime rRuntime = Runtime.getRuntime();
		// Used memory is total minus free heap, in whole mebibytes truncated by integer division;
		// e.g. totalMemory 268435456 and freeMemory 67108864 give 192 used and 256 total, followed
		// by maxMemory.
		final long MB = 1024L * 1024L;
		String sMemory = String.format(CString.LoadString("IDS_CI_FMT_MEMORY"),
				(rRuntime.totalMemory() - rRuntime.freeMemory() ) / MB, rRuntime.totalMemory() / MB, rRuntime.maxMemory() / MB);

		// Each row pairs a string-resource key for the label with its value text, and the rows
		// appear in this order.
		String[][] asInfo = {
				{"IDS_CI_JAVA_VERSION", Prop("java.version") + " (" + Prop("java.vendor") + ")"},
				{"IDS_CI_JAVA_VM", Prop("java.vm.name") + " " + Prop("java.vm.version")},
				{"IDS_CI_JAVA_HOME", Prop("java.home")},
				{"IDS_CI_OS", Prop("os.name") + " " + Prop("os.version") + " (" + Prop("os.arch") + ")"},
				{"IDS_CI_PROCESSORS", Integer.toString(rRuntime.availableProcessors() )},
				{"IDS_CI_MEMORY", sMemory},
				{"IDS_CI_LOCALE", Locale.getDefault().toString()},
				{"IDS_CI_USER_NAME", Prop("user.name")},
				{"IDS_CI_USER_HOME", Prop("user.home")},
				{"IDS_CI_USER_DIR", Prop("user.dir")},
				{"IDS_CI_TEMP_DIR", Prop("java.io.tmpdir")},
				{"IDS_CI_SETTINGS_DIR", CFVJVMainPanel.GetFVJVUserDirectory()},
		};

		JPanel jForm = new JPanel(new GridBagLayout() );
		for(String[] asRow : asInfo)
			CBaseDlg.AddFormRow(jForm, CString.LoadString(asRow[0]), new JLabel(asRow[1]) );

		JPanel jTop = new JPanel(new BorderLayout() );
		jTop.add(jForm, BorderLayout.NORTH);

		setLayout(new BorderLayout(0, 10) );
		add(GetTitleCtrl(), BorderLayout.NORTH);
		add(jTop, BorderLayout.CENTER);
	}

	/**
	 * A missing system property becomes an empty string, so the concatenations above never print
	 * null.
	 */
	private static String Prop(String sKey) { return(System.getProperty(sKey, "") ); }
}

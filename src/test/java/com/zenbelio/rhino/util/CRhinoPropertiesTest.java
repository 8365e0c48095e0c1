package com.zenbelio.rhino.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRhinoPropertiesTest
{
	@TempDir
	Path m_Dir;

	private static Properties Read(File f) throws Exception
	{
		Properties p = new Properties();
		try(InputStream in = new FileInputStream(f))
		{
			p.load(in);
		}
		return(p);
	}

	@Test
	void ValuesSurviveANewInstanceAndGoToTheirFile() throws Exception
	{
		// the folder does not exist yet: it is made on the first write
		File fUI = m_Dir.resolve("app/UI.properties").toFile();
		File fUser = m_Dir.resolve("app/h1_u1.properties").toFile();

		CRhinoProperties p = new CRhinoProperties(fUI.getPath(), fUser.getPath());
		p.SetValue("LookAndFeelInfo", "lnf.Class,theme.Class", "");
		p.SetValue("InitialSplitLocHorz", 321, 400);
		p.SetValue("ShowMainToolbar", true, false);
		p.SetValue("StartupDir", "/docs", "~");

		CRhinoProperties q = new CRhinoProperties(fUI.getPath(), fUser.getPath());
		assertEquals("lnf.Class,theme.Class", q.GetValue("LookAndFeelInfo", "def"));
		assertEquals(321, q.GetValueInt("InitialSplitLocHorz", 400));
		assertEquals(Boolean.TRUE, q.GetValueBool("ShowMainToolbar", false));
		assertEquals("/docs", q.GetValue("StartupDir", "~"));

		// only the look and feel is shared by all logins
		assertEquals(Read(fUI).keySet(), java.util.Set.of("LookAndFeelInfo"));
		Properties aUser = Read(fUser);
		assertFalse(aUser.containsKey("LookAndFeelInfo"));
		assertEquals("321", aUser.getProperty("InitialSplitLocHorz"));

		// a second login sees the shared UI value but none of the first login's values
		CRhinoProperties r = new CRhinoProperties(fUI.getPath(), m_Dir.resolve("app/h1_u2.properties").toString());
		assertEquals("lnf.Class,theme.Class", r.GetValue("LookAndFeelInfo", "def"));
		assertEquals(400, r.GetValueInt("InitialSplitLocHorz", 400));
	}

	@Test
	void MissingOrBadValuesGiveTheDefault() throws Exception
	{
		File fUser = m_Dir.resolve("u.properties").toFile();
		CRhinoProperties p = new CRhinoProperties(m_Dir.resolve("ui.properties").toString(), fUser.getPath());
		p.SetValue("ThumbImageWidth", "wide", null);
		p.SetValue("ConfirmFileDel", "maybe", null);

		CRhinoProperties q = new CRhinoProperties(null, fUser.getPath());
		assertEquals(96, q.GetValueInt("ThumbImageWidth", 96));
		assertEquals(Boolean.TRUE, q.GetValueBool("ConfirmFileDel", true));
		assertEquals(Boolean.FALSE, q.GetValueBool("Missing", false));
		assertEquals("d", q.GetValue("Missing", "d"));
	}
}

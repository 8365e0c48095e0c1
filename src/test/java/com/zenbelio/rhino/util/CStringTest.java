/*
 * Pins down the string helpers for the '&' mnemonic marker and for cutting file paths, with the
 * root and trailing separators as edge cases.
 */
package com.zenbelio.rhino.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CStringTest
{
	@Test
	void MnemonicMarker()
	{
		assertEquals(Character.valueOf('F'), CString.GetMnemonic("&File"));
		assertEquals("File", CString.RemoveMnemonic("&File"));
		assertNull(CString.GetMnemonic("Plain"));
		assertEquals("Plain", CString.RemoveMnemonic("Plain"));
	}

	@Test
	void ParentPathKeepsTheRoot()
	{
		assertEquals("/a/", CString.GetFilePath("/a/b.txt", true));
		assertEquals("/a", CString.GetFilePath("/a/b.txt", false));
		assertEquals("/", CString.GetFilePath("/b.txt", false));
		// A trailing backslash is dropped before cutting, so "y" is the name and "C:\x\" its
		// folder.
		assertEquals("C:\\x\\", CString.GetFilePath("C:\\x\\y\\", true));
		assertEquals("y", CString.GetFileName("C:\\x\\y\\"));
		assertEquals("/", CString.EnsureLastCharIsNotASlash("/"));
		assertEquals("/a", CString.EnsureLastCharIsNotASlash("/a/"));
	}
}

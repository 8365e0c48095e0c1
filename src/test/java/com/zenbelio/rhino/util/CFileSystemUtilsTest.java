/*
 * Checks two behaviours of the CFileSystemUtils instance from GetFileSysUtils against a fresh
 * temporary folder per test: which files are offered thumbnails, and that deleting a folder
 * removes a symbolic link inside it without following it.
 */
package com.zenbelio.rhino.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CFileSystemUtilsTest
{
	@TempDir
	Path m_Dir;

	private final CFileSystemUtils m_Fsu = CFileSystemUtils.GetFileSysUtils();

	@Test
	void OnlyImageFilesGetThumbnails() throws Exception
	{
		// None of these files exist, so the answer rests on the name alone; the extension matches
		// regardless of case.
		assertTrue(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "photo.JPG")));
		// With several dots, the final extension decides.
		assertTrue(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "a.b.png")));
		assertFalse(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "notes.txt")));
		// A bare name with no dot is not an image, even when the name is an image extension.
		assertFalse(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "jpg")));
		// A folder is refused even when its name ends in an image extension.
		File fDir = Files.createDirectory(m_Dir.resolve("pics.png")).toFile();
		assertFalse(m_Fsu.IsThumbSupported(fDir));
	}

	// A link to a folder outside is deleted as a link; the folder it points to keeps its files.
	@Test
	void DeleteFileLeavesALinkedFolderAlone() throws Exception
	{
		Path pOut = Files.createDirectory(m_Dir.resolve("out"));
		Files.writeString(pOut.resolve("keep.txt"), "keep");
		Path pDel = Files.createDirectory(m_Dir.resolve("del"));
		Files.createSymbolicLink(pDel.resolve("link"), pOut);
		assertTrue(m_Fsu.DeleteFile(pDel.toFile()));
		assertFalse(Files.exists(pDel));
		assertTrue(Files.exists(pOut.resolve("keep.txt")));
	}
}

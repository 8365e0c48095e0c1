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
	void CreateFullPathMakesEveryMissingLevel()
	{
		File fDeep = m_Dir.resolve("a/b/c").toFile();
		File fMade = m_Fsu.CreateFullPath(fDeep.getAbsolutePath());
		assertTrue(fDeep.isDirectory());
		assertEquals(fDeep.getAbsolutePath(), fMade.getAbsolutePath());
		// an existing path is left as it is
		assertTrue(m_Fsu.CreateFullPath(fDeep.getAbsolutePath()).isDirectory());
	}

	@Test
	void DeleteFileRemovesAFolderTree() throws Exception
	{
		File fRoot = m_Dir.resolve("tree").toFile();
		Files.createDirectories(m_Dir.resolve("tree/sub/empty"));
		Files.writeString(m_Dir.resolve("tree/top.txt"), "x");
		Files.writeString(m_Dir.resolve("tree/sub/inner.txt"), "y");

		assertTrue(m_Fsu.DeleteFile(fRoot));
		assertFalse(fRoot.exists());
		assertFalse(m_Fsu.DeleteFile(fRoot));
		assertFalse(m_Fsu.DeleteFile(null));
	}

	@Test
	void OnlyImageFilesGetThumbnails() throws Exception
	{
		assertTrue(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "photo.JPG")));
		assertTrue(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "a.b.png")));
		assertFalse(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "notes.txt")));
		assertFalse(m_Fsu.IsThumbSupported(new File(m_Dir.toFile(), "jpg")));
		File fDir = Files.createDirectory(m_Dir.resolve("pics.png")).toFile();
		assertFalse(m_Fsu.IsThumbSupported(fDir));
	}
}

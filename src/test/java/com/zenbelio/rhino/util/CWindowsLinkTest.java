/*
 * Writes minimal shell-link files into a temporary folder and checks that CWindowsLink takes the
 * target from the LinkInfo block, and that a file that is not a link, or is missing, gives back
 * its own absolute path.
 */
package com.zenbelio.rhino.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CWindowsLinkTest
{
	@TempDir
	Path m_Dir;

	// A shell link with only a LinkInfo: local base path plus an empty common path suffix.
	private static byte[] BuildLink(String sTarget)
	{
		// ISO-8859-1 gives one byte per character, so the array is the path length plus its NUL.
		byte[] abPath = (sTarget + "\0").getBytes(StandardCharsets.ISO_8859_1);
		// For "C:\Data\report.txt" the block is 28 header bytes, 19 path bytes and one NUL for the
		// empty suffix: 48.
		int nInfoSize = 0x1C + abPath.length + 1;
		ByteBuffer b = ByteBuffer.allocate(0x4C + nInfoSize).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x4C);
		b.put(new byte[] {0x01, 0x14, 0x02, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46});
		b.putInt(0x02);								// HasLinkInfo
		// Skips the rest of the header, left zero, to where LinkInfo starts.
		b.position(0x4C);
		b.putInt(nInfoSize).putInt(0x1C).putInt(0x01);	// size, header size, VolumeIDAndLocalBasePath
		b.putInt(0).putInt(0x1C).putInt(0);			// VolumeID (unused), LocalBasePath, network link
		b.putInt(0x1C + abPath.length);				// CommonPathSuffix: ""
		b.put(abPath).put((byte) 0);
		return(b.array());
	}

	@Test
	void ReadsTheTargetOfALink() throws Exception
	{
		File fLink = m_Dir.resolve("Data.lnk").toFile();
		Files.write(fLink.toPath(), BuildLink("C:\\Data\\report.txt"));
		assertEquals("C:\\Data\\report.txt", new CWindowsLink(fLink).GetPath());
	}

	@Test
	void OtherFilesGiveTheirOwnPath() throws Exception
	{
		File fText = m_Dir.resolve("notes.lnk").toFile();
		Files.writeString(fText.toPath(), "not a shell link");
		assertEquals(fText.getAbsolutePath(), new CWindowsLink(fText).GetPath());

		File fMissing = m_Dir.resolve("gone.lnk").toFile();
		assertEquals(fMissing.getAbsolutePath(), new CWindowsLink(fMissing).GetPath());
	}
}

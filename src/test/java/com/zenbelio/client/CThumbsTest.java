/*
 * Writes solid-colour PNGs of chosen sizes into the local home and the server folder, then checks
 * that each pane's thumbnail keeps the image's proportions inside the 100 x 100 box and paints the
 * image's colour. Shows switches a pane to thumbnails only while it is in another view, relisting
 * first so the new files are present. It then retries until the named file's thumbnail has the
 * expected size. Only then does it paint the rendered tile's icon onto a 100 x 100 canvas and
 * sample its centre.
 */
package com.zenbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenbelio.FilePanel.CFilePanel;
import com.zenbelio.file.CFile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/** The thumbnails view shows local and remote images scaled to the thumbnail box (100 x 100). */
class CThumbsTest extends CAppFixture
{
	@Test
	void ThumbnailsShowScaledImages() throws Exception
	{
		Png(s_pHome.resolve("red.png"), 200, 100, Color.RED);
		Png(s_pHome.resolve("blue.png"), 100, 400, Color.BLUE);
		Png(s_pServer.resolve("green.png"), 300, 150, Color.GREEN);
		Png(s_pServer.resolve("yellow.png"), 50, 100, Color.YELLOW);
		// The expected sizes come from scaling by the smaller of 100/width and 100/height. For
		// example, 200x100 scaled by 0.5 gives 100x50, 100x400 scaled by 0.25 gives 25x100, and
		// 300x150 gives 100x50. 50x100 already fits, so its factor is 1 and it stays 50x100.
		Shows(Local(), "red.png", 100, 50, Color.RED);
		Shows(Local(), "blue.png", 25, 100, Color.BLUE);
		Shows(Remote(), "green.png", 100, 50, Color.GREEN);
		Shows(Remote(), "yellow.png", 50, 100, Color.YELLOW);
	}

	private static void Png(Path p, int w, int h, Color c) throws Exception
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageIO.write(img, "png", p.toFile());
	}

	/** Puts the pane in the thumbnails view and waits until the file's tile shows the scaled image. */
	private static void Shows(CFilePanel rPanel, String sName, int w, int h, Color c)
	{
		// The second file of the same pane skips this, since the pane is already in view 4.
		if(rPanel.GetView() != 4)
		{
			Select(rPanel);
			// The wait that follows needs the new file listed before the view is switched.
			Action(2042);
			WaitFor(() -> Names(rPanel).contains(sName), sName + " listed");
			Action(2038);
		}
		WaitFor(() ->
		{
			// The list is raw because its element type is not known here; each element is cast to
			// CFile.
			@SuppressWarnings({"rawtypes", "unchecked"}) JList jList = FindAll(JList.class, rPanel).get(0);
			for(int i = 0; i < jList.getModel().getSize(); i++)
				if(sName.equals(Name((CFile) jList.getModel().getElementAt(i))))
				{
					Icon rThumb = ((CFile) jList.getModel().getElementAt(i)).GetIconThumb(100, 100);
					// Returning false lets the wait try again until the thumbnail reaches the
					// expected size.
					if(rThumb.getIconWidth() != w || rThumb.getIconHeight() != h)
						return(false);
					JLabel jTile = (JLabel) jList.getCellRenderer().getListCellRendererComponent(jList, jList.getModel().getElementAt(i), i, false, false);
					BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
					Graphics2D g = img.createGraphics();
					jTile.getIcon().paintIcon(jTile, g, 0, 0);
					g.dispose();
					// The assertion sits inside the wait, so a wrong colour fails at once instead
					// of being retried.
					assertEquals(c.getRGB(), img.getRGB(50, 50), sName + " drawn in its tile");
					return(true);
				}
			return(false);
		}, sName + " thumbnail " + w + "x" + h);
	}
}

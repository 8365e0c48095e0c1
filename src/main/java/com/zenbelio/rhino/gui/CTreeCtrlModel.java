package com.zenbelio.rhino.gui;

import java.util.regex.Pattern;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model of a preferences-style dialog. A node's stored path is its parent's path, then
 * PATH_SEP, then its title; FormatTreePath(title, "DEFAULT_ROOT") names a node directly under
 * the root, and a formatted path can be passed as the parent for deeper nodes.
 */
public class CTreeCtrlModel extends DefaultTreeModel
{
	public static final String DEFAULT_ROOT = "DEFAULT_ROOT";

	private static final String PATH_SEP = "|";

	public CTreeCtrlModel(TreeNode rRoot)
	{
		super(rRoot);
	}

	public static String FormatTreePath(String sNode, String sParentPath)
	{
		return(sParentPath + PATH_SEP + sNode);
	}

	/**
	 * The tree path of the node a stored path names, matching child titles (toString) level by
	 * level below the root; null when the path is malformed or a title is not found.
	 */
	public TreePath FindTreePath(String sStoredPath)
	{
		if(sStoredPath == null)
			return(null);

		String[] asTitles = sStoredPath.split(Pattern.quote(PATH_SEP), -1);
		if( (asTitles.length < 2) || !DEFAULT_ROOT.equals(asTitles[0]) )
			return(null);

		TreeNode rNode = (TreeNode) getRoot();
		TreePath rPath = new TreePath(rNode);
		for(int nLevel = 1; nLevel < asTitles.length; nLevel++)
		{
			TreeNode rFound = null;
			for(int nIdx = 0; (rFound == null) && (nIdx < rNode.getChildCount()); nIdx++)
			{
				TreeNode rChild = rNode.getChildAt(nIdx);
				if(asTitles[nLevel].equals(String.valueOf(rChild)))
					rFound = rChild;
			}

			if(rFound == null)
				return(null);

			rNode = rFound;
			rPath = rPath.pathByAddingChild(rNode);
		}

		return(rPath);
	}
}

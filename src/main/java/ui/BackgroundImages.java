/*
 * Loads each background image through ResourceGrab the first time its getter is called and keeps
 * it in a static field for later calls. A single-image getter whose load gave null tries again on
 * its next call.
 */
package ui;

import java.awt.image.BufferedImage;

public class BackgroundImages
{
	private static BufferedImage shieldLarge;
	private static BufferedImage shieldMulti;
	private static BufferedImage shieldSmall;
	private static BufferedImage black;
	private static BufferedImage sets;
	private static BufferedImage teams;
	private static BufferedImage targets;
	private static BufferedImage[] types;
	private static BufferedImage not;

	public static BufferedImage getLargeShield()
	{
		if (shieldLarge == null)
			shieldLarge = ResourceGrab.getImageRes("Single_Shield_background.jpg");

		return shieldLarge;
	}


	public static BufferedImage getMultiShield()
	{
		if (shieldMulti == null)
			shieldMulti = ResourceGrab.getImageRes("CM_Multi_Shield_Bkg_2.jpg");

		return shieldMulti;
	}


	public static BufferedImage getSmallShield()
	{
		if (shieldSmall == null)
			shieldSmall = ResourceGrab.getImageRes("defaultpop_bg.png");

		return shieldSmall;
	}


	public static BufferedImage getBlack()
	{
		if (black == null)
			black = ResourceGrab.getImageRes("dial_bg.png");

		return black;
	}


	public static BufferedImage getSets()
	{
		if (sets == null)
			sets = ResourceGrab.getImageRes("sets_bg.png");

		return sets;
	}


	public static BufferedImage getTeams()
	{
		if (teams == null)
			teams = ResourceGrab.getImageRes("team_bg.png");

		return teams;
	}


	public static BufferedImage getTargets()
	{
		if (targets == null)
			targets = ResourceGrab.getImageRes("target_bg.png");

		return targets;
	}


	/**
	 * Accepts either the type codes 4096, 8192, 12288 and 16384 or a plain index 0 to 3; any other
	 * value overruns the four-element array and throws ArrayIndexOutOfBoundsException.
	 */
	public static BufferedImage getType(int type)
	{
		// All four type images are loaded together on the first call, so one call fills the whole
		// array.
		if (types == null)
		{
			types = new BufferedImage[4];
			types[0] = ResourceGrab.getImageRes("Speed_bg.png");
			types[1] = ResourceGrab.getImageRes("Attack_bg.png");
			types[2] = ResourceGrab.getImageRes("Defense_bg.png");
			types[3] = ResourceGrab.getImageRes("Damage_bg.png");
		}

		switch (type)
		{
			case 4096:
				return types[0];
			case 8192:
				return types[1];
			case 12288:
				return types[2];
			case 16384:
				return types[3];
			default:
				// For example, type 2 returns the Defense_bg.png image directly, the same one that
				// 12288 gives.
				return types[type];
		}
	}


	public static BufferedImage getNot()
	{
		if (not == null)
			not = ResourceGrab.getImageRes("not_bg.png");

		return not;
	}
}

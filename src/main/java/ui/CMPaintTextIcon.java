/*
 * Draws strings that mix text with inline icons, where a backquote followed by one token character
 * stands for an ability or movement icon from HCCharacter. writeLine draws one line from left to
 * right and returns the x just past what it drew. writeLines splits the text on newlines and
 * whitespace, wraps words at maxWidth and calls writeLine for each line. A white foreground on the
 * component selects inverted icons for some tokens.
 */
package ui;

import com.jalnelor.hc.HCCharacter;
import com.jalnelor.hc.PowerAbility;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

public class CMPaintTextIcon
{

	private static char DELIMITER = '`';
	
	/**
	 * Tokens S, s, i, e, g and c map to the small icons of abilities 6 to 11 in both colour sets.
	 * Tokens b, a, w, B, f and d map to abilities 0 to 5, using inverted icons only when white is
	 * set. W and A give movement icons. Any other token returns null, and the caller then draws
	 * the token character as text.
	 */
	private static Object getIcon(char token, boolean white)
	{
		PowerAbility ability = null;
		if(white)
		{
			switch(token)
			{
				case 'S':	return HCCharacter.getAbility(6).getSmallIcon();
				case 's':	return HCCharacter.getAbility(7).getSmallIcon();
				case 'i':	return HCCharacter.getAbility(8).getSmallIcon();
				case 'e':	return HCCharacter.getAbility(9).getSmallIcon();
				case 'g':	return HCCharacter.getAbility(10).getSmallIcon();
				case 'c':	return HCCharacter.getAbility(11).getSmallIcon();

				case 'b':	return HCCharacter.getAbility(0).getInvertedIcon();
				case 'a':	return HCCharacter.getAbility(1).getInvertedIcon();
				case 'w':	return HCCharacter.getAbility(2).getInvertedIcon();
				case 'B':	return HCCharacter.getAbility(3).getInvertedIcon();
				case 'f':	return HCCharacter.getAbility(4).getInvertedIcon();
				case 'd':	return HCCharacter.getAbility(5).getInvertedIcon();
				
				case 'W':	return HCCharacter.getMovementIcon((short)0,4);		
				case 'A':	return HCCharacter.getMovementIcon((short)0,5);							
			}			
		}
		else
		{
			switch(token)
			{
				case 'S':	return HCCharacter.getAbility(6).getSmallIcon();
				case 's':	return HCCharacter.getAbility(7).getSmallIcon();
				case 'i':	return HCCharacter.getAbility(8).getSmallIcon();
				case 'e':	return HCCharacter.getAbility(9).getSmallIcon();
				case 'g':	return HCCharacter.getAbility(10).getSmallIcon();
				case 'c':	return HCCharacter.getAbility(11).getSmallIcon();

				case 'b':	return HCCharacter.getAbility(0).getSmallIcon();
				case 'a':	return HCCharacter.getAbility(1).getSmallIcon();
				case 'w':	return HCCharacter.getAbility(2).getSmallIcon();
				case 'B':	return HCCharacter.getAbility(3).getSmallIcon();
				case 'f':	return HCCharacter.getAbility(4).getSmallIcon();
				case 'd':	return HCCharacter.getAbility(5).getSmallIcon();
				
				case 'W':	return HCCharacter.getMovementIcon((short)0,4);		
				case 'A':	return HCCharacter.getMovementIcon((short)0,5);							
			}			
		}
		if(ability != null)
			return ability.getSmallIcon();
		return null;
	}
	
	// Draws text where a DELIMITER followed by a token character is replaced by the matching icon
	public static int writeLine(Graphics g, int x, int y, FontMetrics metrics, String writeOut, Component cmp)
	{
		int i = writeOut.indexOf(DELIMITER);
		boolean white = cmp.getForeground() == Color.white;
		

		while(i != -1)
		{
			// Draws the text before the delimiter and moves x past its measured width.
			g.drawString(writeOut.substring(0,i), x, y);
			x += metrics.stringWidth(writeOut.substring(0,i));
			
			Icon img = (Icon)getIcon(writeOut.charAt(i+1),white);
			if(img != null)
			{
				// y is the baseline, so y minus the ascent is the top of the line, and half the
				// spare height centres the icon. With an ascent of 12, a height of 16 and an icon
				// 10 high, imgY is y + 3 - 12 = y - 9.
				int imgY = y+(metrics.getHeight()-img.getIconHeight())/2-metrics.getAscent();
				img.paintIcon(cmp, g, x, imgY);				
				x += img.getIconWidth();
			}
			else
			{
				g.drawString(writeOut.substring(i+1, i+2), x, y);
				x += metrics.stringWidth(writeOut.substring(i+1, i+2));				
			}
			// Drops the delimiter and its token so the next search starts after them; for example,
			// "a`Sb" leaves "b".
			writeOut = writeOut.substring(i+2);
			i = writeOut.indexOf(DELIMITER);
		}
		g.drawString(writeOut, x, y);		
		x += metrics.stringWidth(writeOut);		
		return x;
	}
	
	public static int writeLines(Graphics g, int x, int y, int maxWidth, FontMetrics metrics, String writeOut, Component cmp)
	{
		int i;
		int lineHeight = metrics.getHeight();
		String[] paragraphs = writeOut.split("\\n");
		String[] words = null;
		
		for(int j=0; j<paragraphs.length; j++)
		{			
			String out = "";
			words = paragraphs[j].split("\\s");
			
			for(i=0; i<words.length; i++)
			{				
				// The width is tested before the word is appended. A word wider than maxWidth on
				// its own therefore flushes the current line and then sits alone on the next one.
				// If out is still empty at that point, an empty line is written and y still
				// advances.
				if(metrics.stringWidth(out+words[i]) > maxWidth)
				{
					writeLine(g, x, y, metrics,out, cmp);
					y+= lineHeight;
					out = "";
				}
				// Each word carries a trailing space, so later width tests include the gap before
				// the next word.
				out = out + words[i] + " ";
			}
			if(words.length > 0)
			{
				writeLine(g, x, y, metrics,out, cmp);
			}
			// Every paragraph advances y by one line after its last line is drawn.
			y+= lineHeight;
		}
		// The returned y is one extra line height below the last paragraph's advance.
		return y+lineHeight;
	}
}

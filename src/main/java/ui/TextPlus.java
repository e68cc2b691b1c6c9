/*
 * Lays out and draws a line of text that mixes words with inline icons written between vertical
 * bars. setText parses the string into alternating text runs and icons, resolving each icon by a
 * one-character lead or a "type:" prefix, and keeps an alt-text copy of the whole. Sizing measures
 * the text at a width and records, for each wrapped line, the extra pixels to put between items so
 * the line looks justified. Drawing then repeats the same wrapping and reads those values line by
 * line. Text before a '~' uses a heading font, and the two-character sequence backslash-n forces a
 * line break.
 */
package ui;

import clickmaster.ClickMasterView;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.PowerAbility;
import com.jalnelor.hc.SetManager;
import com.jalnelor.hc.TeamAbilities;
import com.jalnelor.hc.TeamAbility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TextPlus {
	/**
	 * Ends a bold heading: any '~' in the raw text turns heading mode on, and text before it is
	 * measured and drawn in the heading font.
	 */
	public static final char HEADING_END = '~';
	public static final char REVERSE_MARK = '!';
	public static final char COMMON_ICON = '$';
	public static final char SET_ICON = ':';
	/**
	 * getImage sets this lead for a "ta:" prefix, which selects the team-ability lookup.
	 */
	public static final char TEAM_ICON = 0x0001;

	public static final char COMMON_ = '$';
	public static final char SET_ = ':';
	
	boolean editable, stretch;
	int minimumLines, defaultWidth;
	/**
	 * Heading font used outside print mode; in print mode a bold font one point larger than the
	 * body font is derived instead.
	 */
	public static Font headFont;
	String raw, nonIconText;
	boolean heading;
	/**
	 * Text runs; icon k sits between runs k and k+1, so when all bars pair up there is one more
	 * run than icons.
	 */
	ArrayList<String> texts;
	ArrayList<Icon> icons;
	ArrayList<Boolean> iconsRev;
	/**
	 * Alt text for each icon, parallel to icons and joined into nonIconText.
	 */
	ArrayList<String> textualIcons;
	/**
	 * Extra pixels between items for each wrapped line, in line order; a layout pass fills it and
	 * RecurseWrite reads one entry per line.
	 */
	ArrayList<Integer> extraSpace;
	boolean printMode, tipMode;
	JComponent parent;
	int leftX, topY, widthX, heightY, maxWidth;

	/**
	 * tipMode changes the resource suffixes in getImage and stops set, reverse and ability icons
	 * from being reversed; defaultWidth -1 means no fixed preferred width.
	 */
	public TextPlus(JComponent ourParent, boolean mode) {
		parent = ourParent;
		tipMode = mode;
		defaultWidth = -1;
		texts = new ArrayList<String>();
		icons = new ArrayList<Icon>();
		iconsRev = new ArrayList<Boolean>();
		textualIcons = new ArrayList<String>();
		extraSpace = new ArrayList<Integer>();
		printMode = false;
		heading = false;
	}

	public TextPlus(JComponent ourParent) {
		this(ourParent, false);
	}

	public void setPrintMode(boolean mode) {
		printMode = mode;
	}

	/**
	 * Parsing happens at once, so icons resolve with the printMode and tipMode in force now; set
	 * the print mode before the text.
	 */
	public void setText(String text) {
		raw = text;
		processText();
	}

	public String getText() {
		return raw;
	}

	public void setDefaultWidth(int width) {
		defaultWidth = width;
	}

	// Splits the raw text into plain text runs and icons given as |name| or |name*alt text|.
	private void processText() {
		texts.clear();
		icons.clear();
		textualIcons.clear();
		extraSpace.clear();
		String raw = this.raw;
		int i, j;
		i = raw.indexOf(HEADING_END);
		heading = (i != -1);
		i = raw.indexOf('|');
		while (i != -1) {
			texts.add(raw.substring(0, i));
			j = raw.indexOf('|', i + 1);
			if (j != -1) {
				String iconStr = raw.substring(i + 1, j);
				String iconName, nonIcon;
				// From here raw holds only the text after the closing bar.
				raw = raw.substring(j + 1);
				j = iconStr.indexOf('*');
				// Example: "$Flight*Flight" gives icon name "$Flight" and alt text "Flight";
				// without '*' the name doubles as alt text.
				if (j != -1) {
					iconName = iconStr.substring(0, j);
					nonIcon = iconStr.substring(j + 1);
				} else {
					iconName = iconStr;
					nonIcon = iconName;
				}
				Icon icon = getImage(iconName);
				if (icon != null) {
					textualIcons.add(nonIcon);
					icons.add(getImage(iconName));
				} else {
					// With no icon the alt text goes back in place, joined with the previous run
					// and the rest, so "Gain |x*Fly| now" becomes the single run "Gain Fly now"
					// and parsing resumes on it.
					int last = texts.size() - 1;
					String orig = texts.get(last);
					orig += nonIcon;
					raw = orig + raw;
					texts.remove(last);
				}
				i = raw.indexOf('|');
			} else
				i = -1;
		}
		texts.add(raw);
		nonIconText = "";
		// Alternates runs and alt texts, then appends the final run: runs "Gain " and " now" with
		// alt "Flight" give "Gain Flight now".
		int size = textualIcons.size();
		for (i = 0; i < size; i++) {
			nonIconText += texts.get(i);
			nonIconText += textualIcons.get(i);
		}
		if (size < texts.size())
			nonIconText += texts.get(i);
	}

	/**
	 * Returns null when nothing matches, and processText then falls back to the alt text. Each
	 * case first tries a named icon resource, and some then search the loaded game data by name.
	 */
	private Icon getImage(String name) {
		Icon icon = null;
		// An empty name, as in "||" in the raw text, has no icon. A "type:" prefix replaces
		// this lead character. After a prefix, name keeps the ':' so that each case's substring(1)
		// strips it.
		if (name.length() == 0)
			return null;
		char lead = name.charAt(0);
		int i = name.indexOf(":");
		if (i > 0) {
			String type = name.substring(0, i);
			name = name.substring(i);
			if (type.compareTo("set") == 0)
				lead = ':';
			else if (type.compareTo("reverse") == 0)
				lead = '!';
			else if (type.compareTo("ability") == 0)
				lead = '$';
			else if (type.compareTo("ta") == 0)
				lead = 1;
		}
		switch (lead) {
			// Team ability: resource name plus "_lrg" in print mode or "_ta" otherwise; failing
			// that, all team abilities are searched by name, the last match wins, and it takes the
			// large or normal icon.
			case (TEAM_ICON):
				name = name.substring(1);
				String iconName = name;
				if (printMode)
					iconName = iconName + "_lrg";
				else
					iconName = iconName + "_ta";
				icon = (Icon) PDCode.getIconRes(iconName);
				if (icon == null) {
					TeamAbilities tas = HeroclixManager.getTAs();
					int num = tas.getNumTA();
					for (short x = 0; x < num; x++) {
						TeamAbility ta = tas.getTA(x);
						if (name.compareTo(ta.getName()) == 0)
							if (printMode)
								icon = (Icon) ta.getLargeIcon();
							else
								icon = (Icon) ta.getIcon();
					}
				}
				break;
			// Set symbol: print mode looks for the name plus "_", otherwise the bare name; the
			// fallback compares each set's toString and takes the white icon in print mode.
			case (':'):
				name = name.substring(1);
				String setName = name;
				if (printMode)
					name += "_";
				icon = (Icon) PDCode.getIconRes(name);
				if (icon == null) {
					SetManager mgr = HeroclixManager.getSetManager();
					int num = mgr.getSize();
					for (short x = 0; x < num; x++) {
						HCSet set = mgr.getSet(x);
						if (setName.compareTo(set.toString()) == 0)
							if (printMode)
								icon = (Icon) set.getWhiteIcon();
							else
								icon = (Icon) set.getIcon();
					}
				}
				// Outside tip mode image icons go through DialGrid.reverseIcon; other icons are
				// left as found.
				if (icon != null && icon instanceof ImageIcon && !tipMode)
					icon = DialGrid.reverseIcon((ImageIcon) icon);
				break;
			case ('!'):
				name = name.substring(1);
				icon = (Icon) PDCode.getIconRes(name);
				if (icon != null && icon instanceof ImageIcon && !tipMode)
					icon = DialGrid.reverseIcon((ImageIcon) icon);
				break;
			// Ability: suffix "_neg" only when printing outside tip mode, else "_sm"; the fallback
			// matches PowerAbility names and takes the inverted icon whenever printMode is set.
			case ('$'):
				String abilityName = name.substring(1);
				if (printMode && !tipMode)
					name = name.substring(1) + "_neg";
				else
					name = name.substring(1) + "_sm";
				icon = (Icon) PDCode.getIconRes(name);
				if (icon == null) {
					for (int x = 0;
					x < PowerAbility.NUMBER_POW_ABILITIES; x++) {
						PowerAbility ability =
								PowerAbility.getPowerAbilityByIndex(x);
						if (abilityName.compareTo(ability.getName()) == 0)
							if (printMode)
								icon = (Icon) ability.getInvertedIcon();
							else
								icon = (Icon) ability.getSmallIcon();
					}
				}
				if (icon != null && icon instanceof ImageIcon && !tipMode)
					icon = DialGrid.reverseIcon((ImageIcon) icon);
				break;
			// Plain name: print mode and tip mode both look for the name plus "_".
			default:
				if (printMode || tipMode)
					name += "_";
				icon = (Icon) PDCode.getIconRes(name);
				break;
		}
		return icon;
	}

	/**
	 * Counts wrapped lines at width and appends one justification entry per line to extraSpace
	 * without clearing it. Words split on whitespace, and the running line width is the text width
	 * plus iconWidth. maxWidth is set only when everything fits on one line.
	 */
	public int numLines(int width, Font font) {
		int lines = 1;
		int size = 0;
		if (texts == null)
			return lines;
		else
			size = texts.size();
		int iconSize = 0;
		if (icons != null)
			iconSize = icons.size();
		String out = "";
		int iconWidth = 0, items = 0;
		FontMetrics metrics = parent.getFontMetrics(font);
		boolean demark = false;
		boolean bolded = heading;
		// Heading text is measured in the heading font until the word holding '~' switches metrics
		// back to font.
		if (bolded) {
			int inc = 1;
			if (printMode) {
				Font headingFont =
						font.deriveFont(Font.BOLD, font.getSize() + inc);
				metrics = parent.getFontMetrics(headingFont);
			} else
				metrics = parent.getFontMetrics(headFont);
		}
		int lineHt = metrics.getHeight();
		int index = 0;
		for (index = 0; index < size; index++) {
			String in = texts.get(index);
			String[] words = in.split("\\s");
			if (in.length() > 0) {
				for (int i = 0; i < words.length; i++) {
					String test = words[i];
					if (bolded && test.indexOf(HEADING_END) != -1) {
						int mark = test.indexOf(HEADING_END);
						test = test.substring(0, mark) + test.substring(mark + 1);
						demark = true;
					}
					// The marker is the two characters backslash and n, hence the skip of two past
					// it.
					int ret = test.indexOf("\\n");
					if (ret != -1) {
						String retest = test.substring(0, ret);
						if (metrics.stringWidth(out + retest) + iconWidth > width) {
							// A wrapped line with more than two items shares out its unused
							// pixels: width 200, used 170 and five items give 6 per gap; other
							// lines get 0.
							if (items > 2) {
								int space = width - (metrics.stringWidth(out) + iconWidth);
								extraSpace.add((int) (space / items));
							} else
								extraSpace.add(0);
							items = 0;
							lines++;
						}
						extraSpace.add(0);
						lines++;
						items = 0;
						out = "";
						test = test.substring(ret + 2);
						iconWidth = 0;
					} else if (metrics.stringWidth(out + test) + iconWidth > width) {
						if (items > 2) {
							int space = width - (metrics.stringWidth(out) + iconWidth);
							extraSpace.add((int) (space / items));
						} else
							extraSpace.add(0);
						lines++;
						items = 0;
						out = "";
						iconWidth = 0;
					}
					items++;
					out += test + " ";
					// After the heading word, the heading's width stays in iconWidth as an offset,
					// so the rest of the line is measured in the body font.
					if (demark) {
						demark = false;
						iconWidth = metrics.stringWidth(out);
						out = "";
						metrics = parent.getFontMetrics(font);
						lineHt = metrics.getHeight();
						bolded = false;
					}
					if (test.indexOf("\\n") != -1) {
						out = "";
						iconWidth = 0;
						int retTest = test.indexOf("\\n");
						while (retTest != -1) {
							if (items > 2) {
								int space = width - (metrics.stringWidth(out) + iconWidth);
								extraSpace.add((int) (space / items));
							} else
								extraSpace.add(0);
							lines++;
							items = 0;
							test = test.substring(retTest + 1);
							retTest = test.indexOf("\\n");
						}
					}
				}
			}
			// The icon index follows the run it comes after; an icon that overflows starts the
			// next line, whose width then begins at the icon's width.
			if (index < iconSize && icons != null) {
				Icon icon = icons.get(index);
				if (icon != null) {
					iconWidth += icon.getIconWidth();
					if (metrics.stringWidth(out) + iconWidth > width) {
						if (items > 2) {
							int space = width - (metrics.stringWidth(out) + iconWidth);
							extraSpace.add((int) (space / items));
						} else
							extraSpace.add(0);
						lines++;
						items = 0;
						out = "";
						iconWidth = icon.getIconWidth();
					}
					items++;
				}
			}
		}
		// The last line is never stretched.
		extraSpace.add(0);
		// ourMinSize reads maxWidth after measuring at unlimited width.
		if (lines == 1)
			maxWidth = metrics.stringWidth(out) + iconWidth;
		if (lines < minimumLines)
			return minimumLines;
		return lines;
	}

	/**
	 * Measuring pass used for heights: it clears extraSpace and refills it with one entry per
	 * wrapped line for RecurseWrite. The words of each run are walked by recursion, one call per
	 * word, and the fields carry the current line between calls.
	 */
	public class RecurseSolution {
		int lines = 1;
		int iconWidth = 0;
		boolean bolded;
		boolean demark;
		String[] words;
		String out;
		int ourWidth;
		int items;
		Font normFont;
		FontMetrics metrics;

		public int setupLines(int width, Font font) {
			extraSpace.clear();
			lines = 1;
			ourWidth = width;
			int size = 0;
			if (texts == null)
				return lines;
			else
				size = texts.size();
			int iconSize = 0;
			if (icons != null)
				iconSize = icons.size();
			out = "";
			iconWidth = 0;
			items = 0;
			normFont = font;
			metrics = parent.getFontMetrics(font);
			demark = false;
			bolded = heading;
			if (bolded) {
				int inc = 1;
				if (printMode) {
					Font headingFont =
							font.deriveFont(Font.BOLD, font.getSize() + inc);
					metrics = parent.getFontMetrics(headingFont);
				} else
					metrics = parent.getFontMetrics(headFont);
			}
			int index = 0;
			for (index = 0; index < size; index++) {
				String in = texts.get(index);
				words = in.split("\\s");
				if (words.length > 0)
					recurseLines(words[0], 0);
				if (icons != null && index < iconSize) {
					Icon icon = icons.get(index);
					if (icon != null) {
						iconWidth += icon.getIconWidth();
						if (metrics.stringWidth(out) + iconWidth > width) {
							int space = ourWidth - (metrics.stringWidth(out) + iconWidth);
								// A line whose leftover (ourWidth minus the text width, plus
								// iconWidth) exceeds a fifth of ourWidth is not stretched;
								// otherwise the leftover is shared per item.
								if (ourWidth - metrics.stringWidth(out) + iconWidth > (ourWidth / 5))
									extraSpace.add(0);
								else
									extraSpace.add((int) (space / items));
							lines++;
							out = "";
							items = 0;
							iconWidth = icon.getIconWidth();
						}
						items++;
					}
				}
			}
			extraSpace.add(0);
			return lines;

		}

		/**
		 * Handles word test at index next, then calls itself for words[next+1]. Passing
		 * words.length as next measures a split-off piece without going on to later words, so the
		 * remainder can follow it.
		 */
		private void recurseLines(String test, int next) {
			if (bolded && test.indexOf(HEADING_END) != -1) {
				int mark = test.indexOf(HEADING_END);
				recurseLines(test.substring(0, mark), words.length);
				// The heading part stays on the line as a fixed width in iconWidth while the body
				// font takes over.
				iconWidth += metrics.stringWidth(out);
				out = "";
				metrics = parent.getFontMetrics(normFont);
				test = test.substring(mark + 1);
			}
			int ret = test.indexOf("\\n");
			if (ret != -1) {
				recurseLines(test.substring(0, ret), words.length);
				// A forced break is never stretched; the text after the marker continues the chain
				// with the same next.
				extraSpace.add(0);
				lines++;
				out = "";
				items = 0;
				iconWidth = 0;
				recurseLines(test.substring(ret + 2), next);
			} else {
				if (metrics.stringWidth(out + test) + iconWidth > ourWidth) {
					int space = ourWidth - (metrics.stringWidth(out) + iconWidth);
					// Example: ourWidth 300, text 250 and iconWidth 0 leave 50, under 60, so five
					// items get 10 pixels each.
					if (ourWidth - metrics.stringWidth(out) + iconWidth > (ourWidth / 5))
						extraSpace.add(0);
					else
						extraSpace.add((int) (space / items));
					lines++;
					out = "";
					items = 0;
					iconWidth = 0;
				}
				items++;
				out += test + " ";
				next++;
				if (words.length > next)
					recurseLines(words[next], next);
			}
		}
	}

	/**
	 * Height for width: the RecurseSolution line count times the body font's line height, plus
	 * insets and 4. The count from numLines is replaced, and setupLines clears the extraSpace
	 * entries numLines added. Example: 3 lines of height 15 with insets 2 and 2 give 53.
	 */
	private int calculateHeight(int width) {
		Font ourFont = parent.getFont();
		if (ourFont == null)
			ourFont = ClickMasterView.DefaultFont;
		FontMetrics metrics = parent.getFontMetrics(ourFont);
		int lines = numLines(width, ourFont);
		lines = new RecurseSolution().setupLines(width, ourFont);
		// stretch adds two spare lines.
		if (stretch)
			lines += 2;
		return metrics.getHeight() * lines + parent.getInsets()
				.top + parent.getInsets().bottom + 4;
	}

	/**
	 * Measures at unlimited width: a single line keeps its natural width below 400, gets 400 up to
	 * 1600 and 600 beyond; more lines get 600. Height then comes from calculateHeight at the
	 * chosen width.
	 */
	public Dimension ourMinSize() {
		Dimension dim = new Dimension(400, 400);
		Font ourFont = parent.getFont();
		if (ourFont == null)
			ourFont = ClickMasterView.DefaultFont;
		FontMetrics metrics = parent.getFontMetrics(ourFont);
		int lines = numLines(Integer.MAX_VALUE, ourFont);
		if (lines == 1)
			if (maxWidth < 400) {
				dim.width = maxWidth;
				dim.height = calculateHeight(dim.width);
			} else if (maxWidth < 1601) {
				dim.width = 400;
				dim.height = calculateHeight(dim.width);
			} else {
				dim.width = 600;
				dim.height = calculateHeight(dim.width);
			}
		else {
			dim.width = 600;
			dim.height = calculateHeight(dim.width);
		}
		return dim;
	}

	/**
	 * A positive defaultWidth replaces the computed width, and the height is recomputed for it,
	 * which also leaves extraSpace laid out for that width.
	 */
	public Dimension ourPreferredSize() {
		Dimension dim = ourMinSize();
		if (defaultWidth > 0)
			dim.width = defaultWidth;
		int ourHt = dim.height;
		ourHt = calculateHeight(dim.width);
		return new Dimension(dim.width, ourHt);
	}

	/**
	 * Factor that turns orig into target: 10 and 15 give 1.5.
	 */
	private float scale(float orig, float target) {
		return target / orig;
	}

	/**
	 * Draws the text with the same recursive word walk as RecurseSolution, so it wraps at the same
	 * words. x and y are the pen position, y being the top of the line, and each wrap moves
	 * spaceCnt on to read that line's spacing from extraSpace.
	 */
	public class RecurseWrite {
		int x, y, startX, startY;
		int lines = 1;
		boolean bolded;
		boolean demark;
		String[] words;
		String out;
		int ourWidth;
		int items;
		Font normFont;
		FontMetrics metrics;
		int ascent, lineHt;
		int spaceCnt, spacing;
		Graphics g;

		public RecurseWrite(Graphics g) {
			this.g = g;
		}

		/**
		 * Expects extraSpace to hold an entry for each line, as a layout pass at the same width
		 * and font leaves it.
		 */
		public int writeLines(int width, Font font, int baseX, int baseY) {
			startX = baseX;
			lines = 1;
			ourWidth = width;
			int size = 0;
			if (texts == null)
				return lines;
			else
				size = texts.size();
			int iconSize = -1;
			if (icons != null)
				iconSize = icons.size();
			x = baseX;
			y = baseY;
			out = "";
			items = 0;
			normFont = font;
			metrics = parent.getFontMetrics(font);
			demark = false;
			bolded = heading;
			if (bolded) {
				int inc = 1;
				if (printMode) {
					Font headingFont =
							font.deriveFont(Font.BOLD, font.getSize() + inc);
					metrics = parent.getFontMetrics(headingFont);
					g.setFont(headingFont);
				} else {
					metrics = parent.getFontMetrics(headFont);
					g.setFont(headFont);
				}
			}
			ascent = metrics.getAscent();
			lineHt = metrics.getHeight();
			spaceCnt = 0;
			if (extraSpace != null && extraSpace.size() > 0)
				spacing = extraSpace.get(spaceCnt);
			else
				spacing = 0;
			int index = 0;
			for (index = 0; index < size; index++) {
				String in = texts.get(index);
				words = in.split("\\s");
				if (words.length > 0)
					recurseLines(words[0], 0);
				if (icons != null && index < iconSize) {
					Icon icon = icons.get(index);
					if (icon != null) {
						if (icon instanceof ImageIcon) {
							ImageIcon img = (ImageIcon) icon;
							// Icons wrap by the unjustified line width, as in the layout,
							// and are centred vertically in the line.
							if (x - items * spacing + img.getIconWidth() > width) {
								spaceCnt++;
								spacing = extraSpace.get(spaceCnt);
								y += metrics.getHeight();
								x = startX;
								items = 0;
							}
							int imgY = y + (metrics.getHeight() - icon.getIconHeight()) / 2;
							g.drawImage(img.getImage(), x, imgY, null);
							x += img.getIconWidth();
						}
					}
				}
			}
			return lines;
		}

		private void recurseLines(String test, int next) {
			if (bolded && test.indexOf(HEADING_END) != -1) {
				int mark = test.indexOf(HEADING_END);
				recurseLines(test.substring(0, mark), words.length);
				metrics = parent.getFontMetrics(normFont);
				ascent = metrics.getAscent();
				lineHt = metrics.getHeight();
				g.setFont(normFont);
				test = test.substring(mark + 1);
			}
			int ret = test.indexOf("\\n");
			if (ret != -1) {
				recurseLines(test.substring(0, ret), words.length);
				spaceCnt++;
				spacing = extraSpace.get(spaceCnt);
				y += metrics.getHeight();
				x = startX;
				out = "";
				items = 0;
				test = test.substring(ret + 2);
				recurseLines(test, next);
			} else {
				// Subtracting items * spacing removes the stretch drawn so far, so the wrap test
				// uses the unstretched width, as the layout pass did.
				if (metrics.stringWidth(out + test) + x - items * spacing > ourWidth) {
					spaceCnt++;
					spacing = extraSpace.get(spaceCnt);
					y += metrics.getHeight();
					x = startX;
					out = "";
					items = 0;
				}
				out += test + " ";
				// Each word is drawn alone with its trailing space at baseline y + ascent, and x
				// then moves on by its width plus the line's spacing.
				g.drawString(out, x, y + ascent);
				x += metrics.stringWidth(out) + spacing;
				items++;
				out = "";
				next++;
				if (words.length > next)
					recurseLines(words[next], next);
			}
		}
	}

	/**
	 * Draws at leftX and topY within widthX, using the parent's font.
	 */
	public void paintTextPlus(Graphics g) {
		if (texts == null)
			return;
		else {
			new RecurseWrite(g).writeLines(widthX, parent.getFont(), leftX, topY);
		}
	}

	/**
	 * The layout pass should use the same width and font so that extraSpace lines up with the
	 * wraps made here.
	 */
	public void writeLines(Graphics g, int baseX, int baseY, int width, Font font) {
		new RecurseWrite(g).writeLines(width, font, baseX, baseY);
	}
}

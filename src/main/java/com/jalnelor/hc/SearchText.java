/*
 * Matches a user-entered string against the item that SearchUnit.search places in the inherited
 * item field, ignoring case throughout. equal looks inside each trait string and, for an
 * HCCharacter, its four special-power strings and clarifications, or for a Card its description.
 * greater, less and greaterEqual test the item name for a prefix, a suffix and a substring, while
 * lessEqual and range pass everything. save writes a type tag that SearchUnit.loadSearch reads
 * back, so load starts at the operation field.
 */
package com.jalnelor.hc;

import java.io.IOException;

public class SearchText extends SearchUnit
  {
  public SearchText()
    {
    }

  /**
   * value must hold a String. value2 is not copied but reset to a Byte of 0, while the branches
   * are deep-copied by the superclass constructor.
   */
  public SearchText(SearchUnit su)
    {
    super(su);

    // clone the strings correctly
    value = new String((String) su.value);
    value2 = (Byte) new Byte((byte) 0);
    }

  protected Object clone()
    {
    // Goes through the copy constructor, so the returned unit gets cloned and, or and orSuper
    // branches rather than sharing them.
    SearchText sn = new SearchText(this);
    return sn;
    }

  // this is a hassle to do correct
  public boolean equal()
    {
    int i;
    int max;
    // Lowercasing both sides makes each check a case-insensitive substring test, so "fly" matches
    // a trait reading "Has Flying". An empty value matches once any string is checked, since
    // indexOf returns 0 for it.
    String test = ((String) value).toLowerCase();
    String compare;

    max = item.getNumTraits();
    for (i = 0; i < max; i++)
      {
      compare = item.traitString(i).toLowerCase();
      if (compare.indexOf(test) != -1) return true;
      }

    if (item instanceof HCCharacter)
      {
      HCCharacter character = (HCCharacter) item;

      compare = character.getSPMove().toLowerCase();
      if (compare.indexOf(test) != -1) return true;

      compare = character.getSPAttack().toLowerCase();
      if (compare.indexOf(test) != -1) return true;

      compare = character.getSPDefense().toLowerCase();
      if (compare.indexOf(test) != -1) return true;

      compare = character.getSPDamage().toLowerCase();
      if (compare.indexOf(test) != -1) return true;

      max = character.getNumClarifications();
      for (i = 0; i < max; i++)
        {
        compare = character.clarificationString(i).toLowerCase();
        if (compare.indexOf(test) != -1) return true;
        }
      }
    else if (item instanceof Card)
      {
      compare = ((Card) item).getDescription().toLowerCase();
      if (compare.indexOf(test) != -1) return true;
      }

    return false;
    }

  public boolean greater()
    {
    String test = (String) value;

    // Prefix test on the name: value "Cap" against "Captain" is compared with substring(0, 3) and
    // succeeds. The length check keeps substring in bounds when the value is longer than the name.
    if (test.length() > item.getName().length()) return false;
    if (test.compareToIgnoreCase(item.getName().substring(0, test.length())) == 0)
      return true;
    return false;
    }

  public boolean greaterEqual()
    {
    String test = ((String) value).toLowerCase();
    String name = item.getName().toLowerCase();

    if (name.indexOf(test) == -1) return false;

    return true;
    }

  public boolean less()
    {
    String test = (String) value;
    int len = item.getName().length();

    // Suffix test: value "man" against "Batman" (length 6) is compared with substring(3, 6), which
    // is "man", so it succeeds.
    if (test.length() > len) return false;
    if (test.compareToIgnoreCase(item.getName().substring(
        len - test.length(), len)) == 0)
      return true;
    return false;
    }

  public boolean lessEqual()
    {
    // Always true, so with not set SearchUnit.search turns it into always false.
    return true;
    }

  public boolean range()
    {
    return true;
    }

  public void save(RandomAccessor file) throws IOException
    {
    String out;
    try
      {
      // Record layout: type tag, operation, click, not, string length, its chars, then one byte
      // for value2. load must read these in the same order after the tag.
      file.writeInt(SearchUnit.TEXT_TYPE);
      file.writeInt(operation);
      file.writeInt(click);
      file.writeBoolean(not);
      if (value == null)
        {
        // A null value is stored as length 0 and comes back from load as an empty string.
        file.writeInt(0);
        }
      else
        {
        out = (String) value;
        file.writeInt(out.length());
        file.writeChars(out);
        }
      if (value2 == null)
        {
        file.writeByte(0);
        }
      else
        {
        file.writeByte(((Byte) value2).byteValue());
        }
      }
    catch (IOException ioException)
      {
      System.out.printf("File write error(SearchName.save).\n");
      throw ioException;
      }
    }

  public void load(RandomAccessor file) throws IOException
    {
    try
      {
      operation = file.readInt();
      click = file.readInt();
      not = file.readBoolean();
      int len = file.readInt();
      String name = "";

      // Rebuilds the string one char at a time from the stored length.
      for (int i = 0; i < len; i++)
        name += file.readChar();
      value = (String) name;
      value2 = (Byte) new Byte(file.readByte());
      }
    catch (IOException ioException)
      {
      // Any read failure is replaced by a corrupt-search exception, so the original message is
      // dropped.
      throw new IOException("Corrupt search (SearchText)");
      }
    }

  public String getShortString()
    {
    return (String) value;
    }

  public String toString()
    {
    String out = "";

    // With not set each label reads as the opposite. For example, GREATER_OP with value "Bat"
    // prints "Text doesn't start with: Bat", and NOT_OP prints "Text is: ".
    if (not) switch (operation)
      {
      case SearchUnit.EQUAL_OP:
        out = "Text isn't: ";
        break;

      case SearchUnit.GREATER_OP:
        out = "Text doesn't start with: ";
        break;

      case SearchUnit.LESS_OP:
        out = "Text doesn't end with: ";
        break;

      case SearchUnit.GREATER_EQUAL_OP:
        out = "Text doesn't contain: ";
        break;

      case SearchUnit.LESS_EQUAL_OP:
        out = "Improper text search. ";
        break;

      case SearchUnit.NOT_OP:
        out = "Text is: ";
        break;

      case SearchUnit.RANGE_OP:
        out = "Improper text search. ";
      }
    else
      switch (operation)
        {
        case SearchUnit.EQUAL_OP:
          out = "Text is: ";
          break;

        case SearchUnit.GREATER_OP:
          out = "Text starts with: ";
          break;

        case SearchUnit.LESS_OP:
          out = "Text ends with: ";
          break;

        case SearchUnit.GREATER_EQUAL_OP:
          out = "Text contains: ";
          break;

        case SearchUnit.LESS_EQUAL_OP:
          out = "Improper text search. ";
          break;

        case SearchUnit.NOT_OP:
          out = "Text isn't: ";
          break;

        case SearchUnit.RANGE_OP:
          out = "Improper text search. ";
        }

    out += (String) value;

    return out;
    }
  }

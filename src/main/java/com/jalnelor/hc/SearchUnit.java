/*
 * Builds search queries as trees of units, each holding an operation code, a negation flag, up to
 * two values and three child lists named and, or and orSuper. search applies the unit's own
 * comparison to an HCSet or a SetItem. An orSuper or or child can then rescue a failure, and every
 * and child must pass for a success to stand. Subclasses supply the comparisons and read the item
 * field, which the item search sets for the length of the call. preSearch normalizes a finished
 * tree, and saveSearch and loadSearch store a tree as records linked by file offsets.
 */
package com.jalnelor.hc;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class SearchUnit
  {
  /**
   * Type tags written first by each subclass save and read by loadSearch to choose which subclass
   * to build.
   */
  public static final int SET_TYPE = 1;
  public static final int TEAM_TYPE = 2;
  public static final int ABILITY_TYPE = 3;
  public static final int CLICK_TYPE = 4;
  public static final int MOVE_TYPE = 4;
  public static final int ATTACK_TYPE = 5;
  public static final int DEFENSE_TYPE = 6;
  public static final int DAMAGE_TYPE = 7;
  public static final int MOV_POWER_TYPE = 8;
  public static final int ATT_POWER_TYPE = 9;
  public static final int DEF_POWER_TYPE = 10;
  public static final int DMG_POWER_TYPE = 11;
  public static final int COST_TYPE = 12;
  public static final int RANGE_TYPE = 13;
  public static final int TARGET_TYPE = 14;
  public static final int KEYWORD_TYPE = 15;
  public static final int NAME_TYPE = 16;
  public static final int OWN_TYPE = 17;
  public static final int NODE_TYPE = 18;
  public static final int RANK_TYPE = 19;
  public static final int TEXT_TYPE = 20;
  public static final int GENDER_TYPE = 21;
  public static final int ALIGNMENT_TYPE = 22;
  public static final int RATING_TYPE = 23;
  public static final int IMPROVED_TYPE = 24;

  // the comparison operators
  public static final int NO_OP = 0;
  /**
   * Dispatched by both search methods; NO_OP or any other code goes to their default branch.
   */
  public static final int EQUAL_OP = 1;
  public static final int GREATER_OP = 2;
  public static final int LESS_OP = 3;
  public static final int GREATER_EQUAL_OP = 4;
  public static final int LESS_EQUAL_OP = 5;
  public static final int NOT_OP = 6;
  public static final int RANGE_OP = 7;

  public static final int BORDER = 2;

  // whether to normalize internally for speed, transparent to the user
  public static boolean tas = true;

  protected int operation;
  protected int click;

  // the search data
  protected Object value;
  protected Object value2;
  /**
   * Created lazily by newAnd, newOr and newOrSuper, so each may be null on a fresh unit.
   * loadSearch always fills all three, possibly with empty vectors.
   */
  protected Vector<SearchUnit> and;
  protected Vector<SearchUnit> or;
  protected Vector<SearchUnit> orSuper;
  protected HCSet set;
  /**
   * Holds the item under test only while search(SetItem) runs, because the comparison methods take
   * no argument. It is reset to null on every exit from that method.
   */
  protected SetItem item;

  /**
   * Inverts the unit's own comparison in search, before any child is consulted.
   */
  protected boolean not;
  private int criteria;
  protected boolean normalized;

  public SearchUnit()
    {
    // A fresh unit compares with EQUAL_OP and click 0.
    this(EQUAL_OP);
    }

  public SearchUnit(int op)
    {
    operation = op;
    click = 0;
    }

  // recursive
  public SearchUnit(SearchUnit su)
    {

    // Copies the scalar settings and deep-clones each child, but not value, value2, set or item;
    // subclass copy constructors copy the values themselves.
    criteria = su.criteria;
    operation = su.operation;
    click = su.click;
    not = su.not;
    // If a child's clone throws CloneNotSupportedException, the message is printed and the rest of
    // this block is skipped, leaving later branches uncopied.
    try
      {
      if (su.and != null)
        {
        and = new Vector<SearchUnit>();
        Enumeration<SearchUnit> e = su.and.elements();
        while (e.hasMoreElements())
          and.add((SearchUnit) e.nextElement().clone());
        }
      if (su.or != null)
        {
        or = new Vector<SearchUnit>();
        Enumeration<SearchUnit> e = su.or.elements();
        while (e.hasMoreElements())
          or.add((SearchUnit) e.nextElement().clone());
        }
      if (su.orSuper != null)
        {
        orSuper = new Vector<SearchUnit>();
        Enumeration<SearchUnit> e = su.orSuper.elements();
        while (e.hasMoreElements())
          orSuper.add((SearchUnit) e.nextElement().clone());
        }
      }
    catch (CloneNotSupportedException e)
      {
      System.out.printf("clone not supported (SearchUnit).\n");
      }
    }

  // gets a deep copy
  public SearchUnit getCopy()
    {
    // Returns null when clone throws CloneNotSupportedException, so callers must check the result.
    SearchUnit su = null;
    try
      {
      su = (SearchUnit) clone();
      }
    catch (CloneNotSupportedException e)
      {
      System.out.printf("clone not supported (SearchUnit.getCopy).\n");
      }
    return su;
    }

  // if you wanna take away power from the user
  public void newAnd(SearchUnit su)
    {
    // The vector is created on first use; the unit is added as is, not copied.
    if (and == null) and = new Vector<SearchUnit>();
    and.add(su);
    }

  public void newOr(SearchUnit su)
    {
    if (or == null) or = new Vector<SearchUnit>();
    or.add(su);
    }

  public void newOrSuper(SearchUnit su)
    {
    if (orSuper == null) orSuper = new Vector<SearchUnit>();
    orSuper.add(su);
    }

  // if you wanna let the user play with your guts
  public Vector<SearchUnit> getAnd()
    {
    // Returns the live vector, or null if no child was ever added, so edits to it change this
    // tree.
    return and;
    }

  public Vector<SearchUnit> getOr()
    {
    return or;
    }

  public Vector<SearchUnit> getOrSuper()
    {
    return orSuper;
    }

  public Object getValue1()
    {
    return value;
    }

  public Object getValue2()
    {
    return value2;
    }

  public int getOperation()
    {
    return operation;
    }

  public int getClick()
    {
    return click;
    }

  public boolean getNot()
    {
    return not;
    }

  public void clearBranches()
    {
    // Empties each subtree depth-first before clearing this vector; the vectors stay non-null but
    // empty.
    if (and != null)
      {
      Enumeration<SearchUnit> e = and.elements();
      while (e.hasMoreElements())
        ((SearchUnit) e.nextElement()).clearBranches();
      and.clear();
      }
    if (or != null)
      {
      Enumeration<SearchUnit> e = or.elements();
      while (e.hasMoreElements())
        ((SearchUnit) e.nextElement()).clearBranches();
      or.clear();
      }
    if (orSuper != null)
      {
      Enumeration<SearchUnit> e = orSuper.elements();
      while (e.hasMoreElements())
        ((SearchUnit) e.nextElement()).clearBranches();
      orSuper.clear();
      }
    }

  public void setOperation(int op)
    {
    operation = op;
    }

  public void setClick(int which)
    {
    click = which;
    }

  public void setValue(Object val1, Object val2)
    {
    value = val1;
    value2 = val2;
    }

  public void setValue(Object val)
    {
    value = val;
    }

  public void setValue2(Object val)
    {
    value2 = val;
    }

  public void setNot(boolean in)
    {
    not = in;
    }

  public void setFocus(boolean in)
    {
    // does nothing
    }

  public String getOpStr()
    {
    return getOpStr(operation);
    }

  /**
   * Symbol form of an operation code; an unknown code gives "".
   */
  public static String getOpStr(int op)
    {
    String result = "";
    switch (op)
      {
      case EQUAL_OP:
        result = "=";
        break;
      case GREATER_OP:
        result = ">";
        break;
      case LESS_OP:
        result = "<";
        break;
      case GREATER_EQUAL_OP:
        result = ">=";
        break;
      case LESS_EQUAL_OP:
        result = "<=";
        break;
      case NOT_OP:
        result = "~";
        break;
      case RANGE_OP:
        result = "-";
        break;
      }

    return result;
    }

  // the normalization step converts a searchunit to a faster form
  // after the user has finished defining it
  protected void normalize()
    {
    }

  // call this before the search has been
  // started (has a speed penalty that
  // is offset by a lot later in the search)
  public void preSearch()
    {
    // With tas false the whole tree is left as defined, since the recursion into the children
    // below is skipped too.
    if (!tas) return;

    // Normalizes this unit before its children, in the order orSuper, or, and. The base normalize
    // does nothing, so only subclasses that override it change anything.
    this.normalize();

    if (orSuper != null)
      {
      Enumeration<SearchUnit> e = orSuper.elements();
      while (e.hasMoreElements())
        e.nextElement().preSearch();
      }
    if (or != null)
      {
      Enumeration<SearchUnit> e = or.elements();
      while (e.hasMoreElements())
        e.nextElement().preSearch();
      }
    if (and != null)
      {
      Enumeration<SearchUnit> e = and.elements();
      while (e.hasMoreElements())
        e.nextElement().preSearch();
      }
    }

  // the set variant of the searching. This uses the
  // same algorithms which can be better than
  // the items algorithms, which is why
  // there are distinct
  public boolean search(HCSet set)
    {
    // The set form uses the overloads taking HCSet, whose base versions return !not. After the
    // flip below that is always true, so a subclass without overrides lets every set pass: with
    // not true, equal(set) gives false, which is flipped to true.
    boolean result = false;

    switch (operation)
      {
      case EQUAL_OP:
        result = this.equal(set);
        break;
      case GREATER_OP:
        result = this.greater(set);
        break;
      case LESS_OP:
        result = this.less(set);
        break;
      case GREATER_EQUAL_OP:
        result = this.greaterEqual(set);
        break;
      case LESS_EQUAL_OP:
        result = this.lessEqual(set);
        break;
      case NOT_OP:
        result = this.notEqual(set);
        break;
      case RANGE_OP:
        result = this.range(set);
        break;
      default:
        // An unknown operation yields !not, which the flip below turns into true whatever not is.
        result = !not;
      }

    if (not) result = !result;

    // A passing orSuper child returns true at once and skips the and children. A passing or child
    // only sets result, so the and children still apply. For A with or [B], and [C] and orSuper
    // [S]: if A fails, S passing gives true; otherwise B can make the result true, and then C must
    // pass as well.
    if (!result && (orSuper != null))
      {
      Enumeration<SearchUnit> e = orSuper.elements();
      while (e.hasMoreElements())
        if (e.nextElement().search(set))
          {

          set = null;
          return true;
          }
      }
    if (!result && (or != null))
      {
      Enumeration<SearchUnit> e = or.elements();
      while (e.hasMoreElements())
        if (e.nextElement().search(set))
          {
          result = true;
          break;
          }
      }
    if (result && (and != null))
      {
      Enumeration<SearchUnit> e = and.elements();
      while (e.hasMoreElements())
        if (!e.nextElement().search(set))
          {
          set = null;
          return false;
          }
      }

    set = null;
    return result;
    }

  /**
   * Returns true when the unit is negated or the set has no searchCharacter, and false otherwise.
   */
  public boolean minimalSet(HCSet set)
    {
    if (not) return true;
    HCCharacter character = set.searchCharacter;
    if (character == null) return true;
    return false;
    }

  // this is the recursive procedure which finds items
  public boolean search(SetItem inCharacter)
    {
    boolean result = false;

    item = inCharacter;
    // A null item fails without any child being consulted.
    if (item == null) return false;

    switch (operation)
      {
      case EQUAL_OP:
        result = this.equal();
        break;
      case GREATER_OP:
        result = this.greater();
        break;
      case LESS_OP:
        result = this.less();
        break;
      case GREATER_EQUAL_OP:
        result = this.greaterEqual();
        break;
      case LESS_EQUAL_OP:
        result = this.lessEqual();
        break;
      case NOT_OP:
        result = this.notEqual();
        break;
      case RANGE_OP:
        result = this.range();
        break;
      default:
        result = !not;
      }

    if (not) result = !result;

    // Each child runs its own search on the item and sets and clears its own item field, so this
    // unit's item stays set until it returns.
    if (!result && (orSuper != null))
      {
      Enumeration<SearchUnit> e = orSuper.elements();
      while (e.hasMoreElements())
        if (e.nextElement().search(item))
          {

          item = null;
          return true;
          }
      }
    if (!result && (or != null))
      {
      Enumeration<SearchUnit> e = or.elements();
      while (e.hasMoreElements())
        if (e.nextElement().search(item))
          {
          result = true;
          break;
          }
      }
    if (result && (and != null))
      {
      Enumeration<SearchUnit> e = and.elements();
      while (e.hasMoreElements())
        if (!e.nextElement().search(item))
          {
          item = null;
          return false;
          }
      }

    item = null;
    return result;
    }

  public String getFullString()
    {
    // Example: A with or [B], and [C] and orSuper [S] prints "(A or B and C) or (S)", with each
    // child printing its own subtree recursively.
    String out = new String("");

    // if there are any ORSuper's then enclose with ()'s
    if (orSuper != null && orSuper.size() > 0)
      out += "(";
    out += this.toString();
    if (or != null && or.size() > 0)
      {
      Enumeration<SearchUnit> e = or.elements();
      while (e.hasMoreElements())
        {
        out += " or ";
        out += ((SearchUnit) e.nextElement()).getFullString();
        }
      }
    if (and != null && and.size() > 0)
      {
      Enumeration<SearchUnit> e = and.elements();
      while (e.hasMoreElements())
        {
        out += " and ";
        out += ((SearchUnit) e.nextElement()).getFullString();
        }
      }
    if (orSuper != null && orSuper.size() > 0)
      {
      Enumeration<SearchUnit> e = orSuper.elements();
      while (e.hasMoreElements())
        {
        out += ") or (";
        out += ((SearchUnit) e.nextElement()).getFullString();
        }
      out += ")";
      }

    return out;
    }

  public void saveSearch(RandomAccessor file)
    throws IOException
    {
    try
      {
      // Record layout: the subclass fields, then for orSuper, or and and in turn an int count
      // followed by that many long offset slots, then a long offset to the end of this subtree,
      // then the child records. loadSearch reads them in this order.
      this.save(file);
      long endPoint, lastPoint;

      // now I write the pointers to the data
      long superPoint = writeBlanksVectors(file, orSuper);
      long orPoint = writeBlanksVectors(file, or);
      long andPoint = writeBlanksVectors(file, and);
      endPoint = file.position();
      // Placeholder for the end offset, patched below once the children are written. loadSearch
      // seeks to it so its caller continues past the whole subtree.
      file.writeLong(-1); // if there are more SearchUnits later...

      // and now I write the vector data
      if (superPoint != -1) saveVectors(file, superPoint, orSuper);
      if (orPoint != -1) saveVectors(file, orPoint, or);
      if (andPoint != -1) saveVectors(file, andPoint, and);

      // I need to fix my end point
      lastPoint = file.position();
      file.seek(endPoint);
      file.writeLong(lastPoint);
      // Returning to lastPoint leaves the file after this subtree, which saveVectors relies on to
      // learn where the next child starts.
      file.seek(lastPoint);
      }
    catch (IOException ioException)
      {
      System.out.printf("File write error (SearchUnit.saveSearch).\n");
      throw ioException;
      }
    }

  // returns the index for the vectors, saves the blank vector pointers
  protected long writeBlanksVectors(RandomAccessor file, Vector<?> vect)
    throws IOException
    {
    int num;

    if (vect == null)
      num = 0;
    else
      num = vect.size();
    file.writeInt(num);
    // With no children there are no slots, and -1 tells saveSearch to skip this vector. Example:
    // two children write the int 2 and two -1 longs, and the offset of the first long is returned.
    if (num == 0) return -1;
    long pointer = file.position();
    for (int i = 0; i < num; i++)
      file.writeLong(-1);
    return pointer;
    }

  // saves the search units, and fills in the pointers
  protected void saveVectors(RandomAccessor file, long writePoint,
      Vector<? extends SearchUnit> vect)
    throws IOException
    {
    try
      {
      long endPoint = file.position();
      Enumeration<? extends SearchUnit> e = vect.elements();
      while (e.hasMoreElements())
        {
        // Each pass writes the child's start offset into the current slot and moves writePoint to
        // the following slot. It then writes the child's subtree after everything written so far.
        file.seek(writePoint);
        file.writeLong(endPoint);
        writePoint = file.position();
        file.seek(endPoint);
        e.nextElement().saveSearch(file);
        endPoint = file.position();
        }
      }
    catch (IOException ioException)
      {
      System.out.printf("File write error (SearchUnit.saveVectors).\n");
      throw ioException;
      }
    }

  public abstract void save(RandomAccessor file) throws IOException;

  // loads working set extra vectors for compound search units
  public void loadExtraVectors(RandomAccessor file) throws IOException
    {
    }

  public static SearchUnit loadSearch(RandomAccessor file) throws IOException
    {
    SearchUnit returnUnit = null;
    // An unknown tag throws before anything more is read.
    int searchType = file.readInt();
    switch (searchType)
      {
      case SearchUnit.SET_TYPE:
        returnUnit = new SearchSet();
        break;
      case SearchUnit.TEAM_TYPE:
        returnUnit = new SearchTeam();
        break;
      case SearchUnit.ABILITY_TYPE:
        returnUnit = new SearchAbility();
        break;
      case SearchUnit.CLICK_TYPE:
        returnUnit = new SearchCombatClick();
        break;
      case SearchUnit.COST_TYPE:
        returnUnit = new SearchCost();
        break;
      case SearchUnit.RANGE_TYPE:
        returnUnit = new SearchRange();
        break;
      case SearchUnit.TARGET_TYPE:
        returnUnit = new SearchTargets();
        break;
      case SearchUnit.KEYWORD_TYPE:
        returnUnit = new SearchKeyword();
        break;
      case SearchUnit.NAME_TYPE:
        returnUnit = new SearchName();
        break;
      case SearchUnit.OWN_TYPE:
        returnUnit = new SearchCollection();
        break;
      case SearchUnit.NODE_TYPE:
        returnUnit = new SearchNode();
        break;
      case SearchUnit.RANK_TYPE:
        returnUnit = new SearchRankRarity();
        break;
      case SearchUnit.TEXT_TYPE:
        returnUnit = new SearchText();
        break;
      case SearchUnit.GENDER_TYPE:
        returnUnit = new GenderSearch();
        break;
      case SearchUnit.ALIGNMENT_TYPE:
        returnUnit = new AlignmentSearch();
        break;
      case SearchUnit.RATING_TYPE:
        returnUnit = new RatingSearch();
        break;
      case SearchUnit.IMPROVED_TYPE:
        returnUnit = new ImprovedSearch();
        break;
      default:
        throw new IOException("Corrupt search");
      }

    // shared stuff
    returnUnit.load(file);
    returnUnit.orSuper = loadVector(file);
    returnUnit.or = loadVector(file);
    returnUnit.and = loadVector(file);

    // work vectors
    returnUnit.loadExtraVectors(file);

    // After the vectors the file sits on the end offset, because loadVector seeks back after each
    // child. Jumping there skips the child records already read.
    long nextPos = file.readLong();
    file.seek(nextPos);

    return returnUnit;
    }

  protected static Vector loadVector(RandomAccessor file) throws IOException
    {
    try
      {
      // Reads the count, then for each slot seeks to the child, loads its subtree and seeks back
      // past the slot, so the slots are read in sequence.
      int numVects = file.readInt();
      long nextPos;

      Vector<SearchUnit> outVect = new Vector<SearchUnit>();
      for (int i = 0; i < numVects; i++)
        {
        nextPos = file.readLong();
        long currentPos = file.position();
        file.seek(nextPos);
        SearchUnit nextUnit = loadSearch(file);
        if (nextUnit != null) outVect.add(nextUnit);
        file.seek(currentPos);
        }

      return outVect;
      }
    catch (IOException ioException)
      {
      // Any failure here, including one from a nested child, surfaces as "Corrupt search" and the
      // original message is lost.
      throw new IOException("Corrupt search");
      }
    }

  public abstract void load(RandomAccessor file) throws IOException;

  public boolean notEqual()
    {
    // With not also set, search flips this back, so NOT_OP with not behaves like EQUAL_OP.
    return !this.equal();
    }

  public abstract boolean equal();

  public abstract boolean greater();

  public abstract boolean greaterEqual();

  public abstract boolean less();

  public abstract boolean lessEqual();

  public abstract boolean range();

  public boolean notEqual(HCSet set)
    {
    return !not;
    }

  public boolean equal(HCSet set)
    {
    return !not;
    }

  public boolean greater(HCSet set)
    {
    return !not;
    }

  public boolean greaterEqual(HCSet set)
    {
    return !not;
    }

  public boolean less(HCSet set)
    {
    return !not;
    }

  public boolean lessEqual(HCSet set)
    {
    return !not;
    }

  public boolean range(HCSet set)
    {
    return !not;
    }

  public abstract String getShortString();

  public String getShortString(boolean deep)
    {
    // The deep form joins this unit and every descendant with ", " in the order or, and, orSuper,
    // with no operators or grouping. Example: A with or [B] and orSuper [S] gives the three short
    // strings in that order.
    if (!deep) return getShortString();

    String out = new String("");

    out += this.getShortString();
    if (or != null && or.size() > 0)
      {
      Enumeration<SearchUnit> e = or.elements();
      while (e.hasMoreElements())
        {
        out += ", ";
        out += ((SearchUnit) e.nextElement()).getShortString(deep);
        }
      }
    if (and != null && and.size() > 0)
      {
      Enumeration<SearchUnit> e = and.elements();
      while (e.hasMoreElements())
        {
        out += ", ";
        out += ((SearchUnit) e.nextElement()).getShortString(deep);
        }
      }
    if (orSuper != null && orSuper.size() > 0)
      {
      Enumeration<SearchUnit> e = orSuper.elements();
      while (e.hasMoreElements())
        {
        out += ", ";
        out += ((SearchUnit) e.nextElement()).getShortString(deep);
        }
      }

    return out;
    }

  public String getOpString()
    {
    return getOpString(operation);
    }

  public static String getOpString(int op)
    {
    // Word form with a trailing space; an unknown code gives an empty string.
    String out = new String();
    switch (op)
      {
      case SearchUnit.EQUAL_OP:
        out += "equal to ";
        break;
      case SearchUnit.GREATER_OP:
        out += "greater than ";
        break;
      case SearchUnit.LESS_OP:
        out += "less than ";
        break;
      case SearchUnit.GREATER_EQUAL_OP:
        out += "greater than or equal to ";
        break;
      case SearchUnit.LESS_EQUAL_OP:
        out += "less than or equal to ";
        break;
      case SearchUnit.NOT_OP:
        out += "not equal to ";
        break;
      case SearchUnit.RANGE_OP:
        out += "between ";
        break;
      default:
        break;
      }

    return out;
    }

  }

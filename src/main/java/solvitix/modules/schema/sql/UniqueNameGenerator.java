package solvitix.modules.schema.sql;

import java.util.HashSet;

/**
 * Generator for unique constraint (primary and foreign keys) and index names.
 * SQL constraint and index names are usually required to be unique
 * within entire database (not within tables!). UniqueNameGenerator
 * ensures that any new name returned is different form any name
 * created earliar. The algorithm used uses name of entity and, if
 * required additional suffix. Generated names are guarantied to be
 * at most "28" characters long. Generator is not thread-safe!
 */
public final class UniqueNameGenerator {
  private static final int MAX_LENGTH = 28;

  /**
   * Holds the lower-cased form of every name handed out by all three creators. Names differing
   * only in case therefore clash, and so does an index name equal to a key name.
   */
  private final HashSet cache = new HashSet ();

  /**
   * Scratch buffers reused by every call. buffer builds the returned name; lower_buffer builds the
   * lower-case cache key.
   */
  private final char[] buffer ;
  private final char[] lower_buffer;

  // the last suffix given; two digits at least, more once 99 is passed
  private int suffix = 0;

  public UniqueNameGenerator() {
    buffer = new char [MAX_LENGTH];
    lower_buffer = new char [MAX_LENGTH];
  }

  // PRIVATE RESPONSIBILITIES

  private String createUniqueName (String[] parts, char sign, char lower_sign) {
    final char[] buffer = this.buffer;
    final char[] lower_buffer = this.lower_buffer;

    int i = 0;
    int p = 0;
    int p_size = parts.length;
    while (p < p_size) {
      String name = parts[p];
      // Each underscore-separated word gives at most its first three letters, the first one
      // upper-cased, and underscores are dropped. Parts are joined by '_', so {"user_account"}
      // gives "UseAcc_PK".
      int s = 3;
      int n = 0;
      int n_size = name.length ();
      while (n < n_size) {
        final char c = name.charAt (n);
        if (c == '_') {
          s = 3;
          n++;
        } else {
          if (s <= 0) {
            n++;
            continue;
          } else {
            s--;
          }
          buffer [i] = (s == 2 ? Character.toUpperCase (c) : Character.toLowerCase (c));
          lower_buffer [i++] = Character.toLowerCase (c);
          if (i + 1 < MAX_LENGTH) n++; else break;
        }
      }
      if (i + 1 < MAX_LENGTH) {
        buffer [i] = '_';
        lower_buffer [i++] = '_';
        p++;
      } else {
        break;
      }
    }
    // Keeps the last two slots for the sign letter and 'K' and cuts off whatever ran past them, so
    // the name is at most 28 chars.
    if (i > MAX_LENGTH - 2) {
      i = MAX_LENGTH - 2;
    }
    buffer [i] = sign;
    lower_buffer [i++] = lower_sign;
    buffer [i] = 'K';
    lower_buffer [i++] = 'k';
    String unique = new String (buffer, 0, i);
    String lower = new String (lower_buffer, 0, i);
    
    if (cache.add (lower)) {
      return unique;
    } else {
      //
      // found name clash; retry...
      //
      final int end = i - 2;
      do {
        // find next suffix...
        final String digits = (++suffix < 10 ? "0" : "") + suffix;
        // The digits go after the base name's trailing '_', moved left if needed so that the
        // digits, '_' and the two sign letters end by 28. With suffix 1, "UseAcc_PK" becomes
        // "UseAcc_01_PK".
        i = Math.min (end, MAX_LENGTH - 3 - digits.length ());
        digits.getChars (0, digits.length (), buffer, i);
        digits.getChars (0, digits.length (), lower_buffer, i);
        i += digits.length ();
        buffer [i] = '_';
        lower_buffer [i++] = '_';
        buffer [i] = sign;
        lower_buffer [i++] = lower_sign;
        buffer [i] = 'K';
        lower_buffer [i++] = 'k';
        unique = new String (buffer, 0, i);
        lower = new String (lower_buffer, 0, i);
      } while (!cache.add (lower));
      return unique;
    }
  }
  
  // PUBLIC RESPONSIBILITIES
  
 /**
  * Creates an unique name for table primary key constraint. Always
  * ends with "PK" suffix.
  *
  * @param parts an array of name parts. Usually its content will
  * be extracted from entity name; eg. indexed fileds names or
  * entity referenced by foreign key fields.
  * @return created unique name, not longer that 28 chars
  */
  public final String createPrimaryKeyName (String[] parts) {
    return createUniqueName(parts, 'P', 'p');
  }
  
 /**
  * Creates an unique name for foreign key contraint. Always ends
  * with "FK" suffix.
  *
  * @see #createPrimaryKeyName
  */
  public final String createForeignKeyName (String[] parts) {
    return createUniqueName(parts, 'F', 'f');
  }
  
 /**
  * Creates an unique name for index.
  *
  * @see #createPrimaryKeyName
  */
  public final String createIndexName (String[] parts) {
    final char[] buffer = this.buffer;
    final char[] lower_buffer = this.lower_buffer;

    int i = 0;
    int p = 0;
    int p_size = parts.length;
    while (p < p_size) {
      String name = parts[p];
      int s = 3;
      int n = 0;
      int n_size = name.length ();
      while (n < n_size) {
        final char c = name.charAt (n);
        if (c == '_') {
          s = 3;
          n++;
        } else {
          if (s <= 0) {
            n++;
            continue;
          } else {
            s--;
          }
          buffer [i] = (s == 2 ? Character.toUpperCase (c) : Character.toLowerCase (c));
          lower_buffer [i++] = Character.toLowerCase (c);
          // No sign letters follow here, so the name may use all 28 slots.
          if (i < MAX_LENGTH) n++; else break;
        }
      }
      if (i < MAX_LENGTH) {
        buffer [i] = '_';
        lower_buffer [i++] = '_';
        p++;
      } else {
        break;
      }
    }
    // Needs at least one part. The decrement drops the '_' written after the last part, or the
    // last letter when the name filled the buffer.
    if (--i > MAX_LENGTH) {
      i = MAX_LENGTH;
    }
    String unique = new String (buffer, 0, i);
    String lower = new String (lower_buffer, 0, i);
    
    if (cache.add (lower)) {
      return unique;
    } else {
      //
      // found name clash; retry...
      //
      final int end = i;
      do {
        // find next suffix...
        final String digits = (++suffix < 10 ? "0" : "") + suffix;
        // '_' and the digits are appended, shifted left so they end by 28. With suffix 2,
        // "UseAcc_CreAt" becomes "UseAcc_CreAt_02".
        i = Math.min (end, MAX_LENGTH - 1 - digits.length ());
        buffer [i] = '_';
        lower_buffer [i++] = '_';
        digits.getChars (0, digits.length (), buffer, i);
        digits.getChars (0, digits.length (), lower_buffer, i);
        i += digits.length ();
        unique = new String (buffer, 0, i);
        lower = new String (lower_buffer, 0, i);
      } while (!cache.add (lower));
      return unique;
    }
  }  
}

/*
 * Holds a 6-byte parameter of basic type 3: the constructor copies the bytes into a fixed 6-byte
 * buffer and then runs the inherited parseValue() and validate() in that order. The text form is
 * cached on first use and is the basis of equality.
 */
package unnamed;

/**
 * Handles unsigned 32 bit integers
 *
 */

public final class UInt32Parameter extends LongAttribute
{
  public UInt32Parameter(byte[] contents)
  {
    type = 3;
    length = 6;

    this.contents = new byte[length];
    // Input longer than 6 bytes makes arraycopy throw; shorter input leaves zeros.
    System.arraycopy(contents, 0, this.contents, 0, contents.length);

    this.parseValue();
    this.validate();
  }

   public final String toString()
  {
    if(cachedText == null) {

      cachedText = PARAM_NAMES[paramName] +
                     " (type = " + TYPE_NAMES[type] +
                     ", size = " + length +
                     ", contents = " + value + ")";
    }

    return cachedText;
  }

  public final boolean equals(Object ob)
  {
    if(ob == null) {

      return false;
    }
    // Accepts any LongAttribute, not just this class, and compares their text forms.
    if(!(ob instanceof LongAttribute)) {

      return false;
    }
    if(this.toString().equals( ( (LongAttribute) ob).toString())) {

      return true;
    }

    return false;
  }
}

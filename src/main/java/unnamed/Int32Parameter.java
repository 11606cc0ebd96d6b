/*
 * Decodes a 6-byte signed 32-bit parameter: byte 0 is the basic type (4), byte 1 the parameter
 * name, and bytes 2 to 5 the value with the least significant byte first. The constructor parses
 * the value, then rejects a wrong basic type, name 0, a name outside the PARAM_TYPES table, or a
 * name whose expected type is not 4. toString builds a text once and caches it, and equals
 * compares those texts.
 */
package unnamed;

/**
 * Handles signed 32 bit integers
 *
 */

public final class Int32Parameter extends Parameter
{

  private int intValue;

  private String cachedString = null;

  public Int32Parameter(byte[] contents )
  {

    type = 4;
    length = 6;

    this.contents = new byte[length];
    // Input shorter than 6 bytes leaves the remaining bytes zero; input longer than 6 makes
    // arraycopy throw.
    System.arraycopy(contents, 0, this.contents, 0, contents.length);

    paramName = this.contents[1] < (byte) 0 ? 256 + (int) this.contents[1] : (int) this.contents[1];
    // toString of a negative byte sign-extends, for example -128 gives "ffffff80"; prefixing "0"
    // and keeping the last two characters yields "80", and 5 yields "05".
    String hex0 = "0" + Integer.toHexString(this.contents[2]);
    String hex1 = "0" + Integer.toHexString(this.contents[3]);
    String hex2 = "0" + Integer.toHexString(this.contents[4]);
    String hex3 = "0" + Integer.toHexString(this.contents[5]);

    // The bytes are joined in reverse order, so contents[5] becomes the most significant hex
    // digits.
    String hex = hex3.substring(hex3.length() - 2, hex3.length()) +
                 hex2.substring(hex2.length() - 2, hex2.length()) +
                 hex1.substring(hex1.length() - 2, hex1.length()) +
                 hex0.substring(hex0.length() - 2, hex0.length());
    long longValue = Long.parseLong(hex, 16);
    // Folds values above the signed range back, for example "ffffffff" parses to 4294967295 and
    // becomes -1.
    if(longValue > Integer.MAX_VALUE) {
      longValue = longValue - 4294967296L;
    }

    intValue = (int) longValue;

    int basic = this.contents[0] < (byte) 0 ? 256 + (int) this.contents[0] : (int) this.contents[0];
    if(basic != type) {

      throw new InvalidParamException("Wrong basic type: " + type + "!=" + basic);
    }

    if(paramName == 0) {

      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }
    try {

      // Names from 18 upward fall outside the table, and that is reported below as an illegal
      // name.
      if(PARAM_TYPES[paramName] != type) {

        throw new InvalidParamException("Wrong type: " + type + " used in connection with parameter name: " + paramName);
      }
    }
    catch(ArrayIndexOutOfBoundsException e) {
      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }

  }


   public final String toString()
  {
    if(cachedString == null) {

      cachedString = PARAM_NAMES[paramName] +
                     " (type = " + TYPE_NAMES[type] +
                     ", size = " + length +
                     ", contents = " + intValue + ")";
    }

    return cachedString;
  }


  public final boolean equals(Object ob)
  {
    if(ob == null) {

      return false;
    }
    if(!(ob instanceof Int32Parameter)) {

      return false;
    }
    // The compared text holds the name, type, length and value, so two parameters with the same
    // fields are equal.
    if(this.toString().equals( ( (Int32Parameter) ob).toString())) {

      return true;
    }

    return false;
  }

}

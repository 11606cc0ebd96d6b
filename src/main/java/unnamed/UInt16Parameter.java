/*
 * Encodes and decodes a 4-byte unsigned 16-bit parameter: byte 0 is the basic type (2), byte 1 the
 * parameter name, and bytes 2 and 3 the value with the low byte first. The value constructor
 * checks the range and writes the bytes. The bytes constructor reads them and rejects a wrong
 * basic type, name 0, a name outside the table, or a name whose expected type is not 2. toString
 * is built once and cached, and equals compares those texts.
 */
package unnamed;

/***
 * Handles 16 bit unsigned integers
 *
 */

public final class UInt16Parameter extends Parameter
{

  private int intValue;

  private String cachedString = null;

  public UInt16Parameter(int paramName , int value)
  {
    this.type = 2;
    this.length = 4;

    try {

      // Validation and encoding use parameter name 2, whose expected type in PARAM_TYPES is 2.
      if(PARAM_TYPES[2] != type) {

        throw new InvalidParamException("Wrong type: " + type + " used in connection with parameter name: " + 2);
      }
    }
    catch(ArrayIndexOutOfBoundsException e) {
      throw new InvalidParamException("Illegal parameter name:" + 2);
    }

    // Only values that fit in two unsigned bytes are accepted.
    if(value < 0 || value > 65535) {

      throw new InvalidParamException("Illegal range of contents");
    }

    this.contents = new byte[this.length];

    this.paramName = 2;
    this.intValue = value;

    contents[0] = (byte)this.type;
    contents[1] = (byte)this.paramName;

    int tmpVal = this.intValue;
    // Stored low byte first: 8080 gives 144 (0x90) in byte 2 and 31 (0x1F) in byte 3.
    contents[2] = (byte)(tmpVal % 256);
    tmpVal = tmpVal / 256;
    contents[3] = (byte)(tmpVal % 256);

  }

  public UInt16Parameter(byte[] contents)
  {
    type = 2;
    length = 4;

    this.contents = new byte[length];
    // Input shorter than 4 bytes leaves zeros; longer input makes arraycopy throw.
    System.arraycopy(contents, 0, this.contents, 0, contents.length);

    // Reads the byte as unsigned, so names from 0 to 255 are possible.
    paramName = this.contents[1] < (byte)0 ? 256 + (int)this.contents[1] : (int)this.contents[1];

    // Rebuilds the value from bytes read as unsigned: 0x90, 0x1F gives 144 + 31 * 256 = 8080.
    intValue = ((this.contents[2] < (byte)0 ? 256 + (int)this.contents[2] : (int)this.contents[2]) +
            ((this.contents[3] < (byte)0 ? 256 + (int)this.contents[3] : (int)this.contents[3])<<8));

    int basic = this.contents[0] < (byte) 0 ? 256 + (int) this.contents[0] : (int) this.contents[0];
    if(basic != type) {

      throw new InvalidParamException("Wrong basic type: " + type + "!=" + basic);
    }

    if(paramName == 0) {

      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }
    try {

      // Names from 18 upward fall outside the table and are reported as illegal below.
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
                     ", contents = " + this.intValue + ")";
    }

    return cachedString;
  }


  public final boolean equals(Object ob)
  {
    if(ob == null) {

      return false;
    }
    if(!(ob instanceof UInt16Parameter)) {

      return false;
    }

    // The compared text holds the name, type, length and value.
    if(this.toString().equals( ( (UInt16Parameter) ob).toString())) {

      return true;
    }

    return false;
  }

}

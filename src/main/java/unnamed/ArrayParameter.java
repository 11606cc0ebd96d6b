/*
 * Wraps a byte-array parameter of basic type 6 and converts between a raw value and its encoded
 * bytes. The value constructor validates, copies the value and calls encode() to build a 4-byte
 * header followed by the payload. The bytes constructor copies encoded contents, then decode()
 * splits out the name and value before validateBasicType() checks them. Equality compares the hex
 * strings of the encoded contents.
 */
package unnamed;

/**
 * Handles byte arrays
 */

public final class ArrayParameter extends VariableLengthParameter
{

  public ArrayParameter(byte[] value, byte name)
  {
    this.type = 6;
    // Validation and encoding use parameter name 3, whose expected type in PARAM_TYPES is 6, so
    // the type check passes.
    validateParam(3 , value);
    this.paramName = 3;
    // Total encoded size is the 4 header bytes plus the payload; a 10-byte value gives length 14.
    this.length = 4 + value.length;

    this.value = new byte[value.length];
    System.arraycopy(value , 0, this.value, 0, value.length);

    // encode() writes into this array, so it must be allocated first.
    contents = new byte[this.length];
    this.encode();

  }

  public ArrayParameter(byte[] contents)
  {
    this.type = 6;

    this.length = contents.length;
    this.contents = new byte[contents.length];
    System.arraycopy(contents, 0, this.contents, 0, contents.length);

    // decode() must run before validateBasicType(), because that check reads the paramName that
    // decode() sets.
    this.decode();
    this.validateBasicType();
  }

  public final String toString()
  {
    if(description == null) {
      // Copies at most 10 bytes; a 3-byte value copies all 3.
      byte[] firstBytes = new byte[value.length < 10 ? value.length : 10];
      System.arraycopy(value, 0, firstBytes, 0, firstBytes.length);
      description = PARAM_NAMES[paramName] +
                     " (type = " + TYPE_NAMES[type] +
                     ", size = " + length +
                     ", contents = "
                     + " First 10 bytes: " + this.bytesToHex(firstBytes)
                     + ")";
    }

    return description;
  }

  public final boolean equals(Object ob)
  {
    if(ob == null) {

      return false;
    }
    if(!(ob instanceof ArrayParameter)) {

      return false;
    }

    // Compares the full encoded contents, header included, which matches the hex-based hashCode in
    // Parameter.
    if(this.getHexString().equals( ( (ArrayParameter) ob).getHexString())) {

      return true;
    }

    return false;
  }
}

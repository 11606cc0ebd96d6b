/*
 * Base class for parameters with a payload of any length, encoded as type byte, name byte, a
 * 2-byte length with the low byte first, and then the payload. Subclasses building from a value
 * call validateParam, fill value and contents, then encode(). Subclasses building from bytes call
 * decode() to fill paramName and value, then validateBasicType().
 */
package unnamed;

/**
 * Common superclass handling variable-length attributes
 *
 */

public abstract class VariableLengthParameter extends Parameter
{

  /**
   * Payload without the 4-byte header.
   */
  protected byte[] value;

  /**
   * Cache for the subclass's toString text.
   */
  protected String description = null;

  public final byte[] getValue()
  {
    byte[] tmp = new byte[value.length];
    System.arraycopy(value, 0, tmp, 0, value.length);
    return tmp;
  }

  public final String getText()
  {
    // Decodes with the platform default charset.
    return new String(value);
  }

  /***
   * Validate the parameter name, type and contents
   * @param paramName Param name
   * @param array The supplied (undetermined) contents
   */
  protected final void validateParam(int paramName , byte[] array)
  {

    if(paramName == 0) {

      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }
    try {

      // Names outside the 18-entry table throw an index exception, which is reported below as an
      // illegal name.
      if(PARAM_TYPES[paramName] != type) {

        throw new InvalidParamException("Wrong type: " + TYPE_NAMES[type] + " used in connection with parameter name: " + PARAM_NAMES[paramName]);
      }
    } catch(ArrayIndexOutOfBoundsException e) {

      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }

    if(array == null) {

      throw new InvalidParamException("Illegal parameter contents - cannot be null");
    }
  }

  // Invoked while decoding the contents, to validate the basic/generic type
  protected final void validateBasicType()
  {
    // Reads the type byte as unsigned before comparing it.
    int basic = contents[0] < (byte) 0 ? 256 + (int) contents[0] : (int) contents[0];
    if(basic != type) {

      throw new InvalidParamException("Wrong basic type: " + TYPE_NAMES[type] + "!=" + basic);
    }

    if(paramName == 0) {

      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }
    try {

      if(PARAM_TYPES[paramName] != type) {

        throw new InvalidParamException("Wrong type: " + TYPE_NAMES[type] + " used in connection with parameter name: " + PARAM_NAMES[paramName]);
      }
    }
    catch(ArrayIndexOutOfBoundsException e) {
      throw new InvalidParamException("Illegal parameter name:" + paramName);
    }
  }

  /***
   * Encode the component parts into a byte stream
   */
  protected final void encode()
  {

    contents[0] = (byte) type;
    contents[1] = (byte) paramName;
    int len = value.length;
    // The length is stored low byte first: 300 gives 44 and 1. A length above 65535 loses its
    // higher bits in the header.
    contents[2] = (byte) (len % 256);
    len = len / 256;
    contents[3] = (byte) (len % 256);

    System.arraycopy(value, 0, contents, 4, value.length);

  }

  protected final void decode()
  {

    paramName = contents[1] < (byte) 0 ? 256 + (int) contents[1] : (int) contents[1];

    // The header length must equal the bytes after the header; 14-byte contents need a header
    // value of 10, otherwise decoding fails before value is set.
    if( (contents[2] < (byte) 0 ? 256 + (int) contents[2] : (int) contents[2]) +
        ( (contents[3] < (byte) 0 ? 256 + (int) contents[3] : (int) contents[3]) << 8) != contents.length - 4) {
      throw new InvalidParamException("Contents length and supplied byte array length inconsistent");
    }
    value = new byte[contents.length - 4];
    System.arraycopy(contents, 4, value, 0, value.length);
  }


}

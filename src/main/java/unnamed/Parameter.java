/*
 * Base class for the encoded parameters: it holds the raw contents, the parameter name and the
 * total length, together with lookup tables indexed by basic type code or by parameter name.
 * Subclasses fill these fields in their constructors and check their basic type against
 * PARAM_TYPES. The class offers a defensive copy of the contents, a hex rendering that is cached
 * on first use, and a hashCode taken from that hex text.
 */
package unnamed;

/**
 * Common superclass of the parameters
 *
 */

public abstract class Parameter
{


  /**
   * Basic type code, used as an index into TYPE_NAMES.
   */
  int type;

  public static final String[] TYPE_NAMES = {"UNKNOWN_BASIC_TYPE",
                                             "UI8",
                                             "UI16",
                                             "UI32",
                                             "SI32",
                                             "BOOL",
                                             "ARRAY",
                                             "HEX_SEQ",
                                             "TEXT",
                                             "SHORT_UUIDS",
                                             "IP_ADDR",
                                             "SECRET",
                                             "NPT_LIST",
                                             "MCA_LIST",
                                             "SI8"
                                            };


  // expected basic type for each parameter name
  public static final int[] PARAM_TYPES = {0xFF,
                                           8,
                                           2,
                                           6,
                                           8,
                                           8,
                                           6,
                                           1,
                                           8,
                                           8,
                                           3,
                                           8,
                                           8,
                                           1,
                                           3,
                                           8,
                                           8,
                                           1
                                           };


  /**
   * Indexed by parameter name in parallel with PARAM_TYPES, both with 18 entries; index 0 is a
   * placeholder that subclasses reject.
   */
  public static final String[] PARAM_NAMES = {"UNKNOWN_PARAM_NAME",
                                              "TCP_HOST",
                                              "TCP_PORT",
                                              "TCP_DATA",
                                              "INFO_MESSAGE",
                                              "SOCKET_ID",
                                              "SPP_DATA",
                                              "CAUSE",
                                              "MIME_TYPE",
                                              "OBJECT_NAME",
                                              "TIMESTAMP",
                                              "ZONE_NAME",
                                              "BLIPNODE_ID",
                                              "INTERACTION_MODE",
                                              "SEQUENCE_NUMBER",
                                              "VERSION_STRING",
                                              "UUID",
                                              "MESSAGE_TYPE"
                                              };

  /**
   * Full encoded form: byte 0 is the basic type, byte 1 the parameter name, and the bytes after
   * that depend on the subclass.
   */
  protected byte[] contents;
  protected int paramName;
  /**
   * Total encoded size in bytes, header included.
   */
  protected int length;

  /**
   * Computed on the first getHexString call; getContents hands out a copy, so outside callers
   * cannot change contents under the cache.
   */
  private String hexCache = null;

  public final int getParamName()
  {

    return this.paramName;
  }


  public final byte[] getContents()
  {

    // Returns a copy, so callers cannot modify the stored bytes.
    byte[] tmp = new byte[contents.length];
    System.arraycopy(contents , 0, tmp, 0, contents.length);
    return tmp;
  }


  public final int getLength()
  {

    return this.length;
  }



  public final String getHexString()
  {
    if(hexCache == null) {
      hexCache = bytesToHex(contents);
    }
    return hexCache;
  }


  /**
   * Renders bytes as two-digit lowercase hex in brackets separated by "; ", for example "[0a; ff;
   * 03]".
   */
  protected String bytesToHex(byte[] bytes)
  {

    if(bytes.length == 0) {

      return "[]";
    }

    String hex = "[";
    String tmp = "";

    for(int i = 0; i < (bytes.length - 1); i++) {
      // The "0" prefix plus the last two characters gives two digits for small values and drops
      // the sign extension from negative bytes.
      tmp = "0" + Integer.toHexString(bytes[i]);
      hex += tmp.substring(tmp.length() - 2) + "; ";
    }

    // The last byte is handled outside the loop so it gets no trailing separator.
    tmp = "0" + Integer.toHexString(bytes[bytes.length - 1]);


    return hex + tmp.substring(tmp.length() - 2) + "]";
  }


  public abstract boolean equals(Object ob);


  public int hashCode()
  {
    // The hash comes from the encoded bytes, so parameters with identical contents hash the same.
    return this.getHexString().hashCode();
  }
}

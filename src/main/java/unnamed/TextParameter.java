package unnamed;

/**
 * Handles text (type 8, TEXT): the socket id, zone name and blipnode id.
 */
public final class TextParameter extends VariableLengthParameter
{

  public TextParameter(byte[] contents)
  {
    this.type = 8;

    this.length = contents.length;
    // The bytes are copied, so the caller may change its array afterwards.
    this.contents = new byte[contents.length];
    System.arraycopy(contents, 0, this.contents, 0, contents.length);

    // decode sets the name that validateBasicType checks.
    this.decode();
    this.validateBasicType();
  }

  public final boolean equals(Object ob)
  {
    // Anything that is not a TextParameter, null included, is never equal.
    if(!(ob instanceof TextParameter)) {

      return false;
    }

    return this.getHexString().equals( ( (TextParameter) ob).getHexString());
  }
}

/*
 * Parse error raised for parameters; the constructor that takes a cause folds the cause's message
 * into its own text instead of chaining it.
 */
package unnamed;

public final class ParameterException
    extends ParseException
{

  public ParameterException()
  {
    super();
  }

  public ParameterException(String message)
  {
    super(message);
  }
  public ParameterException(String message, Throwable cause)
  {
    // A null cause throws NullPointerException here.
    super(message + ": " + cause.getMessage());
  }

}

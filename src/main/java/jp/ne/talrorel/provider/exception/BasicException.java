/*
 * Unchecked exception that carries a message, a caught exception, or both, so callers need not
 * declare the failures.
 */
package jp.ne.talrorel.provider.exception;

public class BasicException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public BasicException(String message)
  {
    super(message);
  }

  public BasicException(Exception e)
  {
    super(e);
  }

  public BasicException(String message, Exception e)
  {
    super(message, e);
  }
}

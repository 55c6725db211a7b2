package jp.ne.talrorel.provider.exception;

/**
 * Unchecked failure of the JSONXML classes: malformed XML or JSON text, a missing key or a value
 * of the wrong type.
 */
public class JSONException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public JSONException(Exception e)
  {
    super(e);
  }
}

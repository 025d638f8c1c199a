/*
 * Checked exception that passes its message, and optionally a cause, straight to Exception.
 */
package kr.brarolia.base.filter.cors;

@SuppressWarnings("serial")
public class CORSConfigurationException extends Exception
{
    public CORSConfigurationException(String message)
    {
        super(message);
    }

    public CORSConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

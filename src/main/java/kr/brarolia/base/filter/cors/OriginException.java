/*
 * Checked exception that passes only a message to Exception.
 */
package kr.brarolia.base.filter.cors;

@SuppressWarnings("serial")
public class OriginException extends Exception
{
    public OriginException(String message)
    {
        super(message);
    }
}

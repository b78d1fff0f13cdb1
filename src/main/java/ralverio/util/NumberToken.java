/*
 * A token that keeps a numeric literal as its digit text, as read for sequence and string bounds.
 */
package ralverio.util;

public class NumberToken
extends Token
{

    private String m_digits;

    public NumberToken(SourcePosition where, int flags, String digits)
    {
        super(where, flags);
        m_digits = digits;
    }

    public String getDigits()
    {
        return m_digits;
    }
}

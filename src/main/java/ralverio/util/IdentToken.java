/*
 * A token that holds the text of an identifier read from the source.
 */
package ralverio.util;

public class IdentToken
extends Token
{

    private String m_text;

    public IdentToken(SourcePosition where, int flags, String text)
    {
        super(where, flags);
        m_text = text;
    }

    public String getText()
    {
        return m_text;
    }
}

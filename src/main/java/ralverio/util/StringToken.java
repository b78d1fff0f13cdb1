package ralverio.util;

/**
 * A string or character constant; the text is what stands between the separators, escapes kept.
 */
public class StringToken
extends Token
{

    private char m_separator;
    private String m_text;

    public StringToken(SourcePosition where, int flags, char separator, String text)
    {
        super(where, flags);
        m_separator = separator;
        m_text = text;
    }

    public char getSeparator()
    {
        return m_separator;
    }

    public String getText()
    {
        return m_text;
    }
}

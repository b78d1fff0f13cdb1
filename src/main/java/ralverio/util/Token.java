package ralverio.util;

/**
 * A token at its source position; the flags say what preceded it: 1 whitespace or a comment, 2 a
 * line break, 4 nothing (the first token of the text), and 8 marks the end of the input.
 */
public class Token
{

    private SourcePosition m_where;
    private int m_flags;

    public Token(SourcePosition where, int flags)
    {
        m_where = where;
        m_flags = flags;
    }

    public SourcePosition getPosition()
    {
        return m_where;
    }

    public int getFlags()
    {
        return m_flags;
    }

    public boolean isEof()
    {
        return (m_flags & 8) != 0;
    }

    public boolean isLineStart()
    {
        return (m_flags & 6) != 0;
    }

    public boolean hasSpaceBefore()
    {
        return (m_flags & 3) != 0;
    }
}

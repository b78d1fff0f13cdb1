/*
 * Limits a text source to one line: a token that begins a new line, or the end of file, is pushed
 * back to the wrapped source and an EofToken at its position is returned in its place.
 */
package ralverio.util;

public class LineEndFilter
implements TextSource
{

    private boolean m_emitted;
    private TextSource m_source;

    public LineEndFilter(TextSource source)
    {
        m_source = source;
    }

    public Token nextToken()
    throws TxtReadException
    {
        Token rc = m_source.nextToken();
        if(rc.isEof() || rc.isLineStart())
        {
            m_source.pushBack();
            // A second read of that end throws; pushBack clears the flag so the end can be read
            // once more.
            if(m_emitted)
                throw new TxtReadException(rc.getPosition(), "Cannot read after end of line");
            m_emitted = true;
            return new EofToken(rc.getPosition(), rc.getFlags());
        } else
        {
            return rc;
        }
    }

    public void pushBack()
    throws TxtReadException
    {
        m_source.pushBack();
        m_emitted = false;
    }

    public SourcePosition currentPosition()
    {
        return m_source.currentPosition();
    }
}

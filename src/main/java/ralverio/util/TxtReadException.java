/*
 * Exception tied to a source position chain, its message prefixed with that chain. When the next
 * chained exception is also a TxtReadException, only the links before the first one both chains
 * share are printed, and none if this position itself is shared.
 */
package ralverio.util;

public class TxtReadException
extends ChainException
{

    private SourcePosition m_where;

    public TxtReadException(String file, int line, String message)
    {
        super(message);
        m_where = new SourcePosition(file, line);
    }

    public TxtReadException(String file, String message)
    {
        super(message);
        m_where = new SourcePosition(file);
    }

    public TxtReadException(SourcePosition where, String message)
    {
        super(message);
        m_where = where;
    }

    public String getMessage()
    {
        if(m_where == null)
            return super.getMessage();
        if(getNext() == null || !(getNext() instanceof TxtReadException))
            return (new StringBuffer()).append(m_where.toString()).append(": ").append(super.getMessage()).toString();
        TxtReadException e = (TxtReadException)getNext();
        SourcePosition myPos;
        // Example: for a:5 inside b:2 and a next error at c:9 inside b:2, the walk stops at b:2,
        // so the message starts with just a:5.
        for(myPos = m_where; myPos != null; myPos = myPos.getParent())
        {
            SourcePosition nextPos;
            for(nextPos = e.m_where; nextPos != null; nextPos = nextPos.getParent())
                if(myPos.equals(nextPos))
                    break;

            if(nextPos != null)
                break;
        }

        if(m_where == myPos)
        {
            return super.getMessage();
        } else
        {
            StringBuffer rc = new StringBuffer();
            m_where.appendChain(rc, myPos);
            rc.append(": ");
            rc.append(super.getMessage());
            return rc.toString();
        }
    }
}

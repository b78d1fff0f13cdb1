/*
 * Exception that can link further exceptions into a singly linked chain; appendToChain walks to
 * the last link and attaches the given tail there.
 */
package ralverio.util;

public class ChainException
extends Exception
{

    private ChainException m_next;

    public ChainException(String message)
    {
        super(message);
    }

    public ChainException getNext()
    {
        return m_next;
    }

    public synchronized void appendToChain(ChainException tail)
    {
        ChainException last = this;
        for(; last.m_next != null; last = last.m_next);
        last.m_next = tail;
    }

}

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

    /**
     * Links tail after the last exception already in the chain, so earlier entries keep their
     * order.
     */
    public synchronized void appendToChain(ChainException tail)
    {
        ChainException ie = this;
        for(; ie.m_next != null; ie = ie.m_next);
        ie.m_next = tail;
    }

}

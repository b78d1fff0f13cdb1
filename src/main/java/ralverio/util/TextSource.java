package ralverio.util;

public interface TextSource
{

    public abstract Token nextToken()
    throws TxtReadException;

    /**
     * Gives back the token last read, so the next nextToken returns it again.
     */
    public abstract void pushBack()
    throws TxtReadException;

    public abstract SourcePosition currentPosition();
}

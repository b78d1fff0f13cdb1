package ralverio.util;

import java.util.Stack;

/**
 * Hands out the tokens given back to it, last in first out, before it reads the source again.
 */
public class ParseContext
{

    /**
     * The last token handed out.
     */
    public Token currentToken;
    private Stack m_pushedBack;

    public ParseContext()
    {
        m_pushedBack = new Stack();
    }

    public Token nextToken(TextSource src)
    throws TxtReadException
    {
        if(m_pushedBack.isEmpty())
            currentToken = src.nextToken();
        else
            currentToken = (Token)m_pushedBack.pop();
        return currentToken;
    }

    public void pushBack(Token token)
    {
        m_pushedBack.push(token);
    }
}

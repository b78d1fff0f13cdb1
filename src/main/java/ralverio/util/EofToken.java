/*
 * Token that marks the end of input; both constructors add flag 8 to the given flags, and only the
 * three-argument form keeps a text source for getSource, which is otherwise null.
 */
package ralverio.util;

public class EofToken
extends Token
{

    private TextSource m_file;

    public EofToken(SourcePosition where, int flags)
    {
        super(where, flags | 8);
    }

    public EofToken(SourcePosition where, int flags, TextSource file)
    {
        super(where, flags | 8);
        m_file = file;
    }

    public boolean equals(Object pattern)
    {
        return (super.equals(pattern) && (pattern instanceof EofToken));
    }

    public String toString()
    {
        return (new StringBuffer()).append(super.toString()).append("<EOF>").toString();
    }

    public TextSource getSource()
    {
        return m_file;
    }
}

/*
 * Token holding one character; the tokenizer builds it for any character that starts no
 * identifier, number, quoted constant or end of file.
 */
package ralverio.util;

public class CharToken
extends Token
{

    private char m_character;

    public CharToken(SourcePosition where, int flags, char character)
    {
        super(where, flags);
        m_character = character;
    }

    public boolean equals(Object pattern)
    {
        if(!super.equals(pattern))
            return false;
        if(!(pattern instanceof CharToken))
            return false;
        // Equal only when the base Token comparison passes and both tokens hold the same
        // character.
        return ((CharToken)pattern).m_character == m_character;
    }

    public String toString()
    {
        return (new StringBuffer()).append(super.toString()).append(m_character).toString();
    }

    public char getCharacter()
    {
        return m_character;
    }
}

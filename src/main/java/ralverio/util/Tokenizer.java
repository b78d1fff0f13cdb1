/*
 * Splits text from a file or an in-memory string into tokens: identifiers, runs of decimal digits,
 * quoted strings or characters, single characters and end of file. Characters come from a buffer
 * that fillBuffer refills from the reader, keeping a few already read characters in front so
 * unreadChar can still step back over them. readLogicalChar joins backslash and line break
 * continuations, and nextToken skips whitespace, comments and line breaks before each token while
 * counting lines. Positions carry the inclusion point as parent, and one returned token can be
 * pushed back to be returned again by the next nextToken call.
 */
package ralverio.util;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class Tokenizer
implements TextSource
{

    private String m_fileName;
    private Reader m_reader;
    private TextSource m_owner;
    private SourcePosition m_inclusionPoint;
    /**
     * Slots in front of the read area that keep characters from before a refill so they can still
     * be unread: 4 for files, 0 for a string.
     */
    private int m_headroom;
    private int m_bufferSize;
    private char m_buffer[];
    private int m_bufferPos;
    /**
     * Lowest buffer index unreadChar may step back to.
     */
    private int m_markPos;
    private int m_bufferLimit;
    /**
     * Characters taken from the source so far; with the buffer offsets it gives the absolute index
     * of the next character.
     */
    private int m_totalRead;
    private boolean m_reading;
    private int m_line;
    /**
     * Absolute index where the current line starts; the column is the distance from it.
     */
    private int m_lineStart;
    /**
     * Flags gathered for the next token; 4 marks the first token of the input, and the bits are
     * cleared once a token is built.
     */
    private int m_tokenFlags;
    private Token m_last;
    private Token m_pushBack;
    /**
     * First line break found inside a quoted constant; it is thrown, with the
     * unterminated-constant error chained after it, only when a constant is left open.
     */
    private TxtReadException m_stringWarning;

    public Tokenizer(String fileName, String text)
    throws TxtReadException
    {
        m_fileName = fileName;
        if(text == null)
            throw new TxtReadException(m_fileName, "File not found");
        m_reading = false;
        m_headroom = 0;
        // The whole text is the buffer and is never refilled, so with no headroom unreadChar can
        // go back as far as index 0.
        m_buffer = text.toCharArray();
        m_bufferSize = m_buffer.length;
        m_totalRead = m_bufferSize;
        m_markPos = 0;
        m_bufferLimit = m_bufferSize;
        m_bufferPos = 0;
        m_line = 1;
        m_tokenFlags = 4;
    }

    public Tokenizer(String fileName)
    throws TxtReadException
    {
        open(fileName);
    }

    public Tokenizer(String fileName, SourcePosition inclusionPoint, TextSource owner)
    throws TxtReadException
    {
        m_owner = owner;
        m_inclusionPoint = inclusionPoint;
        open(fileName);
    }

    private void open(String fileName)
    throws TxtReadException
    {
        m_fileName = fileName;
        try
        {
            m_reader = new FileReader(fileName);
        }
        catch(FileNotFoundException e)
        {
            // The inclusion point becomes the parent, so the error also names where this file was
            // included from.
            throw new TxtReadException(new SourcePosition(m_fileName, m_inclusionPoint), "File not found");
        }
        m_reading = true;
        m_totalRead = 0;
        m_headroom = 4;
        m_bufferSize = 8192;
        m_buffer = new char[m_headroom + m_bufferSize];
        m_markPos = m_headroom;
        m_bufferLimit = m_markPos;
        m_bufferPos = m_bufferLimit;
        m_line = 1;
        m_tokenFlags = 4;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    /**
     * Absolute index of the next character to read. Example: 100 characters read with headroom 4
     * give limit 104, so buffer position 104 is index 100.
     */
    public int getCharIndex()
    {
        return m_totalRead + m_bufferPos - m_bufferLimit;
    }

    private boolean fillBuffer()
    throws TxtReadException
    {
        if(!m_reading)
            return false;
        if(m_bufferPos < m_bufferLimit)
            return true;
        // After a fill, up to headroom characters ending at the limit are copied just below the
        // headroom and markPos is set to the first of them. Example: after 8192 characters with
        // headroom 4, indices 8192 to 8195 move to 0 to 3 and markPos becomes 0.
        if(m_bufferLimit > m_headroom)
        {
            m_bufferPos = m_markPos;
            m_markPos = m_headroom - (m_bufferLimit - m_markPos);
            if(m_markPos < 0)
            {
                m_markPos = 0;
                m_bufferPos = m_bufferLimit - m_headroom;
            }
            for(int pos = m_markPos; pos < m_headroom; pos++)
                m_buffer[pos] = m_buffer[m_bufferPos++];

        }
        // New characters always land right after the headroom.
        m_bufferPos = m_bufferLimit = m_headroom;
        try
        {
            int charsRead = m_reader.read(m_buffer, m_headroom, m_bufferSize);
            if(charsRead > 0)
            {
                m_bufferLimit += charsRead;
                m_totalRead += charsRead;
            } else
            {
                // A read of zero or fewer characters is taken as end of input; the reader is
                // closed and later calls return false at once.
                m_reading = false;
                m_reader.close();
            }
        }
        catch(IOException e)
        {
            try
            {
                m_reader.close();
            }
            catch(IOException closeError) { }
            throw new TxtReadException(new SourcePosition(m_fileName, m_inclusionPoint), (new StringBuffer()).append("IO Exception, ").append(e.getMessage()).toString());
        }
        return m_reading;
    }

    public int readChar()
    throws TxtReadException
    {
        // At the end -1 is returned once and the position moves one past the limit, so unreadChar
        // can put the end back; reading again past it throws.
        if(m_bufferPos >= m_bufferLimit && !fillBuffer())
        {
            if(m_bufferPos > m_bufferLimit)
                throw new TxtReadException(new SourcePosition(m_fileName, m_inclusionPoint), "Cannot read after end of file");
            m_bufferPos++;
            return -1;
        } else
        {
            return m_buffer[m_bufferPos++];
        }
    }

    public void unreadChar()
    throws TxtReadException
    {
        // Only characters at or after markPos can be unread: the whole text of a string source, or
        // for a file the up to 4 kept characters plus the current fill.
        if(m_bufferPos <= m_markPos)
        {
            throw new TxtReadException(new SourcePosition(m_fileName, m_inclusionPoint), "unreadChar: prevbuf overflow");
        } else
        {
            m_bufferPos--;
        }
    }

    public int getLine()
    {
        return m_line;
    }

    public int getColumn()
    {
        // Counted from the character after the line break, so just after reading a line's first
        // character the column is 1.
        return (m_totalRead + m_bufferPos - m_bufferLimit) - m_lineStart;
    }

    public SourcePosition currentPosition()
    {
        return new SourcePosition(m_fileName, m_line, getColumn(), m_inclusionPoint);
    }

    /**
     * Space, tab, vertical tab and form feed count; line breaks do not, since callers handle them
     * to count lines.
     */
    public static boolean isWhitespace(int i)
    {
        if(i < 0 || i > 32)
        {
            return false;
        } else
        {
            return i == 32 || i == 9 || i == 11 || i == 12;
        }
    }

    public static boolean isNewline(int i)
    {
        return (i == '\n' || i == '\r');
    }

    /**
     * Counts a line if ch is a line break; CR LF counts once, and after a lone CR the character
     * that follows is put back.
     */
    public boolean handleNewline(int ch)
    throws TxtReadException
    {
        if(ch == '\n')
        {
            m_line++;
            m_lineStart = getCharIndex();
            return true;
        }
        if(ch == '\r')
        {
            int next = readChar();
            if(next != '\n')
                unreadChar();
            m_line++;
            m_lineStart = getCharIndex();
            return true;
        } else
        {
            return false;
        }
    }

    public int readLogicalChar()
    throws TxtReadException
    {
        int ch;
        // a backslash directly followed by a line break continues the line
        while((ch = readChar()) == '\\')
        {
            // Not a line break: the character after the backslash is put back and the backslash
            // itself is returned. Example: backslash, line break, then b returns b with the line
            // count one higher.
            if(!handleNewline(readChar()))
            {
                unreadChar();
                break;
            }
        }

        return ch;
    }

    public void unreadLast()
    throws TxtReadException
    {
        unreadChar();
    }

    public boolean skipComment(int ch)
    throws TxtReadException
    {
        if(ch != '/')
            return false;
        int ch2 = readLogicalChar();
        if(ch2 == '/')
        {
            do
            {
                ch = readLogicalChar();
                if(!isNewline(ch) && ch != -1)
                    continue;
                // The line break or end is put back so nextToken sees it, counts the line and sets
                // the line break flag.
                unreadLast();
                break;
            } while(true);
            return true;
        }
        if(ch2 == '*')
        {
            // Kept so an unterminated comment is reported at the line where it opened.
            int startLine = m_line;
            ch = readLogicalChar();
            do
            {
                if(ch == -1)
                    throw new TxtReadException(new SourcePosition(m_fileName, startLine, m_inclusionPoint), "Unterminated Comment");
                // Line breaks inside are counted; a star not followed by a slash leaves the next
                // character to be checked again, so a run of stars before the slash still closes
                // the comment.
                if(!handleNewline(ch) && ch == '*')
                {
                    ch = readLogicalChar();
                    if(ch == '/')
                        return true;
                } else
                {
                    ch = readLogicalChar();
                }
            } while(true);
        } else
        {
            // Not a comment: the second character is put back and the slash stays with the caller
            // as an ordinary character.
            unreadLast();
            return false;
        }
    }

    public void setPosition(int line, String fileName)
    {
        int delta = line - m_line;
        m_line = line;
        if(fileName != null)
            m_fileName = fileName;
        if(m_pushBack != null)
        {
            SourcePosition pos = m_pushBack.getPosition();
            pos.relocate(pos.getLine() + delta, fileName);
        }
    }

    public Token nextToken()
    throws TxtReadException
    {
        // A held token is returned as it was, its flags untouched.
        if(m_pushBack != null)
        {
            m_last = m_pushBack;
            m_pushBack = null;
            m_tokenFlags = 0;
            return m_last;
        }
        int ch = readLogicalChar();
        // flag 1: preceded by whitespace or comments, flag 2: preceded by a line break
        do
        {
            // Example: two spaces, a line comment, a line break, then foo give foo both the
            // whitespace and the line break flags.
            if(isWhitespace(ch) || skipComment(ch))
            {
                do
                    ch = readLogicalChar();
                while(isWhitespace(ch) || skipComment(ch));
                m_tokenFlags |= 1;
            }
            if(!handleNewline(ch))
                break;
            m_tokenFlags |= 2;
            ch = readLogicalChar();
        } while(true);
        // Taken after the token's first character was read, so without continuations the column is
        // that character's 1-based column.
        SourcePosition position = currentPosition();
        if(ch == -1)
        {
            m_last = new EofToken(position, m_tokenFlags, m_owner);
            m_tokenFlags = 0;
            return m_last;
        }
        if(Character.isJavaIdentifierStart((char)ch))
        {
            StringBuffer sb = new StringBuffer();
            do
            {
                sb.append((char)ch);
                ch = readLogicalChar();
            } while(ch != -1 && (Character.isJavaIdentifierStart((char)ch) || ch >= '0' && ch <= '9'));
            unreadLast();
            m_last = new IdentToken(position, m_tokenFlags, sb.toString());
            m_tokenFlags = 0;
            return m_last;
        }
        if(ch == '"' || ch == '\'')
        {
            char sep = (char)ch;
            StringBuffer sb;
            // The quotes are not kept; the loop's update step appends each character, including
            // the one read after a backslash, so an escaped quote does not end the constant and
            // escapes stay as written.
            for(sb = new StringBuffer(); (ch = readLogicalChar()) != -1 && ch != sep; sb.append((char)ch))
            {
                if(isNewline(ch))
                {
                    if(m_stringWarning == null)
                        m_stringWarning = new TxtReadException(position, "Warning: String or character constant with line break");
                    // CR LF is kept as both characters and counted as one line; a lone CR is kept
                    // and the next character put back.
                    if(ch == '\r')
                    {
                        int next = readLogicalChar();
                        if(next != '\n')
                        {
                            unreadLast();
                        } else
                        {
                            sb.append((char)ch);
                            ch = '\n';
                        }
                    }
                    m_line++;
                    m_lineStart = getCharIndex();
                    continue;
                }
                if(ch != '\\')
                    continue;
                sb.append((char)ch);
                ch = readLogicalChar();
                if(ch == -1)
                {
                    TxtReadException e = new TxtReadException(position, "Unterminated string or character constant");
                    // With an earlier line break warning, the warning is thrown with this error
                    // chained after it.
                    if(m_stringWarning != null)
                    {
                        m_stringWarning.appendToChain(e);
                        throw m_stringWarning;
                    } else
                    {
                        throw e;
                    }
                }
            }

            // Reached only when input ended before the closing quote.
            if(ch != sep)
            {
                TxtReadException e = new TxtReadException(position, "Unterminated string or character constant");
                if(m_stringWarning != null)
                {
                    m_stringWarning.appendToChain(e);
                    throw m_stringWarning;
                } else
                {
                    throw e;
                }
            }
            // The token also gets the quote character that delimited it.
            m_last = new StringToken(position, m_tokenFlags, sep, sb.toString());
            m_tokenFlags = 0;
            return m_last;
        }
        if(ch >= '0' && ch <= '9')
        {
            StringBuffer sb = new StringBuffer();
            do
            {
                sb.append((char)ch);
                ch = readLogicalChar();
            } while(ch != -1 && ch >= '0' && ch <= '9');
            unreadLast();
            m_last = new NumberToken(position, m_tokenFlags, sb.toString());
            m_tokenFlags = 0;
            return m_last;
        } else
        {
            // Any other character becomes a one-character token.
            m_last = new CharToken(position, m_tokenFlags, (char)ch);
            m_tokenFlags = 0;
            return m_last;
        }
    }

    public void pushBack()
    throws TxtReadException
    {
        // Only the last token returned can be pushed back; a second call with no nextToken between
        // finds m_last null and throws.
        if(m_last == null)
            throw new TxtReadException(currentPosition(), "Missing Token to unread");
        m_pushBack = m_last;
        m_last = null;
    }
}

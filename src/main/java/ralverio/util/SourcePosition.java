/*
 * Holds a file name, line and column plus an optional parent position, so positions form a chain
 * through their parents. Constructors without a line or column use 0 and -1, which printing leaves
 * out. toString prints the whole chain, outermost parent first, links separated by a comma and
 * line break, while describe prints only this link. clone copies the parent chain deeply, and
 * equals compares the whole chain.
 */
package ralverio.util;

public class SourcePosition
implements Cloneable
{

    private String m_fileName;
    private int m_line;
    private int m_column;
    private SourcePosition m_parent;

    public SourcePosition(String fileName)
    {
        this(fileName, 0, -1, null);
    }

    public SourcePosition(String fileName, SourcePosition parent)
    {
        this(fileName, 0, -1, parent);
    }

    public SourcePosition(String fileName, int line)
    {
        this(fileName, line, -1, null);
    }

    public SourcePosition(String fileName, int line, SourcePosition parent)
    {
        this(fileName, line, -1, parent);
    }

    public SourcePosition(String fileName, int line, int column)
    {
        this(fileName, line, column, null);
    }

    public SourcePosition(String fileName, int line, int column, SourcePosition parent)
    {
        m_fileName = fileName;
        m_line = line;
        m_column = column;
        m_parent = parent;
        // Only a direct self-reference is rejected here; a longer loop through parents is not
        // looked for.
        if(m_parent == this)
            throw new InternalError();
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public int getLine()
    {
        return m_line;
    }

    public int getColumn()
    {
        return m_column;
    }

    public void relocate(int newline, String newFileName)
    {
        // The column is left as it was, and a null file name keeps the current name.
        m_line = newline;
        if(newFileName != null)
            m_fileName = newFileName;
    }

    public void setParent(SourcePosition parent)
    {
        m_parent = parent;
    }

    public void appendParent(SourcePosition parent)
    {
        // Unlike setParent, which replaces the direct parent, this attaches parent at the end of
        // the existing chain.
        if(parent == this)
            throw new InternalError();
        SourcePosition last = this;
        for(; last.m_parent != null; last = last.m_parent);
        last.m_parent = parent;
    }

    public SourcePosition getParent()
    {
        return m_parent;
    }

    public Object clone()
    {
        SourcePosition rc;
        try
        {
            rc = (SourcePosition)super.clone();
            // Parents are cloned recursively, so relocating a link in the copy leaves the original
            // chain unchanged.
            if(m_parent != null)
                rc.m_parent = (SourcePosition)m_parent.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError();
        }
        return rc;
    }

    private void appendSelf(StringBuffer rc)
    {
        rc.append(m_fileName);
        if(m_line == 0)
            return;
        rc.append(":");
        rc.append(m_line);
        if(m_column == -1)
            return;
        rc.append("(");
        rc.append(m_column);
        rc.append(")");
    }

    public void appendChain(StringBuffer rc, SourcePosition exclude)
    {
        // Parents print first through recursion; stopping at exclude lets a caller leave out a
        // tail of the chain it shares with another position.
        if(m_parent != null && m_parent != exclude)
        {
            m_parent.appendChain(rc, exclude);
            rc.append(",\n");
        }
        appendSelf(rc);
    }

    public String describe()
    {
        StringBuffer rc = new StringBuffer();
        appendSelf(rc);
        return rc.toString();
    }

    public boolean equals(Object pattern)
    {
        // The very same instance is equal at once; any other is compared field by field.
        if(super.equals(pattern))
            return true;
        if(!(pattern instanceof SourcePosition))
        {
            return false;
        } else
        {
            SourcePosition mypattern = (SourcePosition)pattern;
            // Parents must be equal recursively, or both be absent.
            if(m_parent != null)
            {
                if(!m_parent.equals(mypattern.m_parent))
                    return false;
            } else
            if(mypattern.m_parent != null)
                return false;
            return mypattern.m_line == m_line && mypattern.m_column == m_column && m_fileName.equals(mypattern.m_fileName);
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        appendChain(sb, null);
        return sb.toString();
    }
}

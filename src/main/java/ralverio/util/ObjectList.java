/*
 * Growable object array: add enlarges the backing array when full, and toArray trims it to the
 * current size and returns that backing array itself.
 */
package ralverio.util;

public class ObjectList
{

    private Object m_elements[];
    private int m_size;

    public ObjectList()
    {
        m_elements = new Object[16];
    }

    public int size()
    {
        return m_size;
    }

    public void add(Object element)
    {
        if(m_size >= m_elements.length)
        {
            Object oldElements[] = m_elements;
            // Example: 16 full slots grow to 2*(16+2)=36; the +2 stops an empty array trimmed by
            // toArray from staying at length 0.
            m_elements = new Object[2 * (m_size + 2)];
            System.arraycopy(oldElements, 0, m_elements, 0, m_size);
        }
        m_elements[m_size++] = element;
    }

    public void copyTo(Object target[])
    {
        System.arraycopy(m_elements, 0, target, 0, m_size);
    }

    public Object[] toArray()
    {
        if(m_size < m_elements.length)
        {
            Object oldElements[] = m_elements;
            m_elements = new Object[m_size];
            System.arraycopy(oldElements, 0, m_elements, 0, m_size);
        }
        return m_elements;
    }
}

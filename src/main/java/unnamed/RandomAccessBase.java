/*
 * Abstract RandomAccess and ListContract base; its constructor passes false to j.
 */
package unnamed;

import dramerex.j;

import java.util.RandomAccess;

public abstract class RandomAccessBase extends j implements RandomAccess, ListContract
{
    protected RandomAccessBase()
    {
        super(false);
    }
}

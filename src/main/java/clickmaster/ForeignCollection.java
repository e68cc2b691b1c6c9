package clickmaster;

import com.jalnelor.hc.MasterCollection;
import com.jalnelor.hc.PDCode;
import com.jalnelor.hc.RandomAccessor;

import java.io.FileNotFoundException;

/**
 * This is the same as the regular collection file access, but this can 
 * be used to access an external collect.cld file.
 */
public class ForeignCollection extends MasterCollection
{
    String foreignPath;
    
    /**
     * Opens the file through RandomAccessor, passing a mode string derived from the read flag.
     */
    private class ForeignAccessor extends RandomAccessor
    {
        public ForeignAccessor(String name, boolean read)
            throws FileNotFoundException
        {
            super(name, read? "r": "rw");
        }
    }
    
    /**
     * A path without a trailing separator gets one, so "data" and "data/" both resolve to the same
     * collect.cld inside that folder.
     */
    public ForeignCollection(String path)
    {
        if (!path.endsWith(PDCode.SEPARATOR))
            path += PDCode.SEPARATOR;

        foreignPath = path + "collect.cld";
    }
    
    /**
     * Points the inherited collection logic at the foreign file instead of the default one.
     */
    @Override
    public RandomAccessor collectionFile(boolean read)
        throws FileNotFoundException
    {
        return new ForeignAccessor(foreignPath, read);
    }
}

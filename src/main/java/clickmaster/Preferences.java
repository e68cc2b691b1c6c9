/*
 * Keeps application settings as string key/value pairs in a file named "preferences", resolved
 * against the working directory. The file is loaded once into a shared static Properties on first
 * access. Typed getters read from that cached set, parse the stored text, and return a caller
 * default when the key is absent. Typed setters turn the number into text and pass it to the
 * string setter, which updates the set and rewrites the whole file.
 */
package clickmaster;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Preferences
{
    /**
     * Shared cache, null until the first getPreferences call and then reused by every getter and
     * setter.
     */
    static Properties props;
    
    public static Properties getPreferences()
    {
        // Loads at most once. A missing or unreadable file leaves an empty set, so every getter
        // then returns its default.
        if(props == null)
        {
            props = new Properties();
            try
            {
                FileInputStream in = new FileInputStream("preferences");
                props.load(in);
                in.close();
            }
            catch(FileNotFoundException fnfe)
            {
                
            }
            catch(IOException ioe) {}
        }
        
        return props;
    }
    
    public static boolean valueExists(String key)
    {
        Properties props = getPreferences();
        
        if(props != null)
        {
            return props.containsKey(key);
        }
        
        return false;
    }
    
    public static int getValue(String key)
    {
        return getValue(key, -1);
    }
    
    public static int getValue(String key, int def)
    {
        
        Properties props = getPreferences();
        
        if(props != null && props.containsKey(key))
        {
            String lastView = props.getProperty(key);
            // Stored text that is not a base-10 int throws NumberFormatException here; the default
            // is used only when the key is absent.
            return Integer.parseInt(lastView);
        }
        
        return def;
    }
    
    public static long getValueLong(String key)
    {
        return getValueLong(key, -1);
    }
    
    public static long getValueLong(String key, long def)
    {
        
        Properties props = getPreferences();
        
        if(props != null && props.containsKey(key))
        {
            String lastView = props.getProperty(key);
            return Long.parseLong(lastView);
        }
        
        return def;
    }
    
    public static double getValueDouble(String key)
    {
        return getValueDouble(key, 0.0);
    }
    
    public static double getValueDouble(String key, double def)
    {
        
        Properties props = getPreferences();
        
        if(props != null && props.containsKey(key))
        {
            String lastView = props.getProperty(key);
            return Double.parseDouble(lastView);
        }
        
        return def;
    }
    
    public static String getValueString(String key)
    {
        return getValueString(key, "");
    }
    
    public static String getValueString(String key, String def)
    {
        Properties props = getPreferences();
        
        if(props != null && props.containsKey(key))
        {
            return props.getProperty(key);
        }
        
        return def;
    }
    
    public static void setValue(String key, double val)
    {
        setValue(key, Double.toString(val));
    }
    
    public static void setValue(String key, int val)
    {
        setValue(key, Integer.toString(val));
    }
    
    public static void setValue(String key, long val)
    {
        setValue(key, Long.toString(val));
    }
    
    public static void setValue(String key, String val)
    {
        Properties props = getPreferences();
        if(props != null)
        {
            // The in-memory value changes even if the write below fails.
            props.setProperty(key, val);
            
            try
            {
                FileOutputStream out = new FileOutputStream("preferences");
                // store writes every key, so each call rewrites the full file; a failed open or
                // write is dropped without any report.
                props.store(out, null);
                out.close();
            }
            catch(FileNotFoundException fnfe){}
            catch(IOException ioe){}
        }
    }
}

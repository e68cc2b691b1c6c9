package com.jalnelor.hc;

//Common methods for basic game elements - anything with an ID and name
public interface IGameElement
{
    /**
     * Shared by any game element with an ID and a name.
     */
    public String getName();
    public String getDescription();
    public byte getID();
    public byte getUniverse();
    
    public Object getIcon();
    
    public Object getLargeIcon();
    
    public int getColor();
}

/*
 * Static text showing the abbreviation of an HCSet followed by a space. When editable it opens a
 * CMPopupList over the set manager's sets and, on close, shows the chosen set.
 */
package ui;

import clickmaster.SetComboModel;

import com.jalnelor.hc.HCSet;
import com.jalnelor.hc.HeroclixManager;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class CMSetsButton extends CMStaticText implements CMPopActivator {

    CMPopupList    setsList;
    CMPopWindow    popupWindow;
    
    public CMSetsButton( boolean editable )
    {
        super( editable );
        if( editable ) {
            setsList = new CMPopupList();
            setsList.setModel( new SetComboModel(HeroclixManager.getSetManager().getSetsModel()) );
            popupWindow = new CMPopWindow( this );
        }
    }
    
    public JComponent getComponent()
    {
        return this;
    }
    
    public CMPopup getPopup()
    {
        return setsList;
    }
    
    /**
     * Expects a chosen set: the selected value is cast to HCSet.
     */
    public void dataChange()
    {
        setText( ((HCSet)setsList.getSelectedValue()).getSetAbbrv() + " ");
    }
    
    /**
     * Works without a list too; data must be an HCSet, since it is cast for the text.
     */
    public void setData( Object data )
    {
        if( setsList != null )
            setsList.setSelectedValue( data, true );
        setText( ((HCSet)data).getSetAbbrv() + " ");
    }
    
    public Object getData()
    {
        // Non-editable buttons hold no list, so there is no selection to return.
        if( setsList == null )
            return null;
        return setsList.getSelectedValue();
    }
}

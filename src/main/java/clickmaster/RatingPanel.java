/*
 * A ValuePanel labelled "Rating", created with code 4 and its negation button hidden.
 */
package clickmaster;

import com.jalnelor.hc.SearchUnit;

public class RatingPanel extends ValuePanel {
    
    /** Creates a new instance of RatingPanel */
    public RatingPanel() {
        this(null);
    }

    public RatingPanel(SearchUnit su) {
        super("Rating", 4, su, false);
        notButton.setVisible(false);
    }
}

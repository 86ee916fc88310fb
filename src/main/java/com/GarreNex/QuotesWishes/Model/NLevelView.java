/*
 * Callback that builds the row view shown for a given NLevelItem.
 */
package com.GarreNex.QuotesWishes.Model;

import android.view.View;

public interface NLevelView {
    public View getView(NLevelItem nLevelItem);
}

/*
 * Contract for a row of a multi-level expandable list: parent link, selection and expansion flags,
 * title, category id, parent-id list and its row view.
 */
package com.GarreNex.QuotesWishes.Model;

import android.view.View;

import java.util.ArrayList;

public interface NLevelListItem {
    boolean isParent();
    NLevelListItem getParent();
    boolean isSelected();
    void setSelected(boolean b);
    boolean isExpanded();
    void setExpanded(boolean b);
    String getTitle();
    void setTitle(String s);
    void toggle();
    View getView();
    void setChild(boolean b);
    String getCatID();
    void setCatID(String s);
    void setParentList(ArrayList<String> string);
    ArrayList<String> getParentList();
}

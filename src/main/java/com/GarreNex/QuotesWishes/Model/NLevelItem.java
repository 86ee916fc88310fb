/*
 * Holds one category-tree node's state: the wrapped object, the parent link, the expanded and
 * selected flags, the title, the category id and a list of parent strings. The row view is built
 * by the given NLevelView on the first getView call and reused after that, so later changes to the
 * title or flags do not rebuild it.
 */
package com.GarreNex.QuotesWishes.Model;

import android.view.View;

import java.util.ArrayList;

/**
 * One node of the category tree. It wraps an object for its row, builds the row once through its
 * NLevelView and keeps it.
 */
public class NLevelItem implements NLevelListItem {

    private Object wrappedObject;
    private NLevelItem parent;
    private NLevelView nLevelView;
    private View view;
    private boolean isExpanded = false;
    private boolean isSelected = false;
    // true for a node with children
    private boolean isChild = false;
    private String title;
    private String catID;
    /**
     * Starts empty. setParentList stores the caller's list itself, so the caller and this item
     * share one list.
     */
    private ArrayList<String> parentList = new ArrayList<>();

    public NLevelItem(Object wrappedObject, NLevelItem parent, NLevelView nLevelView) {
        this.wrappedObject = wrappedObject;
        this.parent = parent;
        this.nLevelView = nLevelView;
    }

    public Object getWrappedObject() {
        return wrappedObject;
    }

    @Override
    public boolean isParent() {
        return isChild;
    }

    @Override
    public NLevelListItem getParent() {
        return parent;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean b) {
        isSelected = b;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean b) {
        isExpanded = b;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String s) {
        title = s;
    }

    @Override
    public void toggle() {
        // Only the flag flips; adding or removing child rows is left to the caller.
        isExpanded = !isExpanded;
    }

    @Override
    public View getView() {
        // nLevelView.getView receives this item, so the row reflects the title and flags as they
        // are at the first call.
        if (view == null) {
            view = nLevelView.getView(this);
        }
        return view;
    }

    @Override
    public void setChild(boolean b) {
        isChild = b;
    }

    @Override
    public String getCatID() {
        return catID;
    }

    @Override
    public void setCatID(String s) {
        catID = s;
    }

    @Override
    public void setParentList(ArrayList<String> string) {
        parentList = string;
    }

    @Override
    public ArrayList<String> getParentList() {
        return parentList;
    }
}

/*
 * Builds the side menu's category tree from a server reply and tells the rest of the app which
 * category was chosen. onCreateView posts the categories request, and on a successful reply
 * onTaskCompleted hands the array to NLevelExpandableListView. That method flattens the tree
 * depth-first into the ordered map list and binds it to an NLevelAdapter. Tapping a row with
 * children toggles its expansion, while a leaf tap, like loadDefaulCategory, selects the row and
 * sends a FRAGMENTSELECTION broadcast with its id and title. The map list and selectedCatid are
 * shared by every handler, so list must be filled before any row tap or loadDefaulCategory runs.
 */
package com.GarreNex.QuotesWishes.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.GarreNex.QuotesWishes.API.AppUtils;
import com.GarreNex.QuotesWishes.API.L;
import com.GarreNex.QuotesWishes.API.RequestApiController;
import com.GarreNex.QuotesWishes.Adapter.NLevelAdapter;
import com.GarreNex.QuotesWishes.App;
import com.GarreNex.QuotesWishes.Model.Item;
import com.GarreNex.QuotesWishes.Model.NLevelItem;
import com.GarreNex.QuotesWishes.Model.NLevelListItem;
import com.GarreNex.QuotesWishes.Model.NLevelView;
import com.GarreNex.QuotesWishes.Model.SomeObject;
import com.GarreNex.QuotesWishes.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuLeftFragment extends BaseFragment implements RequestApiController.AsyncTaskCompleteListener {

    ListView listView;
    /**
     * Every node keyed by its category id, in depth-first order: each parent comes right before
     * its subtree.
     */
    LinkedHashMap<String, NLevelItem> list;
    public View rootView;
    int position;
    /**
     * True until the first node is built, and that node starts selected; it is never reset, so a
     * second build of the menu preselects nothing.
     */
    boolean firstParent = true;

    /**
     * Key in list of the row last chosen by a leaf tap or loadDefaulCategory; null until then.
     */
    private String selectedCatid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_list, container, false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", "http://apps.quotesapi.example/APIs/categories/");
        map.put("cid", "2022");
        map.put("apptype", "quote");
        map.put("time", "" + AppUtils.getTimeStamp());
        map.put("apackage", getActivity().getApplicationContext().getPackageName());
        // Request code 1 is the only code onTaskCompleted handles, so the two must stay in step.
        new RequestApiController(getActivity(), map, false, 1, "POST", this);

        return rootView;
    }

    /**
     * Builds the whole menu from the top-level category array: fills a fresh list, binds a new
     * adapter over it, then after 500 ms announces the default category. Because the map is new on
     * each call, rows from an earlier reply are dropped.
     */
    private void NLevelExpandableListView(View rootView, String jsonStringList) {
        listView = (ListView) rootView.findViewById(R.id.listView1);
        list = new LinkedHashMap<>();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        nestedLoop(jsonStringList, null, inflater, 0);

        NLevelAdapter adapter = new NLevelAdapter(list, getActivity());
        listView.setAdapter(adapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The menu may have left the screen during the delay.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty("")) {
                    loadDefaulCategory("");
                } else {
                    // Default choice: the fixed category id with the app name as title, for
                    // FRAGMENTSELECTION receivers to act on.
                    Intent in = new Intent(App.FRAGMENTSELECTION);
                    in.putExtra("id", "2022");
                    in.putExtra("title", getString(R.string.app_name));
                    getActivity().sendBroadcast(in);

                }

            }
        }, 500);
    }

    /**
     * Recursively walks one level of the JSON tree, adding each node to list before its children
     * at level + 1. Example: [{id 1, childs [{id 2},{id 3}]}, {id 4}] gives keys in the order 1,
     * 2, 3, 4. Each element needs childs, name, id and parents. A missing key throws, is swallowed
     * here, and skips the rest of that level, while nodes already added and outer levels carry on.
     */
    private void nestedLoop(String levelList, NLevelItem nLevelItem, LayoutInflater inflater, int level) {
        try {
            JSONArray jsonArrayStringList = new JSONArray(levelList);
            int length = jsonArrayStringList.length();
            // Only the top-level call can see an empty array, since children are walked only when
            // childs is non-empty. It then clears the app's category-found flag and sends a
            // FRAGMENTSELECTION intent with no extras.
            if (length <= 0) {
                App.getInstance().isCatFound = false;
                Intent in = new Intent(App.FRAGMENTSELECTION);
                getActivity().sendBroadcast(in);
            }
            for (int i = 0; i < length; i++) {
                JSONObject itemObject = jsonArrayStringList.getJSONObject(i);
                int childrenSize = itemObject.getJSONArray("childs").length();
                Item item = new Item();
                item.title = itemObject.getString("name");
                item.id = itemObject.getString("id");
                JSONArray parents = itemObject.getJSONArray("parents");
                for (int j = 0; j < parents.length(); j++) {
                    item.parentslist.add(parents.get(j).toString());
                }

                // A node with no children is built as a leaf, which changes both its arrow and
                // what a tap on it does.
                NLevelItem parent = itemView(i, item, nLevelItem, inflater, level, childrenSize == 0);
                if (firstParent) {
                    firstParent = false;
                    parent.setSelected(true);
                }
                // A repeated id replaces the stored node but keeps the first one's place in the
                // order.
                list.put(parent.getCatID(), parent); // fill linkedHashMap

                if (childrenSize > 0) {
                    // The children are turned back into a string and parsed again one level
                    // deeper.
                    nestedLoop(itemObject.getJSONArray("childs").toString(), parent, inflater, level + 1);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Opens and selects the given category as if it had been tapped, then broadcasts it. Dashes
     * are stripped only for the expansion match, so "-7" matches the node with id "7". The
     * selection pass and the final lookup use catid as given, so catid must be a key of list for
     * the lookup to yield the chosen row's id and title.
     */
    public void loadDefaulCategory(String catid) {
        String tempCatId = catid.replace("-", "");
        // Flips the matching node and collapses all others, then expands its listed parents. A
        // listed parent placed earlier in the map has already been collapsed by this walk, so
        // re-expanding it here is what keeps it open, while one placed later would be collapsed
        // again.
        for (String key : list.keySet()) {
            NLevelListItem item = list.get(key);
            if (item.getCatID().equals(tempCatId)) {
                if (item.isExpanded()) {
                    item.setExpanded(false);
                } else {
                    item.setExpanded(true);
                }
                for (int j = 0; j < item.getParentList().size(); j++) {

                    String ckey = item.getParentList().get(j);
                    if (list.containsKey(ckey)) {
                        NLevelListItem ancestor = list.get(ckey);
                        ancestor.setExpanded(true);
                    }
                }

            } else {
                item.setExpanded(false);
            }
        }

        for (String key : list.keySet()) {
            NLevelListItem parent = list.get(key);
            if (parent.getCatID().equals(catid)) {
                parent.setSelected(true);
            } else {
                parent.setSelected(false);
            }
        }

        // Runs after the selection pass and clears the row recorded by the previous choice.
        if (!TextUtils.isEmpty(selectedCatid)) {
            NLevelListItem item = list.get(selectedCatid);
            item.setSelected(false);
        }

        ((NLevelAdapter) listView.getAdapter()).getFilter().filter();

        // After the adapter refilter, records this row as selectedCatid and broadcasts its id with
        // dashes removed, so "-7" goes out as "7".
        NLevelListItem child = list.get(catid);
        selectedCatid = child.getCatID();
        String passCatId = selectedCatid;
        if (selectedCatid.contains("-")) {
            passCatId = selectedCatid.replace("-", "");
        }
        Intent in = new Intent(App.FRAGMENTSELECTION);
        in.putExtra("id", passCatId);
        in.putExtra("title", child.getTitle());
        getActivity().sendBroadcast(in);
    }

    /**
     * Makes the menu node for one category: it wraps the title, links the node to its parent node,
     * and supplies a view callback that draws the row and wires its tap handler. level sets the
     * indent and the "- " prefix, and isLast marks a leaf.
     */
    private NLevelItem itemView(final int itemRow, Item items, NLevelItem nLevelItem, final LayoutInflater inflater, final int level, boolean isLast) {
        NLevelItem superChild = new NLevelItem(new SomeObject(items.title), nLevelItem, new NLevelView() {
            @Override
            public View getView(NLevelItem nLevelItem) {

                // A fresh row is inflated on every getView call, so its listener and arrow state
                // are rebuilt each time.
                View view = inflater.inflate(R.layout.list_item_cate, null);
                TextView tv = (TextView) view.findViewById(R.id.textView);
                LinearLayout listItemContainer= (LinearLayout) view.findViewById(R.id.listItemContainer);
                ImageView btn = (ImageView) view.findViewById(R.id.btnView);
                StringBuilder sbr = new StringBuilder();
                String name = ((SomeObject) nLevelItem.getWrappedObject()).getName();
                if (level > 0) {
                    sbr.append("- ");
                }
                sbr.append(name);
                tv.setText(sbr.toString());


                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // Indents by 30 px per level, so level 2 starts 60 px in; setMargins takes pixels.
                mlp.setMargins(level * 30, 5, 5, 5);


                listItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The category id comes from the container's tag, which must be non-null
                        // when the row is tapped.
                        String catid = v.getTag().toString();
                        // A leaf tap selects that row alone and announces it. A tap on a row with
                        // children only toggles its expansion.
                        if (isLast) {
                            if (!TextUtils.isEmpty(selectedCatid)) {
                                NLevelListItem item = list.get(selectedCatid);
                                item.setSelected(false);
                            }
                            // Only the rows the adapter shows now are walked here, whereas
                            // loadDefaulCategory walks the whole map.
                            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                                NLevelListItem parent = ((NLevelAdapter) listView.getAdapter()).getItem(i);
                                if (parent.getCatID().equals(catid)) {
                                    parent.setSelected(true);
                                } else {
                                    parent.setSelected(false);
                                }
                            }
                            ((NLevelAdapter) listView.getAdapter()).getFilter().filter();

                            NLevelListItem child = list.get(catid);
                            selectedCatid = child.getCatID();
                            String passCatId = selectedCatid;
                            if (selectedCatid.contains("-")) {
                                passCatId = selectedCatid.replace("-", "");
                            }
                            Intent in = new Intent(App.FRAGMENTSELECTION);
                            in.putExtra("id", passCatId);
                            in.putExtra("title", child.getTitle());
                            getActivity().sendBroadcast(in);


                        } else {

                            // Remembers how far below the first visible row the tapped row sits,
                            // so it can be put back at the same height after the list changes. If
                            // the id is not among the shown rows, position 0 is used, and with
                            // several matches the last one wins.
                            final int firstVisibleDiffrent = listView.getFirstVisiblePosition();
                            int currentpostion = 0;
                            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                                if (((NLevelAdapter) listView.getAdapter()).getItem(i).getCatID().equals(catid)) {
                                    currentpostion = i;
                                }
                            }
                            final int dif = currentpostion - firstVisibleDiffrent;


                            // Same toggle scheme as loadDefaulCategory: this node flips, its
                            // listed parents open and every other node closes.
                            for (String key : list.keySet()) {
                                NLevelListItem item = list.get(key);
                                if (item.getCatID().equals(catid)) {
                                    if (item.isExpanded()) {
                                        item.setExpanded(false);
                                    } else {
                                        item.setExpanded(true);
                                    }
                                    for (int j = 0; j < item.getParentList().size(); j++) {

                                        String ckey = item.getParentList().get(j);
                                        if (list.containsKey(ckey)) {
                                            NLevelListItem ancestor = list.get(ckey);
                                            ancestor.setExpanded(true);
                                        }
                                    }

                                } else {
                                    item.setExpanded(false);
                                }
                            }
                            ((NLevelAdapter) listView.getAdapter()).getFilter().filter();

                            // After 50 ms, finds the row's new index and scrolls so it keeps its
                            // offset, clamped at the top. Example: first visible 4 and tapped row
                            // 7 give dif 3; if the row now sits at 5, the selection moves to 2.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                                        if (((NLevelAdapter) listView.getAdapter()).getItem(i).getCatID().equals(catid)) {

                                            if (i - dif < 0) {
                                                listView.setSelection(0);
                                                listView.invalidate();
                                            } else {
                                                listView.setSelection(i - dif);
                                                listView.invalidate();
                                            }
                                        }

                                    }

                                }
                            }, 50);
                        }
                    }
                });
                // On leaf rows the arrow is hidden but still takes up its space.
                if (isLast) {
                    btn.setVisibility(View.INVISIBLE);
                } else {
                    btn.setVisibility(View.VISIBLE);

                }

                return view;
            }
        });

        // setChild(true) marks a node that has children.
        if (isLast) {
            superChild.setChild(false);
        } else {
            superChild.setChild(true);
        }
        // These values come from the parsed Item, while the row text itself is read from the
        // wrapped SomeObject.
        superChild.setTitle(items.title);
        superChild.setCatID(items.id);
        superChild.setParentList(items.parentslist);
        return superChild;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("");
    }

    public void load() {
    }

    @Override
    public void onTaskCompleted(String response, boolean requestLoading, int requestCode) {
        if (requestCode == 1) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("Success")) {

                        JSONArray jsacatarray = json.getJSONArray("Categories");

                        NLevelExpandableListView(rootView, jsacatarray.toString());

                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onError(Object object, boolean requestLoading, int requestCode) {

    }
}

/*
 * Shows a category's quotes in a two-column staggered grid and opens the detail screen for a
 * tapped quote, showing an interstitial ad first when one is ready. reloadData posts the quotes
 * request. onTaskCompleted parses the reply, sizes each cell from the screen width and replaces
 * the contents of the static imageModels list that the grid adapter shares. A tap stores the
 * position and calls next, which either waits for the ad broadcast through breciver or goes
 * straight to startMainScreen.
 */
package com.GarreNex.QuotesWishes.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.GarreNex.QuotesWishes.API.AppConstant;
import com.GarreNex.QuotesWishes.API.L;
import com.GarreNex.QuotesWishes.API.RequestApiController;
import com.GarreNex.QuotesWishes.Adapter.MyGridAdapter;
import com.GarreNex.QuotesWishes.App;
import com.GarreNex.QuotesWishes.BaseActivity;
import com.GarreNex.QuotesWishes.DetileNewsActivity;
import com.GarreNex.QuotesWishes.Model.NewaModel;
import com.GarreNex.QuotesWishes.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaggredFragmentNoCategory extends BaseFragment implements MyGridAdapter.OnItemClickListener, RequestApiController.AsyncTaskCompleteListener {

    RecyclerView gridView;
    ProgressBar pbr;
    MyGridAdapter adapter;
    /**
     * Static, so every instance of this fragment shows and refills the same list, and the position
     * sent to the detail screen indexes into it.
     */
    public static ArrayList<NewaModel> imageModels = new ArrayList<>();
    public String catid = "", name = "";
    /**
     * Grid index of the last tapped quote.
     */
    int position = 0;

    /**
     * Stores id and name in the arguments, where onCreate reads them back; onCreate needs these
     * arguments to exist.
     */
    public static StaggredFragmentNoCategory getInstance(String id, String name) {
        StaggredFragmentNoCategory f = new StaggredFragmentNoCategory();
        Bundle bd = new Bundle();
        bd.putString("catid", id);
        bd.putString("name", name);
        f.setArguments(bd);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catid = getArguments().getString("catid");
        name = getArguments().getString("name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_staggered, container, false);


        // The adapter is given the static list itself, so onTaskCompleted only has to change that
        // list and notify.
        adapter = new MyGridAdapter(getActivity(), this, imageModels);
        gridView = (RecyclerView) rootView.findViewById(R.id.grid_view);
        pbr = (ProgressBar) rootView.findViewById(R.id.pbr);

        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridView.setLayoutManager(sglm);

        gridView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs when the ONSHOWADBRODCAST2 broadcast arrives, and is registered in next only while an
     * ad is pending.
     */
    BroadcastReceiver breciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.e("");
            startMainScreen();

        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the receiver when the screen goes before the ad broadcast arrives.
     */
    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(breciver);
        } catch (IllegalArgumentException e) {
            // Not registered: no ad was pending.
        }
        super.onDestroy();
    }

    /**
     * Opens the detail screen at the stored position. The receiver is dropped first so one ad
     * broadcast opens at most one screen; when none was registered, the unregister error is just
     * printed.
     */
    private void startMainScreen() {
        L.e("");
        try {
            getActivity().unregisterReceiver(breciver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Intent nt = new Intent(getActivity(), DetileNewsActivity.class);
        nt.putExtra("position", position);
        startActivity(nt);
    }

    public void next() {


        // An ad is used only when one has loaded and the ad policy is not NONE; otherwise the
        // detail screen opens at once.
        if (App.getInstance().interstitialAd != null && App.getInstance().interstitialAd.isLoaded()) {
            if (App.policy != AppConstant.Policy.NONE) {
                App.screenindex = 2;
                // The receiver is registered before showAd is called, so a broadcast sent during
                // the call is not missed.
                getContext().registerReceiver(breciver, new IntentFilter(App.ONSHOWADBRODCAST2));
               App.getInstance().showAd();
                return;
            }
        }


        startMainScreen();

    }

    @Override
    public void onItemClick(int position) {
        this.position = position;
        next();
    }

    @Override
    public void onTaskCompleted(String response, boolean requestLoading, int requestCode) {
        L.e("");
        // Only non-null replies to request code 1 are handled.
        if (response != null) {
            if (requestCode == 1) {

                try {
                    JSONObject jmain = new JSONObject(response);
                    if (jmain.getString("status").equals("Success")) {
                        // The old entries are replaced only once every entry has parsed, so a
                        // failed reply keeps the current grid.
                        ArrayList<NewaModel> quotes = new ArrayList<>();
                        JSONArray jMainArrq = jmain.getJSONArray("Quotes");

                        // An empty Quotes array still goes on to clear the grid below.
                        if (jMainArrq.length() > 0) {
                            for (int i = 0; i < jMainArrq.length(); i++) {
                                JSONObject jsub = jMainArrq.getJSONObject(i);
                                NewaModel nm = new NewaModel();
                                nm.id = jsub.getString("id");
                                nm.title = jsub.getString("title");
                                nm.image = jsub.getString("image");
                                nm.date = jsub.getString("date");
                                nm.long_description = jsub.getString("long_description");


                                // For image quotes the cell keeps the image's aspect ratio at half
                                // the screen width. Example: a 1080 px screen and an image 800
                                // wide and 600 high give height 810, halved to a 540 by 405 cell
                                // with ratio 0.75.
                                if (!TextUtils.isEmpty(nm.image)) {
                                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                    Display display = wm.getDefaultDisplay();
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    display.getMetrics(metrics);
                                    int width = metrics.widthPixels;
                                    // Height divided by width; a width of 0 yields infinity or
                                    // NaN, and a non-numeric field throws and keeps the old grid.
                                    float diff = Integer.parseInt(jsub.getString("image_height")) / Float.valueOf(Integer.parseInt(jsub.getString("image_width")));
                                    // The cast truncates toward zero.
                                    int height = (int) (width * diff);
                                    // Halved for the two grid columns, and integer division drops
                                    // the odd pixel, so 1081 becomes 540.
                                    width = width / 2;
                                    height = height / 2;
                                    nm.type = "Image";
                                    nm.width = width;
                                    nm.height = height;
                                    nm.ratio = Float.valueOf(nm.height) / nm.width;
                                } else {

                                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                    Display display = wm.getDefaultDisplay();
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    display.getMetrics(metrics);
                                    int width = metrics.widthPixels;
                                    // Text quotes get a fixed cell twice as tall as wide: on a
                                    // 1080 px screen, 540 by 1080 with ratio 2.0.
                                    int height = width * 2;
                                    width = width / 2;
                                    height = height / 2;
                                    nm.width = width;
                                    nm.height = height;
                                    nm.ratio = Float.valueOf(nm.height) / nm.width;
                                    nm.type = "Text";


                                }

                                quotes.add(nm);


                            }
                        }
                        // Old entries are dropped only at this point, then the spinner is hidden
                        // and the grid shown.
                        imageModels.clear();
                        imageModels.addAll(quotes);
                        pbr.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success reply shows the server's msg and keeps the grid as it is;
                        // if msg is missing, the catch shows the generic failure toast instead.
                        Toast.makeText(getActivity(), jmain.getString("msg"), Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, including a non-numeric size field, ends in this toast with
                    // the grid unchanged.
                    Toast.makeText(getActivity(), R.string.failed_quotes, Toast.LENGTH_LONG).show();
                }


            }
        }

    }

    @Override
    public void onError(Object object, boolean requestLoading, int requestCode) {


    }

    public  int incrementCount;


    /**
     * Sets the toolbar title and requests all quotes of category id, and the reply comes back to
     * onTaskCompleted as request code 1. The host activity is cast to BaseActivity, so the
     * fragment must sit in one. The time field carries the current epoch milliseconds.
     */
    public void reloadData(String id, String title) {

        ((BaseActivity) activity).ivTitelToolbar.setText(title);

        Map<String, String> map = new HashMap<String, String>();
        map.put("url", "http://apps.quotesapi.example/APIs/quotes/Quotes/Holi-Quotes/");
        map.put("apackage", getActivity().getPackageName());
        map.put("cid", "" + id);
        map.put("disprecs", "all");
        map.put("time", "" + System.currentTimeMillis());
        new RequestApiController(getActivity(), map, false, 1, "POST", this);
    }
}

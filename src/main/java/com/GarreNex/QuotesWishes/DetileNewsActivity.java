/*
 * Shows the grid's shared quote list in a ViewPager and carries out the page actions that the
 * pager adapter reports by position. Every action reads StaggredFragmentNoCategory.imageModels at
 * that position, so the list must still hold what the grid showed. A quote with an empty image
 * counts as text, and sharing it sends its stripped HTML. Pictures are fetched and written as PNG
 * on a background task, then either shared through the FileProvider or reported with a toast.
 */
package com.GarreNex.QuotesWishes;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.Toast;

import com.GarreNex.QuotesWishes.API.L;
import com.GarreNex.QuotesWishes.Adapter.ViewPagerAdapter;
import com.GarreNex.QuotesWishes.Model.NewaModel;
import com.GarreNex.QuotesWishes.fragment.StaggredFragmentNoCategory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pages through the quotes of the grid, starting at the extra "position". Text quotes can be
 * copied and shared, image quotes downloaded, shared and opened.
 */
public class DetileNewsActivity extends BaseActivity implements ViewPagerAdapter.OnClickListenerSD {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detile_news);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(this, StaggredFragmentNoCategory.imageModels, this));
        // A missing extra opens the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onItemClick(int position) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StaggredFragmentNoCategory.imageModels.get(position).image)));
    }

    @Override
    public void onItemDownload(int position) {
        // Below API 29, writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE.
        // Without it the permission is requested with code 1 and this tap saves nothing.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        savePicture(position, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), false);
    }

    @Override
    public void onItemShare(int position) {
        NewaModel model = StaggredFragmentNoCategory.imageModels.get(position);
        if (model.image.isEmpty()) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, quoteText(model));
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        } else {
            // A picture is shared from the app's cache folder so that it can go out as a content
            // URI.
            savePicture(position, new File(getCacheDir(), "images"), true);
        }
    }

    @Override
    public void onItemCopy(int position) {
        String text = quoteText(StaggredFragmentNoCategory.imageModels.get(position));
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * The quote's text with its HTML removed.
     */
    private static String quoteText(NewaModel model) {
        // fromHtml drops the tags and trim removes whitespace at the edges, so "<p>Be kind.</p>"
        // becomes "Be kind.".
        return Html.fromHtml(model.long_description).toString().trim();
    }

    /**
     * Fetches the quote's picture off the main thread and writes it as a PNG into dir; then shares
     * it, or tells where it was saved.
     */
    private void savePicture(int position, final File dir, final boolean share) {
        // The model is read on the main thread before the task starts, so a later change to the
        // list does not change which picture is saved.
        final NewaModel model = StaggredFragmentNoCategory.imageModels.get(position);
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... args) {
                try {
                    // Picasso's get blocks until the bitmap is loaded, so it has to run here, off
                    // the main thread. A failed load throws IOException and ends in the failure
                    // toast.
                    Bitmap bitmap = Picasso.with(DetileNewsActivity.this).load(model.image).get();
                    dir.mkdirs();
                    // The name depends only on the quote id, so saving the same quote again
                    // overwrites quote_11.png for id 11.
                    File file = new File(dir, "quote_" + model.id + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    return file;
                } catch (IOException e) {
                    L.e("picture not saved: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                if (file == null) {
                    Toast.makeText(DetileNewsActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                } else if (share) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("image/png");
                    // The authority is the package name plus ".fileprovider". The read grant lets
                    // the receiving app open the cached file.
                    send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DetileNewsActivity.this, getPackageName() + ".fileprovider", file));
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(send, getString(R.string.share)));
                } else {
                    Toast.makeText(DetileNewsActivity.this, getString(R.string.saved, file.getPath()), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}

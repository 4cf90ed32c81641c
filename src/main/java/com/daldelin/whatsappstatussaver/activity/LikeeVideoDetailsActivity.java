/*
 * Lets the user paste a video page link and saves the video into a Pictures subfolder, whose files
 * are listed newest first in a two-column grid. The download button routes on the link: some hosts
 * only get an info popup, others are fetched with Jsoup in getLikeeVideoUrl, which reads a
 * video_url from inline script and enqueues it with DownloadManager. An empty video_url falls back
 * to bottomPopup, which asks a remote JSON service for a list of links and enqueues the one
 * tapped. The shared alertDialog, downloadID and onDownloadComplete tie these paths together, and
 * a finished download rebuilds the grid through getData.
 */
package com.daldelin.whatsappstatussaver.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.adapter.SavedImageAdapter;
import com.daldelin.whatsappstatussaver.adapter.VideoAdapter;
import com.daldelin.whatsappstatussaver.model.SavedImageModel;
import com.daldelin.whatsappstatussaver.model.VideoModel;
import com.daldelin.whatsappstatussaver.utils.RecyclerTouchListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LikeeVideoDetailsActivity extends AppCompatActivity {

    private VideoAdapter rvAdapter;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    /**
     * Last listing made by getData, sorted in place newest first; null when the folder can't be
     * listed.
     */
    private File[] files;
    /**
     * Id of the most recently enqueued download; onDownloadComplete reacts only to this id.
     */
    private long downloadID;
    private SavedImageAdapter recyclerViewAdapter;
    /**
     * Link read from the field at the last download tap, after the /p/ rewrite; bottomPopup sends
     * it to the lookup service.
     */
    String downloadUrl;
    EditText inputUrl;
    String videourl;
    /**
     * Set by doInBackground on the worker thread and handed to onPostExecute as its return value.
     */
    Document likeeVideoDoc;
    /**
     * Links from the latest lookup reply, in reply order; the bottom sheet's rows and taps index
     * into it.
     */
    ArrayList<VideoModel> dataModelArrayList;
    /**
     * The one dialog open during a download attempt; every asynchronous path closes it through
     * this field, so it must be assigned before any of them runs.
     */
    AlertDialog alertDialog;
    BottomSheetDialog bottomSheetDialog;
    RecyclerView.LayoutManager layoutManager;
    InterstitialAd mInterstitialAd;
    RequestQueue queue;

    /**
     * Refreshes the saved-files grid once the download with the id kept in downloadID finishes. It
     * is registered before each enqueue, and it unregisters itself after the first matching
     * broadcast, or when the activity is destroyed.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {

                Toast.makeText(context, "Download completed", Toast.LENGTH_SHORT).show();
                recyclerViewAdapter = new SavedImageAdapter(LikeeVideoDetailsActivity.this, getData());
                recyclerView1.setAdapter(recyclerViewAdapter);

                context.unregisterReceiver(onDownloadComplete);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likee_video_details);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        recyclerView1 = findViewById(R.id.recycler_view);
        recyclerView1.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView1.setLayoutManager(layoutManager);
        // The adapter starts with getData's newest-first list, which is empty when the folder
        // can't be read.
        recyclerViewAdapter = new SavedImageAdapter(this, getData());
        recyclerView1.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.notifyDataSetChanged();
        inputUrl = findViewById(R.id.url);

        // The interstitial is loaded here and shown later only if isLoaded reports true at the
        // moment of a download tap; a tap before then only logs.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The non-cancelable dialog blocks the screen until the timer below dismisses it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Ads Loading..");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        try {
            // TimerTask.run executes on the Timer's own background thread, so the work is handed to
            // the UI thread, which the ad view requires. The banner is requested a second time, and
            // the blocking dialog is closed after 2000 ms whether or not an ad has loaded.
            new java.util.Timer().schedule(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdView.loadAd(adRequest);
                                    dialog.dismiss();
                                }
                            });
                        }
                    },
                    2000
            );
        } catch (Exception e) {
        }


        // A non-empty sharedFile.url prefills the link field, replacing whatever it held.
        if (!TextUtils.isEmpty(sharedFile.url)) {
            inputUrl.setText("");
            inputUrl.setText(sharedFile.url);
        }

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.past).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                try {
                    // The button toggles: a field with text is cleared, and an empty one is filled
                    // from the first item of the primary clip. Any exception, for instance from an
                    // item with no text, is swallowed, so the tap then does nothing.
                    if (inputUrl.getText().toString().length() != 0) {
                        inputUrl.getText().clear();
                    } else {


                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip != null) {


                            String text = clip.getItemAt(0).getText().toString();
                            inputUrl.setText(text);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is shown without waiting for it to close; the download flow below runs in
                // the same tap.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                downloadUrl = inputUrl.getText().toString();

                // For links on this host the /p/ path segment becomes /tv/, e.g. a link ending
                // /p/abc/ ends in /tv/abc/; every occurrence is replaced.
                if (downloadUrl.contains("instagram.com")) {

                    downloadUrl = downloadUrl.replace("/p/", "/tv/");
                }


                // An empty field stops here, before any dialog opens or request starts.
                if (downloadUrl.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter link", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Links with these host fragments only get an information popup and start no
                // fetch; "youtu" alone already matches any text containing "youtube".
                if (downloadUrl.contains("youtube") || downloadUrl.contains("youtu")) {
                    final ViewGroup contentParent = findViewById(android.R.id.content);
                    View viewPopup = LayoutInflater.from(LikeeVideoDetailsActivity.this).inflate(R.layout.popup, contentParent, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LikeeVideoDetailsActivity.this);
                    builder.setView(viewPopup);

                    // The listener reads alertDialog when tapped, and the field is assigned just
                    // below, before the popup can be shown.
                    viewPopup.findViewById(R.id.close).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            }
                    );
                    alertDialog = builder.create();
                    alertDialog.show();
                } else if (downloadUrl.contains("blogger") || downloadUrl.contains("blogspot")) {
                    final ViewGroup contentParent = findViewById(android.R.id.content);
                    View viewPopup = LayoutInflater.from(LikeeVideoDetailsActivity.this).inflate(R.layout.popup1, contentParent, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LikeeVideoDetailsActivity.this);
                    builder.setView(viewPopup);

                    viewPopup.findViewById(R.id.close).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            }
                    );
                    alertDialog = builder.create();
                    alertDialog.show();

                } else {
                    // Every other link shows my_dialog as a wait dialog and starts the page fetch;
                    // the task, bottomPopup's callbacks or an error path close it later.
                    final ViewGroup contentParent = findViewById(android.R.id.content);
                    View viewDialog = LayoutInflater.from(LikeeVideoDetailsActivity.this).inflate(R.layout.my_dialog, contentParent, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LikeeVideoDetailsActivity.this);
                    builder.setView(viewDialog);
                    alertDialog = builder.create();
                    alertDialog.show();
                    new getLikeeVideoUrl().execute(downloadUrl);

                }


            }
        });


    }


    private void getWebsite(final String website) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        }).start();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is only created by bottomPopup, so it is still null if no lookup ran on this
        // screen.
        if (queue != null) {
            queue.stop();
        }
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // not registered: no download of this screen is pending
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a launched activity reloads the grid from disk; other codes keep
        // the current list.
        if (resultCode == 1) {
            this.recyclerViewAdapter = new SavedImageAdapter(this, getData());
            this.recyclerView1.setAdapter(this.recyclerViewAdapter);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen rebuilds the grid, so files added or removed meanwhile show up.
        this.recyclerViewAdapter = new SavedImageAdapter(this, getData());
        this.recyclerView1.setAdapter(this.recyclerViewAdapter);
    }

    /**
     * Lists the same Pictures subfolder the download requests write to and wraps each file in a
     * SavedImageModel. When the folder is missing or unreadable, listFiles returns null,
     * Arrays.sort throws a NullPointerException, the catch logs it and the empty list is returned.
     */
    private ArrayList<SavedImageModel> getData() {
        ArrayList<SavedImageModel> savedImages = new ArrayList<>();

        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/all social media Downloads";
        File[] dirFiles = new File(targetPath).listFiles();
        this.files = dirFiles;
        try {
            // newest files first
            Arrays.sort(dirFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // A file modified at 200 against one at 100 yields -1, so the later file sorts
                    // first; equal times yield 0.
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    }
                    return o1.lastModified() < o2.lastModified() ? 1 : 0;
                }
            });
            for (int i = 0; i < this.files.length; i++) {
                File file = this.files[i];
                SavedImageModel savedImage = new SavedImageModel();
                // Labels count from 1 in sorted order, so the newest file is "Saved Stories: 1".
                savedImage.setName("Saved Stories: " + (i + 1));
                savedImage.setFilename(file.getName());
                savedImage.setUri(Uri.fromFile(file));
                savedImage.setPath(this.files[i].getAbsolutePath());
                savedImages.add(savedImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedImages;
    }

    /**
     * Fetches the page off the UI thread in doInBackground and parses it in onPostExecute, which
     * runs on the UI thread and so can close dialogs and show toasts. It is started once per
     * download tap, with the link as its only argument.
     */
    public class getLikeeVideoUrl extends AsyncTask<String, Void, Document> {
        public getLikeeVideoUrl() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Document doInBackground(String... strings) {
            // A failed fetch, or a link Jsoup can't take, leaves null here and not an earlier
            // run's document. A null document makes onPostExecute throw inside its own try, so
            // nothing is downloaded.
            likeeVideoDoc = null;
            try {
                likeeVideoDoc = Jsoup.connect(strings[0]).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return likeeVideoDoc;
        }


        @Override
        protected void onPostExecute(Document document) {
            try {

                // Captures the object literal assigned to window.data in inline script. The lazy
                // .+? stops at the first "};", and since DOTALL isn't set the object must sit on
                // one line; the loop keeps the last match.
                final Pattern pattern = Pattern.compile("window\\.data \\s*=\\s*(\\{.+?\\});");
                final Matcher matcher = pattern.matcher(document.toString());
                String data = "";
                while (matcher.find()) {
                    // Example: window.data = {"video_url":"v_4.mp4"}; becomes
                    // {"video_url":"v_4.mp4"}. replaceFirst takes a regex, so its dot matches any
                    // character, and every semicolon in the match is removed.
                    data = matcher.group().replaceFirst("window.data = ", "").replace(";", "");
                }
                // With no match data stays empty, this constructor throws JSONException and the
                // outer catch reports Invalid URL; a missing video_url key takes the same path.
                final JSONObject jsonObject = new JSONObject(data);
                videourl = jsonObject.getString("video_url");

                // Every "_4" is removed, e.g. v_4.mp4 becomes v.mp4.
                videourl = videourl.replace("_4", "");


                // An empty video_url falls back to the remote link lookup, and the wait dialog
                // stays open until its reply.
                if (videourl.equals("")) {
                    bottomPopup();

                } else {

                    try {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(videourl);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // The notification shows while downloading and stays after completion.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        String targetPath = Environment.DIRECTORY_PICTURES + "/all social media Downloads";
                        File dir = new File(targetPath);
                        if (dir.isDirectory()) {
                            dir.mkdirs();
                            // The file lands in the Pictures subfolder that getData lists, always
                            // named allvideo.mp4.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + "allvideo.mp4");
                        } else {
                            dir.mkdirs();
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + "allvideo.mp4");
                        }

                        Toast.makeText(LikeeVideoDetailsActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
                        // The receiver is registered before the enqueue. Both this code and
                        // onReceive run on the main thread, so downloadID is set before any
                        // completion broadcast can be handled.
                        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        downloadID = downloadmanager.enqueue(request);
                        Log.d("Result", videourl);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            } catch (Exception e) {
                // Reached on a null document, an unmatched page, bad JSON or a missing key;
                // closing the dialog here keeps the screen from staying blocked.
                e.printStackTrace();
                Toast.makeText(LikeeVideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }


        }
    }


    /**
     * Builds the bottom sheet and sends the lookup request; the sheet is shown only after a reply
     * parses, in setupRecycler. After a failed request or an unparseable reply it never appears,
     * and only the wait dialog is closed.
     */
    private void bottomPopup() {

        bottomSheetDialog = new BottomSheetDialog(this);
        final View view = getLayoutInflater().inflate(R.layout.activity_rec, null);


        bottomSheetDialog.setContentView(view);
        // Not cancelable, so the close button or a tap on a link is the only way out.
        bottomSheetDialog.setCancelable(false);

        LinearLayout watch = bottomSheetDialog.findViewById(R.id.watch);

        bottomSheetDialog.findViewById(R.id.close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomSheetDialog.isShowing()) {
                            bottomSheetDialog.dismiss();
                        }
                    }
                }
        );

        recyclerView = bottomSheetDialog.findViewById(R.id.recycler);

        Log.e("strrrrrr", "https://api.example/videodownloader/system/api.php?url=" + downloadUrl);

        // downloadUrl is percent-encoded so that its own ? and & characters stay inside the url
        // query parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.example/videodownloader/system/api.php?url=" + Uri.encode(downloadUrl),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.e("strrrrr", ">>" + response);

                        // The wait dialog closes as soon as any reply arrives, before parsing.
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        try {
                            JSONObject obj = new JSONObject(response);

                            {
                                dataModelArrayList = new ArrayList<>();


                                // The reply must hold a links array whose entries each have url,
                                // type, size and quality strings; one missing key throws
                                // JSONException and drops the whole list.
                                JSONArray jsonArray = obj.getJSONArray("links");
                                if (jsonArray.length() > 0) {
                                    // The first link goes into a static field of
                                    // VideoDetailsActivity that the watch button reads; an empty
                                    // array leaves its previous value.
                                    VideoDetailsActivity.playurl = jsonArray.getJSONObject(0).getString("url");
                                }


                                for (int i = 0; i < jsonArray.length(); i++) {

                                    VideoModel dataModel = new VideoModel();

                                    JSONObject linkObject = jsonArray.getJSONObject(i);
                                    dataModel.setUrl(linkObject.getString("url"));
                                    dataModel.setType(linkObject.getString("type"));
                                    dataModel.setSize(linkObject.getString("size"));
                                    dataModel.setQuality(linkObject.getString("quality"));

                                    dataModelArrayList.add(dataModel);

                                }

                                // setupRecycler runs even for an empty array, so the sheet can
                                // open with no rows.
                                setupRecycler();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LikeeVideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(LikeeVideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                }
        );
        // One queue serves every request of this screen; onDestroy stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(
                20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LikeeVideoDetailsActivity.this, PlayVideoActivity.class);
                // Plays the first link of the latest reply, kept in VideoDetailsActivity.playurl.
                i.putExtra("playurl", VideoDetailsActivity.playurl);
                startActivity(i);
            }
        });


        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(LikeeVideoDetailsActivity.this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes dataModelArrayList, which matches the rows because
                // setupRecycler built the adapter from that same list.
                final VideoModel dataModel = dataModelArrayList.get(position);
                // The receiver is registered again on every tap, and it unregisters itself when
                // the latest downloadID completes, or in onDestroy.
                registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(dataModel.getUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri);

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // The extension comes from the link's type, e.g. type mp4 gives allvideo.mp4, so
                // every pick of one type gets the same name.
                final String filename = "allvideo." + dataModel.getType();


                String targetPath = Environment.DIRECTORY_PICTURES + "/all social media Downloads";
                File dir = new File(targetPath);
                if (dir.isDirectory()) {
                    dir.mkdirs();
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + filename);
                } else {
                    dir.mkdirs();
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + filename);
                }


                Toast.makeText(LikeeVideoDetailsActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
                // Overwrites downloadID, so only the most recent enqueue triggers the grid
                // refresh.
                downloadID = downloadmanager.enqueue(request);

                // The sheet closes after a single pick.
                bottomSheetDialog.dismiss();

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


    }

    /**
     * Needs dataModelArrayList filled by the reply and recyclerView taken from the sheet by
     * bottomPopup; only then is the sheet shown.
     */
    private void setupRecycler() {

        rvAdapter = new VideoAdapter(LikeeVideoDetailsActivity.this, dataModelArrayList);
        recyclerView.setAdapter(rvAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

        bottomSheetDialog.show();

    }

}

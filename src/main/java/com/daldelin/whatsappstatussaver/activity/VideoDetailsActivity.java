/*
 * Lets the user paste a video link, asks a web API for the files that link can be downloaded as,
 * and downloads the one picked, while a two-column grid shows what is already in the downloads
 * folder. The Download button opens a loading dialog and calls bottomPopup. Its Volley reply
 * closes that dialog, fills dataModelArrayList and opens a bottom sheet that lists it. Tapping a
 * row enqueues a DownloadManager request and stores its id in downloadID. The completion receiver
 * matches that id, refreshes the grid and unregisters itself. The grid is rebuilt through
 * ViewFilesActivity's static helpers on create, on restart and on completion.
 */
package com.daldelin.whatsappstatussaver.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.adapter.SavedImageAdapter;
import com.daldelin.whatsappstatussaver.adapter.VideoAdapter;
import com.daldelin.whatsappstatussaver.model.VideoModel;
import com.daldelin.whatsappstatussaver.utils.RecyclerTouchListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailsActivity extends AppCompatActivity {

    // the first link of the last reply, played by the quality sheet's Watch button
    public static String playurl;

    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    /**
     * Id of the most recently enqueued download; a later tap overwrites it, so the receiver reacts
     * only to the newest one.
     */
    private long downloadID;
    /**
     * Rows of the latest API reply; the sheet's adapter and its tap handler index this same list,
     * so a tapped position maps to the row shown.
     */
    ArrayList<VideoModel> dataModelArrayList;
    /**
     * The dialog last opened by openDialog, either the loading dialog or the YouTube popup; the
     * reply handlers and the popup's close button dismiss whichever one is stored here.
     */
    AlertDialog alertDialog;
    BottomSheetDialog bottomSheetDialog;
    EditText inputUrl;
    /**
     * Created on the first request and reused for later ones; onDestroy stops it.
     */
    RequestQueue queue;

    /**
     * The id check ignores broadcasts for other downloads, and getLongExtra yields -1 when the
     * extra is missing. After a match the receiver unregisters itself, so the next row tap has to
     * register it again, which it does.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadID == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
                Toast.makeText(context, "Download completed", Toast.LENGTH_SHORT).show();
                refresh();
                unregisterReceiver(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        ((TextView) findViewById(R.id.heading)).setText(getIntent().getStringExtra("type"));

        recyclerView1 = findViewById(R.id.recycler_view);
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 2));
        // Must come after recyclerView1 gets its layout manager, since refresh sets an adapter on
        // it.
        refresh();
        inputUrl = findViewById(R.id.url);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.past).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clears a filled field, pastes into an empty one
                try {
                    if (inputUrl.getText().length() != 0) {
                        inputUrl.getText().clear();
                    } else {
                        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
                        if (clip != null) {
                            inputUrl.setText(clip.getItemAt(0).getText().toString());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = inputUrl.getText().toString();
                // An empty field shows a toast and opens no dialog. A link containing "youtu",
                // such as a youtu.be link, only opens the popup and sends no request. Any other
                // text shows the loading dialog from my_dialog and starts the API request, whose
                // reply closes that dialog.
                if (link.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter link", Toast.LENGTH_SHORT).show();
                } else if (link.contains("youtube") || link.contains("youtu")) {
                    // openDialog returns the inflated popup view, so the close button is looked up
                    // in the popup's own layout.
                    openDialog(R.layout.popup).findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    openDialog(R.layout.my_dialog);
                    bottomPopup(link);
                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-reads the folder, so files added or removed while this screen was stopped show up
        // when the user returns.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue stays null until the first request, hence the check; stopping it halts Volley's
        // dispatcher threads for this screen.
        if (queue != null) {
            queue.stop();
        }
        // Registration happens only on a row tap and ends when the matching completion arrives, so
        // by now it may already be gone.
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // not registered: no download of this screen is pending
        }
    }

    private void refresh() {
        // Builds a fresh adapter from a new listing each time, so the grid shows the folder as it
        // is now; a missing folder gives an empty grid.
        recyclerView1.setAdapter(new SavedImageAdapter(this, ViewFilesActivity.listFiles(ViewFilesActivity.downloadDir())));
    }

    private View openDialog(int layout) {
        // The content view is passed only so the layout gets proper layout parameters;
        // attachToRoot false leaves the attaching to the dialog.
        View view = LayoutInflater.from(this).inflate(layout, findViewById(android.R.id.content), false);
        // Each call replaces alertDialog, so an earlier dialog can no longer be dismissed through
        // this field.
        alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.show();
        return view;
    }

    /**
     * Asks the API for the link's downloads and shows them in the quality sheet.
     */
    private void bottomPopup(String link) {
        // A new sheet is built on every call and replaces the previous one in bottomSheetDialog.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.activity_rec, null));
        // Not cancelable, so back presses and outside touches leave it open; only the close button
        // or a row tap dismisses it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.findViewById(R.id.watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // playurl is read when the button is clicked, so Watch plays the first link of the
                // latest reply, not the tapped row.
                Intent intent = new Intent(VideoDetailsActivity.this, PlayVideoActivity.class);
                intent.putExtra("playurl", playurl);
                startActivity(intent);
            }
        });

        recyclerView = bottomSheetDialog.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                VideoModel dataModel = dataModelArrayList.get(position);
                // Registered before enqueue so that the completion broadcast cannot arrive while
                // no receiver is listening.
                registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(dataModel.getUrl()));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file name depends only on the entry's type: a "webm" entry goes to
                // Pictures/all social media Downloads/allvideo.webm, so a later download of the
                // same type uses the same name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/allvideo." + dataModel.getType());
                Toast.makeText(VideoDetailsActivity.this, "Download Started", Toast.LENGTH_SHORT).show();
                // enqueue returns the id that the completion receiver compares against.
                downloadID = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                bottomSheetDialog.dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Uri.encode escapes the link's own characters such as ? and &, so the whole link arrives
        // as the single url parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://video-api.example/videodownloader/system/api.php?url=" + Uri.encode(link), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog closes first, whether or not the reply parses.
                alertDialog.dismiss();
                try {
                    // Each entry must hold url, type, size and quality strings. A missing key, a
                    // reply without links or a reply that is not JSON throws JSONException, which
                    // shows "Invalid URL" and leaves the sheet hidden.
                    JSONArray links = new JSONObject(response).getJSONArray("links");
                    dataModelArrayList = new ArrayList<>();
                    for (int i = 0; i < links.length(); i++) {
                        JSONObject obj = links.getJSONObject(i);
                        VideoModel videoModel = new VideoModel();
                        videoModel.setUrl(obj.getString("url"));
                        videoModel.setType(obj.getString("type"));
                        videoModel.setSize(obj.getString("size"));
                        videoModel.setQuality(obj.getString("quality"));
                        dataModelArrayList.add(videoModel);
                    }
                    // With an empty links array, playurl keeps its earlier value and the sheet
                    // opens with no rows.
                    if (!dataModelArrayList.isEmpty()) {
                        playurl = dataModelArrayList.get(0).getUrl();
                    }
                    recyclerView.setAdapter(new VideoAdapter(VideoDetailsActivity.this, dataModelArrayList));
                    bottomSheetDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(VideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(VideoDetailsActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        // A 20000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(stringRequest);
    }
}

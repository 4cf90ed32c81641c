/*
 * Runs the app's main screen. It wires the navigation drawer, starts a flexible in-app update
 * check, binds two remotely controlled banners to six Realtime Database listeners, asks for
 * storage permissions, and sets up a paste-and-download flow and a grid of section buttons. A
 * download click sends the typed link to a remote API with Volley and parses the JSON "links"
 * array into VideoModel rows. setupRecycler shows those rows in a bottom sheet, and tapping a row
 * enqueues a DownloadManager request whose completion onDownloadComplete detects by matching
 * downloadID. Section buttons and drawer items set nextScreen, then either show
 * sectionInterstitialAd, whose onAdClosed opens the screen, or start the screen directly, so
 * initInterstitialAds must run before any click. onDestroy detaches the database listeners, stops
 * the request queue and unregisters the download receiver.
 */
package com.daldelin.whatsappstatussaver.activity;

import android.Manifest;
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
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.adapter.SavedImageAdapter;
import com.daldelin.whatsappstatussaver.adapter.VideoAdapter;
import com.daldelin.whatsappstatussaver.model.VideoModel;
import com.daldelin.whatsappstatussaver.utils.RecyclerTouchListener;
import com.daldelin.whatsappstatussaver.wastatus.WaActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import eu.dkaratzas.android.inapp.update.Constants;
import eu.dkaratzas.android.inapp.update.InAppUpdateManager;
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer-item listener and its own in-app update handler. The manager
 * built in onCreate reports progress to onInAppUpdateStatus and failures to onInAppUpdateError.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InAppUpdateManager.InAppUpdateHandler {
    /**
     * This request code is passed to the update manager builder, which uses it to tag the update
     * flow it launches.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * This field is set to this in onCreate, after initInterstitialAds has run. onAdClosed uses it
     * as the intent context, and that callback can only run after a click has shown the ad, by
     * which point the field is set.
     */
    MainActivity activity;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Each back press sets this to true, and a posted runnable clears it 2000 ms later. A second
     * press while it is still true sends the user to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    private VideoAdapter rvAdapter;
    /**
     * Each download click points this at the list inside that click's new bottom sheet.
     * setupRecycler attaches the adapter to whatever this holds when the reply arrives.
     */
    private RecyclerView recyclerView;
    /**
     * This holds the most recent dialog, either the link-type popup or the loading dialog. The
     * reply and error handlers dismiss whatever it holds when they run, not necessarily the dialog
     * of their own click.
     */
    AlertDialog alertDialog;
    /**
     * Each non-popup download click creates a new sheet here. setupRecycler shows it, and its
     * close button or a list-item tap dismisses it.
     */
    BottomSheetDialog bottomSheetDialog;
    BottomSheetDialog bottomSheetDialog1;
    /**
     * Each parsed reply replaces this list. List-item taps index into it by adapter position, so
     * it must stay in step with the adapter built in setupRecycler.
     */
    ArrayList<VideoModel> dataModelArrayList;
    /**
     * Only the download button shows this ad. It has no listener, and it is loaded once in
     * onCreate and never reloaded in this class.
     */
    InterstitialAd mInterstitialAd;
    private InAppUpdateManager inAppUpdateManager;
    private RecyclerView recyclerView1;
    private SavedImageAdapter recyclerViewAdapter;

    DatabaseReference databaseRef, databaseRef_one;
    /**
     * These hold the latest values pushed by the listeners on the "Banner" node. The banner click
     * reads link at click time, so it always opens the newest value.
     */
    String img, link, status;
    String imgone, linkone, statusone;
    ImageView bannerImage, bannerImage_one;
    LinearLayout bannerlin, bannerlin_one;
    /**
     * These references are kept so that onDestroy can remove the listeners from the same nodes
     * they were added to.
     */
    DatabaseReference imgRef, linkRef, statusRef;
    DatabaseReference imgOneRef, linkOneRef, statusOneRef;
    /**
     * addValueEventListener returns the listener it was given, and these fields keep it for
     * removeEventListener in onDestroy.
     */
    ValueEventListener imgListener, linkListener, statusListener;
    ValueEventListener imgOneListener, linkOneListener, statusOneListener;
    /**
     * The queue is created lazily on the first request that needs it and is shared by later
     * clicks.
     */
    RequestQueue requestQueue;

    /**
     * Setup order matters here: the section click handlers read sectionInterstitialAd, the
     * database listeners write into views found just before they are attached, and the download
     * flow depends on inputUrl being found before its listeners run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home button. syncState draws the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colours instead of tinting them all alike.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // This creates sectionInterstitialAd, the object the section click handlers check and the
        // one that carries the onAdClosed listener. It must run before any of those listeners can
        // fire.
        initInterstitialAds();

        activity = this;
        // FLEXIBLE mode lets the user keep using the app while the update downloads. The handler
        // set here receives the status that onInAppUpdateStatus turns into a restart prompt.
        inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
                .resumeUpdates(true)
                .mode(Constants.UpdateMode.FLEXIBLE)
                .snackBarMessage("An update has just been downloaded.")
                .snackBarAction("RESTART")
                .handler(this);
        // The check runs asynchronously, and results arrive only through the handler callbacks.
        inAppUpdateManager.checkForAppUpdate();

        // Each banner is a clickable container plus an image. The status listener toggles the
        // container, the link listener gives it a click action, and the image listener loads the
        // picture.
        bannerlin = findViewById(R.id.linbanners);
        bannerImage =findViewById(R.id.banner);

        bannerlin_one = findViewById(R.id.linbanners_one);
        bannerImage_one =findViewById(R.id.banner_one);



        // The first banner reads three children of the "Banner" node: "Img", "Link" and "Status".
        databaseRef = FirebaseDatabase.getInstance().getReference("Banner");

        imgRef = databaseRef.child("Img");
        linkRef = databaseRef.child("Link");
        statusRef = databaseRef.child("Status");

        // These listeners stay attached until onDestroy removes them. Each remote change re-runs
        // them and updates the banner views of this activity instance.
        imgListener = imgRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getValue returns null when the node does not exist. Log.i is then passed the text
                // "null", as it takes no null message.
                img = dataSnapshot.getValue(String.class);
                Log.i("IMG", String.valueOf(img));

                // Glide.with bound to this activity ties the load to its lifecycle. A missing node
                // arrives here as the text "null", which is passed to Glide as the source.
                Glide.with(MainActivity.this).load(String.valueOf(img)).into(bannerImage);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled listener only logs, and the banner keeps whatever state it last
                // showed.
                Log.w("IMG", "onCancelled", error.toException());
            }
        });

        linkListener = linkRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                link = dataSnapshot.getValue(String.class);
                Log.i("LINK", String.valueOf(link));

                // Each change replaces the container's click listener. Because the listener reads
                // the link field when clicked rather than capturing a copy, any listener it
                // replaced would have opened the same address.
                bannerlin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A missing node leaves link null, and String.valueOf turns that into the
                        // text "null" before parsing.
                        intent.setData(Uri.parse(String.valueOf(link)));
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("LINK", "onCancelled", error.toException());
            }
        });


        statusListener = statusRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                status = dataSnapshot.getValue(String.class);
                Log.i("STS", String.valueOf(status));

                // Only the exact string "0" hides the banner; any other value, including "1",
                // "false" or a missing node's null, shows it.
                if ("0".equals(status)) {
                    bannerlin.setVisibility(View.GONE);
                } else {
                    bannerlin.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("STS", "onCancelled", error.toException());
            }
        });




        // The second banner mirrors the first using "BannerOne" and the children "ImgOne",
        // "LinkOne" and "StatusOne". Its log tags match the first banner's, so log lines from the
        // two cannot be told apart.
        databaseRef_one = FirebaseDatabase.getInstance().getReference("BannerOne");

        imgOneRef = databaseRef_one.child("ImgOne");
        linkOneRef = databaseRef_one.child("LinkOne");
        statusOneRef = databaseRef_one.child("StatusOne");

        imgOneListener = imgOneRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                imgone = dataSnapshot.getValue(String.class);
                Log.i("IMG", String.valueOf(imgone));

                Glide.with(MainActivity.this).load(String.valueOf(imgone)).into(bannerImage_one);

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("IMG", "onCancelled", error.toException());
            }
        });

        linkOneListener = linkOneRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                linkone = dataSnapshot.getValue(String.class);
                Log.i("LINK", String.valueOf(linkone));

                bannerlin_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(String.valueOf(linkone)));
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("LINK", "onCancelled", error.toException());
            }
        });


        statusOneListener = statusOneRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                statusone = dataSnapshot.getValue(String.class);
                Log.i("STS", String.valueOf(statusone));

                // The same rule applies as for the first banner: only the exact text "0" hides
                // bannerlin_one.
                if ("0".equals(statusone)) {
                    bannerlin_one.setVisibility(View.GONE);
                } else {
                    bannerlin_one.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w("STS", "onCancelled", error.toException());
            }
        });




        // Dexter requests both storage permissions. Both listener callbacks are empty, so setup
        // carries on the same way whether or not the user grants them.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    }
                }).check();

        // An empty VmPolicy builder enables no checks, so this replaces any earlier VM policy with
        // one that detects and penalises nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());



        // The field is declared lower in the class. It must be found here, before the paste and
        // download listeners that read it can run.
        inputUrl = findViewById(R.id.url);
        // building the interstitial ad right away
        mInterstitialAd = new InterstitialAd(this);
        // This uses the same ad unit string as sectionInterstitialAd, but it is a separate object
        // with its own load.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // When sharedFile.url has text, the field is prefilled with it. Clearing the field first
        // means the final text is exactly that value.
        if (!TextUtils.isEmpty(sharedFile.url)) {
            inputUrl.setText("");
            inputUrl.setText(sharedFile.url);
        }
        final Button paste = findViewById(R.id.past);
        // The button toggles between two actions. If the field has any text, a tap clears it; if
        // the field is empty, a tap pastes the first clipboard item.
        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (inputUrl.getText().toString().length() != 0) {
                        inputUrl.getText().clear();
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip != null) {

                            // If the first clip item has no text, getText returns null and
                            // toString throws. The empty catch below swallows that, so the tap
                            // does nothing.
                            String text = clip.getItemAt(0).getText().toString();
                            inputUrl.setText(text);
                        }

                    }

                } catch (Exception e1) {
                }

            }
        });

        final Button downloads = findViewById(R.id.download);
        downloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The ad is shown without waiting, and the rest of the handler runs at once, so
                // the dialogs and request below start behind the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                downloadUrl = inputUrl.getText().toString();

                if (downloadUrl.contains("instagram.com")) {
                    downloadUrl = downloadUrl.replace("/p/", "/tv/");
                }

                // The empty check runs after the rewrite, but a rewrite cannot make a non-empty
                // link empty, so the order has no effect here.
                if (downloadUrl.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter link", Toast.LENGTH_SHORT).show();

                } else {
                    // The second test alone matches every link the first does, so any link
                    // containing "youtu" gets the popup and sends no request.
                    if (downloadUrl.contains("youtube") || downloadUrl.contains("youtu")) {
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.popup, viewGroup, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setView(dialogView);
                        ImageView close = dialogView.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The close button checks the shared alertDialog field at tap
                                // time. That field holds this popup unless a later click has
                                // replaced it.
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });

                        // The dialog is created after its close listener is set. This works
                        // because the listener reads the field only when tapped.
                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {

                        // The loading dialog stays up until the reply or error handler dismisses
                        // it.
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.my_dialog, viewGroup, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setView(dialogView);
                        alertDialog = builder.create();
                        alertDialog.show();


                        // Each click builds a new sheet. Because it is not cancelable, back
                        // presses and outside touches leave it open; only the close button or an
                        // item tap dismisses it.
                        bottomSheetDialog = new BottomSheetDialog(MainActivity.this);
                        View sheetView = getLayoutInflater().inflate(R.layout.activity_rec, null);
                        bottomSheetDialog.setContentView(sheetView);
                        bottomSheetDialog.setCancelable(false);

                        final LinearLayout watch = bottomSheetDialog.findViewById(R.id.watch);

                        ImageView close = bottomSheetDialog.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (bottomSheetDialog.isShowing()) {
                                    bottomSheetDialog.dismiss();
                                }
                            }
                        });
                        // This reassigns the shared field to this sheet's list. If two download
                        // clicks happen before the first reply, both replies fill the second
                        // sheet.
                        recyclerView = bottomSheetDialog.findViewById(R.id.recycler);

                        Log.e("strrrrrr", "https://video-api.example/videodownloader/system/api.php?url=" + downloadUrl);
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://video-api.example/videodownloader/system/api.php?url=" + Uri.encode(downloadUrl), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("strrrrr", ">>" + response);
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                try {
                                    // The reply must be an object with a "links" array whose
                                    // entries each have "url", "type", "size" and "quality". A
                                    // missing key or non-JSON body throws and falls through to the
                                    // "Invalid URL" toast.
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The list is replaced before parsing, so a reply that fails
                                    // partway leaves a partly filled list. In that case
                                    // setupRecycler is not called and no sheet appears.
                                    dataModelArrayList = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("links");
                                    if (jsonArray.length() > 0) {
                                        // The first link becomes the watch button's source. An
                                        // empty array leaves the static field with whatever an
                                        // earlier reply stored.
                                        VideoDetailsActivity.playurl = jsonArray.getJSONObject(0).getString("url");
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        VideoModel videoModel = new VideoModel();
                                        JSONObject playObj = jsonArray.getJSONObject(i);
                                        String url = playObj.getString("url");
                                        String type = playObj.getString("type");
                                        String size = playObj.getString("size");
                                        String quality = playObj.getString("quality");
                                        videoModel.setUrl(url);
                                        videoModel.setType(type);
                                        videoModel.setSize(size);
                                        videoModel.setQuality(quality);
                                        dataModelArrayList.add(videoModel);

                                    }

                                    // This runs even when the array is empty, which shows a sheet
                                    // with no rows.
                                    setupRecycler();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley calls this after its retries run out or on an error
                                // status, and the user sees the same message as for a bad reply.
                                Toast.makeText(MainActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
                        // One request queue serves every download click; onDestroy stops it.
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(MainActivity.this);
                        }

                        // The first attempt waits 20000 ms. Volley's defaults are one retry and a
                        // multiplier of 1, so the retry waits 40000 ms before onErrorResponse
                        // runs.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                20000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        requestQueue.add(stringRequest);



                        // The sheet is shown only by setupRecycler after a parsed reply, so a
                        // watch tap always comes after playurl has had a chance to be set by that
                        // reply.
                        watch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, PlayVideoActivity.class);
                                // The reply handler stores its first link in this static field.
                                intent.putExtra("playurl", VideoDetailsActivity.playurl);
                                startActivity(intent);


                            }
                        });

                        // The touch listener is added to the list of this click's sheet. Taps read
                        // the shared dataModelArrayList by position at tap time.
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(MainActivity.this, recyclerView,
                                new RecyclerTouchListener.ClickListener() {
                                    @Override
                                    public void onClick(View view, final int position) {

                                        VideoModel dataModel = dataModelArrayList.get(position);

                                        // The receiver is registered before enqueueing, so the
                                        // completion broadcast for the new download cannot arrive
                                        // before it is listening.
                                        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                        DownloadManager downloadManager=(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri uri=Uri.parse(dataModel.getUrl());
                                        DownloadManager.Request request=new DownloadManager.Request(uri);
                                        // The notification shows while the download runs and stays
                                        // after it completes.
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                        // The name depends only on type. For example, type "mp4"
                                        // always gives "allvideo.mp4", so two downloads of the
                                        // same type share one name.
                                        String fileName = "allvideo."+dataModel.getType();

                                        String path = Environment.DIRECTORY_PICTURES + "/all social media Downloads";

                                        File direct = new File(path);
                                        // Both branches do the same thing. The destination that
                                        // takes effect is the public Pictures directory with the
                                        // "all social media Downloads" subfolder passed to the
                                        // request.
                                        if (direct.isDirectory()) {
                                            direct.mkdirs();
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + fileName);
                                        } else {
                                            direct.mkdirs();
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/all social media Downloads/" + fileName);
                                        }
                                        Toast.makeText(MainActivity.this, "Download Started", Toast.LENGTH_SHORT).show();



                                        // The new id replaces any earlier one, so only this
                                        // download's completion will match in onDownloadComplete.
                                        downloadID =downloadManager.enqueue(request);
                                        // Dismissing the sheet ends this list. The next download
                                        // click builds a new sheet and a new list.
                                        bottomSheetDialog.dismiss();

                                    }

                                    @Override
                                    public void onLongClick(View view, int position) {

                                    }
                                }));

                    }
                }
            }
        });

        final LinearLayout fb = findViewById(R.id.fb);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                // When the ad is ready, the click only shows the ad and returns. The next screen
                // then depends on onAdClosed and the nextScreen value set above, not on the "type"
                // extra below.
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "facebook");
                startActivity(intent);
            }
        });

        // This follows the same pattern as the fb button. With an ad ready, the "tiktok" type is
        // not passed on, because onAdClosed starts VideoDetailsActivity with no extras.
        final LinearLayout tiktok = findViewById(R.id.tiktok);
        tiktok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "tiktok");
                startActivity(intent);
            }
        });

        final LinearLayout insta = findViewById(R.id.insta);
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "instagram");
                startActivity(intent);
            }
        });

        final LinearLayout twitter = findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "twitter");
                startActivity(intent);
            }
        });

        final LinearLayout vk = findViewById(R.id.vk);
        vk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "vk");
                startActivity(intent);
            }
        });

        final LinearLayout dailymotion = findViewById(R.id.dailymotion);
        dailymotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "dailymotion");
                startActivity(intent);
            }
        });

        final LinearLayout vimeo = findViewById(R.id.vimeo);
        vimeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "vimeo");
                startActivity(intent);
            }
        });

        // This button's id and type are "dailymotions", which differ from the "dailymotion" button
        // above. Both open VideoDetailsActivity.
        final LinearLayout dailymotions = findViewById(R.id.dailymotions);
        dailymotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "dailymotions");
                startActivity(intent);
            }
        });

        final LinearLayout flicker = findViewById(R.id.flicker);
        flicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "flicker");
                startActivity(intent);
            }
        });

        final LinearLayout imgur = findViewById(R.id.imgur);
        imgur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "imgur");
                startActivity(intent);
            }
        });

        final LinearLayout mashable = findViewById(R.id.mashable);
        mashable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "mashable");
                startActivity(intent);
            }
        });

        final LinearLayout pinterest = findViewById(R.id.pinterest);
        pinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "pinterest");
                startActivity(intent);
            }
        });

        final LinearLayout tumblr = findViewById(R.id.tumblr);
        tumblr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "tumblr");
                startActivity(intent);
            }
        });

        final LinearLayout igtv = findViewById(R.id.igtv);
        igtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 1;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, VideoDetailsActivity.class);
                intent.putExtra("type", "igtv");
                startActivity(intent);
            }
        });

        // This opens the store page for this app's own package name through any app that handles
        // the web address.
        final LinearLayout rate = findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        // This dialog matches the one the drawer's howto item shows in displaySelectedScreen. Its
        // positive-button listener is empty.
        final LinearLayout howto = findViewById(R.id.howto);
        howto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FancyGifDialog.Builder(MainActivity.this)
                        .setTitle("How to Download?")
                        .setMessage("1. Copy the URL which you would like to download\n" +
                                "2. Past the URL and select Video/ Audio Quality to Download")
                        .setPositiveBtnText("Ok")
                        .setPositiveBtnBackground("#FF4081")
                        .setGifResource(R.drawable.howto)
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        });

        // The value 3 makes onAdClosed open ViewFilesActivity, the same screen the no-ad path
        // starts here.
        final LinearLayout gallery = findViewById(R.id.gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 3;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, ViewFilesActivity.class);
                startActivity(intent);
            }
        });

        // This sends the store link as plain text with no chooser or subject. The drawer's
        // nav_share item instead wraps its intent in createChooser.
        final LinearLayout navShare = findViewById(R.id.nav_share);
        navShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        // The four WhatsApp-section buttons use nextScreen 2, with type codes "pa", "bu", "gb" and
        // "wa". When the ad is shown, onAdClosed starts WaActivity without any type.
        final LinearLayout parallel = findViewById(R.id.parallel);
        parallel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 2;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, WaActivity.class);
                intent.putExtra("type", "pa");
                startActivity(intent);
            }
        });

        final LinearLayout business = findViewById(R.id.business);
        business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 2;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, WaActivity.class);
                intent.putExtra("type", "bu");
                startActivity(intent);
            }
        });

        final LinearLayout gbwhatsapp = findViewById(R.id.gbwhatsapp);
        gbwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 2;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, WaActivity.class);
                intent.putExtra("type", "gb");
                startActivity(intent);
            }
        });

        final LinearLayout whatsapp = findViewById(R.id.whatsapp);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen = 2;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, WaActivity.class);
                intent.putExtra("type", "wa");
                startActivity(intent);
            }
        });
    }

    /**
     * This field is 0 until the first enqueue. After that it always holds the id of the most
     * recent DownloadManager request from a list-item tap.
     */
    private long downloadID;
    /**
     * This receiver is registered again on every list-item click, and it unregisters itself when
     * a broadcast matches downloadID, or in onDestroy. downloadID holds only the most recent
     * enqueue, so completion of an earlier download does not match and does not unregister it.
     */
    private BroadcastReceiver onDownloadComplete=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            //Checking if the received broadcast is for our enqueued download by matching download id
            if (downloadID==id){
                Toast.makeText(context, "Download completed", Toast.LENGTH_SHORT).show();
                context.unregisterReceiver(onDownloadComplete);

            }


        }
    };

    /**
     * Removing the six listeners stops remote changes from reaching the views of a destroyed
     * activity. Stopping the queue halts any pending API request, and the catch covers a receiver
     * that was never registered or that already unregistered itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imgRef.removeEventListener(imgListener);
        linkRef.removeEventListener(linkListener);
        statusRef.removeEventListener(statusListener);
        imgOneRef.removeEventListener(imgOneListener);
        linkOneRef.removeEventListener(linkOneListener);
        statusOneRef.removeEventListener(statusOneListener);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // not registered: no download of this screen is pending
        }
    }


    EditText inputUrl;
    /**
     * This holds the last link read by the download button, after any rewrite.
     */
    String downloadUrl;
    private File[] files;
    /**
     * All section buttons and the gallery and whatsappstatus drawer items share this one ad.
     * onAdClosed reloads it only when nextScreen is 1, 2, 3 or 6.
     */
    InterstitialAd sectionInterstitialAd;


    /**
     * This initialises the ads SDK and loads sectionInterstitialAd. The close listener decides
     * which screen follows a shown ad.
     */
    public void initInterstitialAds() {
        // The completion callback is empty, and the ad load below starts right away without
        // waiting for initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        sectionInterstitialAd = new InterstitialAd(this);
        sectionInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        sectionInterstitialAd.loadAd(new AdRequest.Builder().build());
        // All callbacks except onAdClosed are empty, so load failures and openings have no effect
        // on navigation.
        sectionInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // This listener is attached only to sectionInterstitialAd, so only ads shown through
            // that object lead here. The screen opened after the ad closes depends on the
            // activity's nextScreen field: 1 opens VideoDetailsActivity, 2 opens WaActivity, 3
            // opens ViewFilesActivity, and 6 opens GalleryActivity. Any other value opens nothing,
            // and those intents carry no "type" extra.
            @Override
            public void onAdClosed() {


                // These are separate ifs rather than an else chain, but nextScreen holds one
                // value, so at most one branch runs per close.
                if (nextScreen == 1) {
                    Intent intent = new Intent(activity, VideoDetailsActivity.class);
                    startActivity(intent);
                    requestNewInterstitial();
                }


                if (nextScreen == 2) {
                    Intent intent = new Intent(activity, WaActivity.class);
                    startActivity(intent);
                    requestNewInterstitial();
                }

                if (nextScreen == 3) {
                    Intent intent = new Intent(activity, ViewFilesActivity.class);
                    startActivity(intent);
                    requestNewInterstitial();
                }


                if (nextScreen == 6) {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    startActivity(intent);
                    requestNewInterstitial();

                }


            }
        });


    }


    /**
     * Only onAdClosed calls this, right after starting the next screen, so the shared ad is loaded
     * again for the next section click.
     */
    private void requestNewInterstitial() {
        // Later loads include a test-device entry with a placeholder ID. The first load made in
        // initInterstitialAds does not include it.
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        sectionInterstitialAd.loadAd(interstitialRequest);
    }

    /**
     * This is the activity-level value read by onAdClosed. The section click listeners in
     * onCreate and displaySelectedScreen set it before showing the ad.
     */
    int nextScreen;



    /**
     * Each menu id maps to one action. The drawer is closed after the switch, except when the
     * gallery or whatsappstatus case shows the ad and returns early, which leaves the drawer open
     * behind the ad.
     */
    private void displaySelectedScreen(int itemId) {

        switch (itemId) {
            case R.id.Home:
                // Starting a new MainActivity and finishing this one re-runs all of onCreate in a
                // fresh instance. This instance's onDestroy then detaches its own listeners.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
                break;

            case R.id.howto:

                new FancyGifDialog.Builder(MainActivity.this)
                        .setTitle("How to Download?")
                        .setMessage("1. Copy the URL which you would like to download\n" +
                                "2. Past the URL and select Video/ Audio Quality to Download")
                        .setPositiveBtnText("Ok")
                        .setPositiveBtnBackground("#FF4081")
                        .setGifResource(R.drawable.howto)
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
                break;

            // When the ad is ready, the return skips closing the drawer, and onAdClosed later
            // opens ViewFilesActivity.
            case R.id.gallery:
                nextScreen = 3;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                } else {

                    Intent intent = new Intent(MainActivity.this, ViewFilesActivity.class);
                    startActivity(intent);
                }
                break;

            // With an ad, onAdClosed starts WaActivity without the "wa" type this branch adds in
            // the no-ad path.
            case R.id.whatsappstatus:
                nextScreen = 2;
                if (sectionInterstitialAd.isLoaded()) {
                    sectionInterstitialAd.show();
                    return;
                } else {

                    Intent intent = new Intent(MainActivity.this, WaActivity.class);
                    intent.putExtra("type", "wa");
                    startActivity(intent);
                }
                break;

            // The market scheme opens the store app directly, unlike the rate button, which uses a
            // web address.
            case R.id.nav_send:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
                break;

            // createChooser makes the user pick a target every time, and the subject extra goes
            // along with the store link.
            case R.id.nav_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSubject = "Subject here";
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Sharing Option"));
                break;

            // This opens the privacy policy page through any app that handles web addresses.
            case R.id.privacypolicy:

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy-site.example/p/privacy-policy.html")));
                break;

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Returning true marks the tapped item as selected in the navigation view, whichever case ran.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        displaySelectedScreen(item.getItemId());
        return true;
    }

    /**
     * super is never called, so back never finishes this activity. The first press only arms the
     * flag; a second press within 2000 ms starts the home screen, and the activity stays in its
     * task. For example, presses at 0 ms and 1500 ms go home, while a press at 2500 ms only arms
     * the flag again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        this.doubleBackToExitPressedOnce = true;

        // The handler is created on the main thread that calls onBackPressed, so the reset runs
        // there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }




    /**
     * This builds a new adapter over the current list on each reply and attaches it to the list of
     * the most recent download click. Showing bottomSheetDialog here is the only place the sheet
     * appears.
     */
    private void setupRecycler() {
        rvAdapter = new VideoAdapter(this, dataModelArrayList);
        recyclerView.setAdapter(rvAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        bottomSheetDialog.show();
    }


    /**
     * Update failures are ignored, and the app carries on without any prompt.
     */
    @Override
    public void onInAppUpdateError(int code, Throwable error) {

    }

    @Override
    public void onInAppUpdateStatus(InAppUpdateStatus status) {
        // Only the downloaded state is acted on. An indefinite snackbar stays until its RESTART
        // action calls completeUpdate, which installs the update the manager downloaded.
        if (status.isDownloaded()) {
            // The snackbar is anchored to the window's content view, so it shows over whatever
            // layout this activity has set.
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inAppUpdateManager.completeUpdate();
                }
            });
            snackbar.show();
        }
    }
}

/*
 * Shows the downloads folder as a two-column grid and opens a tapped file. Videos go to
 * PlayVideoActivity with the file path; any other file goes to whichever app handles ACTION_VIEW
 * for its MIME type. VideoDetailsActivity and WaActivity also use the static downloadDir and
 * listFiles, so those screens share the folder path, the listing order and the labels.
 */
package com.daldelin.whatsappstatussaver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.adapter.SavedImageAdapter;
import com.daldelin.whatsappstatussaver.model.SavedImageModel;
import com.daldelin.whatsappstatussaver.utils.RecyclerTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewFilesActivity extends AppCompatActivity {

    /**
     * The same list handed to the adapter, so a tapped position indexes the row shown.
     */
    ArrayList<SavedImageModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_files);
        // lets Uri.fromFile be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        list = listFiles(downloadDir());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new SavedImageAdapter(this, list));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SavedImageModel file = list.get(position);
                String name = file.getFilename().toLowerCase();
                // The extension is the text after the last dot. A name without a dot gives
                // lastIndexOf -1, so the whole name is looked up. For "Clip.MP4" the lowercased
                // name yields "mp4".
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
                // A file counts as video if it has one of the listed extensions or a video/ MIME
                // type. For any other file mime may be null, and the intent is then sent with a
                // null type.
                if (name.matches(".*\\.(mp4|3gp|webm|mkv)") || (mime != null && mime.startsWith("video/"))) {
                    Intent intent = new Intent(ViewFilesActivity.this, PlayVideoActivity.class);
                    intent.putExtra("playurl", file.getPath());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(file.getUri(), mime);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    public static File downloadDir() {
        // Pictures/all social media Downloads under the external storage root; this method does
        // not create the folder.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/all social media Downloads");
    }

    /**
     * The files of dir, newest first, named "Saved Stories: n". Hidden files (.nomedia, pending
     * downloads) are skipped; a missing folder gives an empty list.
     */
    public static ArrayList<SavedImageModel> listFiles(File dir) {
        ArrayList<SavedImageModel> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        // Newest first: files modified at 200 and 100 come out as 200, then 100.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : files) {
            // Numbering uses the count of kept files, so a skipped hidden entry leaves no gap.
            // Subfolders are not filtered out and are listed like files.
            if (file.getName().startsWith(".")) {
                continue;
            }
            SavedImageModel model = new SavedImageModel();
            model.setName("Saved Stories: " + (list.size() + 1));
            model.setFilename(file.getName());
            model.setUri(Uri.fromFile(file));
            model.setPath(file.getAbsolutePath());
            list.add(model);
        }
        return list;
    }
}

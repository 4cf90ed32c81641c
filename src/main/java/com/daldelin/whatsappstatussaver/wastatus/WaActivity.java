/*
 * Builds the status folder path from the type extra and lists it with ViewFilesActivity.listFiles
 * in the shared grid layout. A tapped file is copied byte for byte into
 * ViewFilesActivity.downloadDir under its own name.
 */
package com.daldelin.whatsappstatussaver.wastatus;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.activity.ViewFilesActivity;
import com.daldelin.whatsappstatussaver.adapter.SavedImageAdapter;
import com.daldelin.whatsappstatussaver.model.SavedImageModel;
import com.daldelin.whatsappstatussaver.utils.RecyclerTouchListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the statuses kept by WhatsApp ("wa" or no type), WhatsApp Business ("bu"), GBWhatsApp
 * ("gb") or WhatsApp in Parallel Space ("pa"); a tap saves one into the downloads folder.
 */
public class WaActivity extends AppCompatActivity {

    ArrayList<SavedImageModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_files);
        ((TextView) findViewById(R.id.title)).setText("Status Saver");

        // Any other type, including a missing extra, falls through to "/WhatsApp". For example,
        // "gb" gives GBWhatsApp/Media/.Statuses under the external storage root.
        String type = getIntent().getStringExtra("type");
        String app = "/WhatsApp";
        if ("bu".equals(type)) {
            app = "/WhatsApp Business";
        } else if ("gb".equals(type)) {
            app = "/GBWhatsApp";
        } else if ("pa".equals(type)) {
            app = "/parallel_intl/0/WhatsApp";
        }
        // listFiles skips dot-prefixed entries inside the folder, and a missing or unreadable
        // folder yields an empty grid.
        list = ViewFilesActivity.listFiles(new File(Environment.getExternalStorageDirectory() + app + "/Media/.Statuses"));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new SavedImageAdapter(this, list));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                File dir = ViewFilesActivity.downloadDir();
                // Creates the folder on the first save; the result is ignored because the folder
                // may already exist.
                dir.mkdirs();
                try {
                    FileInputStream in = new FileInputStream(list.get(position).getPath());
                    // The copy keeps the status's file name, so saving the same status twice
                    // replaces the earlier copy.
                    FileOutputStream out = new FileOutputStream(new File(dir, list.get(position).getFilename()));
                    // Copies from position 0 through the source file's current size, channel to
                    // channel.
                    in.getChannel().transferTo(0, in.getChannel().size(), out.getChannel());
                    in.close();
                    out.close();
                    Toast.makeText(WaActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
}

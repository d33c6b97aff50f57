// Stand-in for the image picker's (com.nguyenhoanglam.imagepicker) ImagePickerActivity: lists the
// device's images from MediaStore by name, lets the user tick up to the "limit" extra of them and
// "Done" returns them (RESULT_OK) as the "selectedImages" ParcelableArrayList of Image. The
// "imageTitle" extra is the title; the other extras (folder mode, camera, ...) are not followed.
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {

    private final List<Image> images = new ArrayList<>();
    private ListView listView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
        if (getIntent().hasExtra("imageTitle")) {
            setTitle(getIntent().getStringExtra("imageTitle"));
        }
        List<String> names = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String name = new File(path).getName();
                images.add(new Image(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)),
                        name, path));
                names.add(name);
            }
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position) && listView.getCheckedItemCount() > limit) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "You can select up to " + limit + " images", Toast.LENGTH_SHORT).show();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> returnSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void returnSelection() {
        ArrayList<Image> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                selected.add(images.get(i));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedImages", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}

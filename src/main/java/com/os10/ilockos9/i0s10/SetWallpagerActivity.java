/*
 * Builds the grid in code from Utility.getWallpapers(), whose entries are drawable resource ids
 * held as text and parsed for each cell. A tap passes the cell's position to
 * ShowWallpagerActivity, which is started for a result. This screen finishes when the result code
 * that comes back is 10, whatever the request code.
 */
package com.os10.ilockos9.i0s10;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.os10.ilockos9.i0s10.ultils.Utility;

import java.util.List;

/**
 * The built-in wallpapers in a grid. A tap opens ShowWallpagerActivity at that position; when it
 * confirms (result 10) the choice is made and this screen closes too.
 */
public class SetWallpagerActivity extends Activity {
    private List<String> wallpapers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpapers = Utility.getWallpapers();
        // 200 dp converted to pixels gives every cell the same fixed height, whatever the screen
        // width.
        final int height = (int) Utility.dipToPx(this, 200);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(2);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return wallpapers.size();
            }

            @Override
            public Object getItem(int position) {
                return wallpapers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is. Its layout params, scale type and image are
                // set again each time, because a reused view still shows the position it last
                // held.
                ImageView imageView = convertView == null ? new ImageView(SetWallpagerActivity.this) : (ImageView) convertView;
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each entry must parse as an int resource id; text that does not throws
                // NumberFormatException here.
                imageView.setImageResource(Integer.parseInt(wallpapers.get(position)));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SetWallpagerActivity.this, ShowWallpagerActivity.class);
                intent.putExtra("position", position);
                startActivityForResult(intent, 10);
            }
        });
        setContentView(gridView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any other code, such as a cancel, leaves the grid
        // open for another choice.
        if (resultCode == 10) {
            finish();
        }
    }
}

/*
 * Lists the files in the directory passed in the "key" extra and shows them in a ListView, in
 * reverse of the order listFiles returned. Names containing "Skins" are left out. FileListAdapter
 * holds the same ArrayList that onCreate builds, and every row action works on that list. Tapping
 * a name opens FileActivity on the full path. The rename and delete buttons open dialogs, and
 * those dialogs change the disk first. The list is edited and notifyDataSetChanged is called only
 * when the disk change succeeds.
 */
package com.FenraDor.SpiritTalker.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.FenraDor.SpiritTalker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFilesActivity extends Activity
{
    String directoryPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Spirit Talker - Files");
        Intent intent = getIntent();                                    //Retrieve the values passed to this activity
        // The extra must be present, because File's constructor throws NullPointerException on a
        // null path.
        directoryPath = intent.getStringExtra("key");

        setContentView(R.layout.activity_listviewexampleactivity);
        ListView listView = findViewById(R.id.listview);

        ArrayList<String> temp;
        File yourDir = new  File(directoryPath);
        ArrayList<String> aList = new ArrayList<String>();

        // listFiles returns null when the path is not a readable directory, and then the list
        // stays empty.
        File[] files = yourDir.listFiles();
        if (files != null)
        {
            Log.d("Files", "Size: "+ files.length);
            for (int j=0; j < files.length; j++)
            {
                Log.d("Files", "FileName:" + files[j].getName());
                String filename = files[j].getName();
                // contains is a case-sensitive substring test, so "MySkins.txt" is skipped as well
                // as "Skins".
                if(filename.contains("Skins"))
                  continue;
                aList.add(files[j].getName());
            }
        }
        //Find how many files and write them in reverse order
        temp = new ArrayList<String>();
        // Walks aList from its last index down, so [a, b, c] becomes [c, b, a].
        for(int y=aList.size()-1;y>=0;y--)
        {
            temp.add(aList.get(y));
        }

        //StableIds
        StableIdArrayAdapter adapter = new StableIdArrayAdapter(this,
                android.R.layout.simple_list_item_1, temp);
        //Populate list
        FileListAdapter lv = new FileListAdapter(temp, this,directoryPath);

        // The adapter keeps a reference to temp rather than a copy, so its removals and additions
        // change temp itself.
        listView.setAdapter(lv);
    }

    /**
     * Adapter whose rows show a file name with rename and delete buttons, all backed by one shared
     * list of bare names inside directoryPath.
     */
    private class FileListAdapter extends BaseAdapter
    {
        private ArrayList<String> files    =  new ArrayList<String>();
        private Context           context;
        private String            directoryPath;

        public FileListAdapter(ArrayList<String> data, Context ctx,String path)
        {
            // Replaces the field's initial empty list with the caller's list.
            files        = data;
            context     = ctx;
            directoryPath = path;
        }

        public boolean deleteFile(String filename)
        {
            // Builds the path from the directory and bare name; a missing file counts as deleted.
            File file = new File(directoryPath + File.separator + filename);
            if (file.exists()) //check whether file exists or not
            {
                // A failed delete returns false, so the caller leaves the row in place.
                return file.delete(); //delete the file
            }
            return true;
        }

        @Override
        public int getCount()
        {
            return files.size();
        }

        @Override
        public Object getItem(int pos) {
            return files.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0, so row ids cannot tell rows apart.
            return 0;
        }

        //create a row with the filename and its rename and delete buttons
        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            View v = view;

            // A recycled row view is reused, and its text and all three listeners are set again
            // below so they match the new position.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.customlistitem, null);
            }
            TextView tv = v.findViewById(R.id.filename);
            tv.setText(files.get(position));

            Button btn = v.findViewById(R.id.btn);
            Button rnmbtn = v.findViewById(R.id.rnmbtn);

            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // position is the one captured when this row was last bound, and the full path
                    // is directoryPath plus the bare name.
                    String text = files.get(position);

                    //Start a new Intent
                    Intent intent = new Intent(getApplicationContext(), FileActivity.class);

                    //Place the values in the intent
                    intent.putExtra("key", (directoryPath+File.separator+text) );
                    startActivity(intent);
                }
            });
            rnmbtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final String text = files.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListFilesActivity.this);
                    builder.setTitle("Filename");

                    // Set up the input
                    final EditText text_box = new EditText(ListFilesActivity.this);
                    text_box.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(text_box);
                    text_box.setText(text);
                    // Set up the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //Get current filename
                            String filename = files.get(position);
                            // The typed name is taken as-is relative to the directory: "notes.txt"
                            // becomes directoryPath/notes.txt.
                            String newFilename = text_box.getText().toString();
                            File directory = new File(directoryPath);
                            // Nothing is renamed if the directory has gone missing since the list
                            // was built.
                            if (!directory.exists())
                                return;
                            File from = new File(directory,filename);
                            File to = new File(directory,newFilename);
                            // The list is updated only when renameTo succeeds, and the new name
                            // goes to the end rather than its old slot.
                            if (from.exists() && from.renameTo(to))
                            {
                                // Removing before adding shifts later rows up: renaming b at
                                // position 1 in [c, b, a] to d gives [c, a] and then [c, a, d].
                                files.remove(position);
                                files.add(newFilename);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the dialog without touching the file or the list.
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            });

            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListFilesActivity.this);
                    alertDialog.setTitle("Delete File");
                    alertDialog.setMessage("Are you sure you want to delete this file?");

                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String text = files.get(position);
                            // deleteFile also returns true for a file that no longer exists, so a
                            // stale row is removed without an error.
                            if (deleteFile(text)) {
                                files.remove(position);
                                notifyDataSetChanged();
                            }
                        }
                    });

                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener()
                            {
                                // Does nothing itself, and the dialog button dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alertDialog.show();
                }
            });

            return v;
        }
    }

    /**
     * ArrayAdapter whose item ids come from a name-to-index map built once at construction. An
     * item keeps the id of its original slot even if the list is later reordered.
     */
    private class StableIdArrayAdapter extends ArrayAdapter<String>
    {
            HashMap<String, Integer> positions = new HashMap<String, Integer>();

            public StableIdArrayAdapter(Context context, int textViewResourceId,
                                        List<String> objects) {
                super(context, textViewResourceId, objects);
                for (int i = 0; i < objects.size(); ++i) {
                    // A duplicate name keeps only its last index, because later puts overwrite
                    // earlier ones.
                    positions.put(objects.get(i), i);
                }
            }

            @Override
            public long getItemId(int position) {
                String item = getItem(position);
                // The id is the index the item's string had when the adapter was created, not its
                // current position.
                return positions.get(item);
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }
    }

}

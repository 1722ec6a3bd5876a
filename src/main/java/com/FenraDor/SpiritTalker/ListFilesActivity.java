/*
 * Lists the entry names of a directory whose path comes in the intent's "key" extra, and lets the
 * user open, rename or delete each one. onCreate reads the directory once into a list that
 * FileListAdapter then shares and edits in place. Rename and delete change the disk first, then
 * change the list and call notifyDataSetChanged only on success. Tapping a name starts
 * FileActivity with directory plus separator plus name, the same path deleteFile builds.
 */
package com.FenraDor.SpiritTalker;

import android.annotation.SuppressLint;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListFilesActivity extends Activity {

    // Array adapter giving each filename its original position as a stable id
    private class FileIndexAdapter extends ArrayAdapter<String>
    {
        /**
         * Maps each name to its index in the constructor's list; a repeated name keeps only its
         * last index.
         */
        HashMap<String, Integer> positions = new HashMap<String, Integer>();

        public FileIndexAdapter(Context context, int textViewResourceId, List<String> objects)
        {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i)
            {
                positions.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position)
        {
            // The id is looked up by name, so it stays the index the name had at construction even
            // if the list is later reordered.
            String item = getItem(position);
            return positions.get(item);
        }

        @Override
        public boolean hasStableIds()
        {
            // True because ids come from the map built once, not from the current position.
            return true;
        }
    }

    // Custom list item with rename and delete buttons for each file
    private class FileListAdapter extends BaseAdapter implements ListAdapter
    {
        /**
         * Replaced in the constructor by the caller's own list, so rename and delete edit that
         * list directly.
         */
        private ArrayList<String> files = new ArrayList<String>();
        private Context context;
        private String directory;

        public FileListAdapter(ArrayList<String> files, Context context, String dir)
        {
            this.files = files;
            this.context = context;
            this.directory = dir;
        }

        /**
         * Returns false only when the file exists and File.delete fails, as it does for a
         * directory that is not empty.
         */
        public boolean deleteFile(String targetFilename)
        {
            // The path is built from the directory plus separator plus name, matching the path
            // passed to FileActivity. A missing file counts as deleted.
            File fileToDelete = new File(directory + File.separator + targetFilename);
            if (fileToDelete.exists())
            {
                return fileToDelete.delete();
            }
            return true;
        }

        @Override
        public int getCount()
        {
            return files.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return files.get(pos);
        }

        @Override
        public long getItemId(int pos)
        {
            return 0;
        }

        @SuppressLint({ "InflateParams", "ShowToast" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // If no view, inflate one, otherwise reuse the existing view
            if (view == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the root layout params in the XML are not applied;
                // the SuppressLint above silences the lint warning for this.
                view = layoutInflater.inflate(R.layout.customlistitem, null);
            }

            // Set the file name in the textview
            TextView textView = view.findViewById(R.id.filename);
            textView.setText(files.get(position));

            //Handle buttons
            Button deleteBtn = view.findViewById(R.id.btn);
            Button rnmBtn = view.findViewById(R.id.rnmbtn);

            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // position is captured when the row is bound, and files is read with it at
                    // click time.
                    String filenameToShow = files.get(position);
                    // The intent is built from the application context but started from this
                    // activity.
                    Intent i = new Intent(getApplicationContext(), FileActivity.class);
                    i.putExtra("key", directory + File.separator + filenameToShow);
                    startActivity(i);
                }
            });

            // Set clickListener for the rename button
            rnmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pre-fills the dialog with the current name so the user edits it rather than
                    // typing it anew.
                    String targetFilename = files.get(position);

                    // Create dialog for renaming the file
                    AlertDialog.Builder fileNameDialog = new AlertDialog.Builder(ListFilesActivity.this);
                    fileNameDialog.setTitle("Filename");

                    final EditText et = new EditText(ListFilesActivity.this);
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                    fileNameDialog.setView(et);
                    et.setText(targetFilename);

                    fileNameDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String fileName = files.get(position);
                            String text = et.getText().toString();
                            File dir = new File(directory);

                            if (dir.exists()) {
                                // Both files resolve against the same directory, so renameTo
                                // changes only the name, e.g. /d/a.txt to /d/b.txt for text
                                // "b.txt".
                                File from = new File(dir, fileName);
                                File to = new File(dir, text);
                                // The list is updated only when the rename succeeded.
                                if (from.exists() && from.renameTo(to))
                                {
                                    // The entry is removed at its index and the new name appended,
                                    // so it moves to the end: renaming a to z in [a, b, c] gives
                                    // [b, c, z].
                                    files.remove(position);
                                    files.add(text);
                                    FileListAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }
                    });

                    fileNameDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancelling closes the dialog; nothing on disk or in the list
                            // changes.
                            dialog.cancel();
                        }
                    });
                    fileNameDialog.show();
                }
            });

            // Set clickListener for delete button
            deleteBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ListFilesActivity.this);

                    confirmDialog.setTitle("Delete File");
                    confirmDialog.setMessage("Are you sure you want to delete this file?");

                    confirmDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The file is deleted first and then dropped from the list; the list
                            // entry stays if delete returned false.
                            String fileToDelete = files.get(position);
                            if (deleteFile(fileToDelete)) {
                                files.remove(position);
                                FileListAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });

                    confirmDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        // The empty handler still gives a Cancel button, and AlertDialog dismisses
                        // itself after a button's listener runs.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                        }
                    });
                    confirmDialog.show();
                }
            });
            return view;
        }
    }

    /**
     * Path of the listed directory, taken from the "key" extra in onCreate; getStringExtra gives
     * null when the extra is absent.
     */
    String directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Spirit Talker - Files");

        Intent intent = getIntent();
        directory = intent.getStringExtra("key");

        // Set list view
        setContentView(R.layout.activity_listviewexampleactivity);

        final ListView listview = findViewById(R.id.listview);

        // ArrayList of files in selected directory
        ArrayList<String> files = new ArrayList<String>();

        // Fill ArrayList with filenames
        File file = new File(directory);
        // listFiles returns null when the path is not a directory or cannot be read; the null
        // check then leaves the list empty.
        File list[] = file.listFiles();
        if (list != null)
        {
            Log.d("Files", "Size: " + list.length);
            // Only names are kept, since the listeners rebuild full paths from directory;
            // listFiles promises no order, so rows follow whatever order the file system returns.
            for (int i = 0; i < list.length; i++)
            {
                Log.d("Files", "FileName:" + list[i].getName());
                files.add((list[i].getName()));
            }
        }

        // Copy the filenames into the list shown by the adapters
        final ArrayList<String> fileList = new ArrayList<String>();
        for (int i = 0; i < files.size(); ++i)
        {
            fileList.add(files.get(i));
        }

        new FileIndexAdapter(this,
            android.R.layout.simple_list_item_1, fileList);
        // The adapter gets fileList itself, so its in-place edits are what the list view shows
        // after notifyDataSetChanged.
        listview.setAdapter(new FileListAdapter(fileList, this, directory));
    }

}

/*
 * Shows the text of one file whose full path comes in the launching intent's "key" extra, titling
 * the screen with the name after the last slash.
 */
package com.FenraDor.SpiritTalker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;

public class FileActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filecontents);

        Intent intent = getIntent();
        String absoluteDirectory = intent.getStringExtra("key");

        // The greedy match drops everything through the last slash, e.g. "/sdcard/logs/a.txt"
        // becomes "a.txt"; a path with no slash stays whole.
        String filename = absoluteDirectory.replaceAll(".*/", "");

        this.setTitle(filename);

        TextView textView = findViewById(R.id.textview);
        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            // A failure to open or read shows the error in the text view.
            BufferedReader reader = new BufferedReader(new FileReader(absoluteDirectory));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // readLine strips line terminators, so each line gets '\n' back and non-empty
                // output always ends with one.
                stringBuilder.append(line).append('\n');
            }
            reader.close();
            textView.setText(stringBuilder.toString());
        }
        catch (Exception e)
        {
            textView.setText(e.toString());
        }
    }
}

package com.FenraDor.SpiritTalker.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.FenraDor.SpiritTalker.R;

import java.io.BufferedReader;
import java.io.FileReader;

public class FileActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filecontents);

        //Obtain the filepath from the Intent
        Intent intent1 = getIntent();
        // A missing "key" extra makes filepath null and the next line throws.
        String filepath = intent1.getStringExtra("key");

        // Strips everything through the last slash, so "/a/b/log.txt" becomes the title "log.txt".
        setTitle(filepath.replaceAll(".*/",""));

        //Find the TextView
        TextView tv = findViewById(R.id.textview);
        tv.setMovementMethod (new ScrollingMovementMethod());

        //Read file
        StringBuilder fileContents = new StringBuilder();
        String line;
        // A read failure shows the error in the TextView; the reader is not closed if reading
        // throws.
        try
        {
            BufferedReader reader = new BufferedReader( new FileReader(filepath));

            while(( line = reader.readLine() ) != null )
            {
                // readLine drops line endings, so each line gets a '\n' back; the text always ends
                // with one when non-empty.
                fileContents.append(line).append('\n');
            }

            reader.close();

            //Display Text
            tv.setText(fileContents.toString());
        }
        catch(Exception e)
        {
            tv.setText(e.toString());
        }
    }
}

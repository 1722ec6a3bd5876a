/*
 * Gives the framework read streams over the app's bundled assets, looking up each name through the
 * AssetManager taken from the context.
 */
package game;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFileIO implements framework.FileIO {
    AssetManager assets;
    String externalPath;
    Context context;
    
    public AndroidFileIO(Context context) {
        this.context = context;
        this.assets = context.getAssets();
        // Root of external storage with a trailing separator, so a file name can be appended
        // directly.
        this.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    @Override
    public InputStream open(String file) throws IOException {
        // Throws IOException when no asset has that path; the caller must close the returned
        // stream.
        return assets.open(file);
    }
}

package framework;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files bundled with the app.
 */
public interface FileIO {
    InputStream open(String file) throws IOException;
}

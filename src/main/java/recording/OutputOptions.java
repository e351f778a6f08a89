package recording;

import java.io.File;

/** Where a recording is written. */
public final class OutputOptions {
    public final FileOutput fileOutput;

    public OutputOptions(File file) {
        this.fileOutput = new FileOutput(file);
    }

    /** The output file of a recording. */
    public static final class FileOutput {
        public final File file;

        FileOutput(File file) {
            this.file = file;
        }
    }
}

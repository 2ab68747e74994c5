package parser.fileinfo;

import filemodel.FileDetails;
import network.parser.ModelParser;

/** Reads the reply into a FileDetails (envelope and payload, keys as FileDetails.toJson writes them). */
public class FileDetailsParser extends ModelParser<FileDetails> {

    public FileDetailsParser() {
        super(FileDetails.class);
    }
}

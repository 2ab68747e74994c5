package parser.fileinfo;

import filemodel.FileListResponse;
import network.parser.ModelParser;

/** Reads the reply into a FileListResponse (envelope and payload, keys as FileListResponse.toJson writes them). */
public class FileListParser extends ModelParser<FileListResponse> {

    public FileListParser() {
        super(FileListResponse.class);
    }
}

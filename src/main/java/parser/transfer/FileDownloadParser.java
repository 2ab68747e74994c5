package parser.transfer;

import filemodel.FileDownloadResponse;
import network.parser.ModelParser;

/** Reads the reply into a FileDownloadResponse (envelope and payload, keys as FileDownloadResponse.toJson writes them). */
public class FileDownloadParser extends ModelParser<FileDownloadResponse> {

    public FileDownloadParser() {
        super(FileDownloadResponse.class);
    }
}

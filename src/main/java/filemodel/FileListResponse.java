package filemodel;

import org.json.JSONObject;

import response.BaseResponse;

/** The reply to ListFiles: a page of the conversation files ("Files": Items, TotalRecords, …). */
public class FileListResponse extends BaseResponse {
    public JSONObject files;
}

package app.config;

import java.util.ArrayList;
import java.util.List;

import app.requests.LicensesRequest;
import response.BaseResponse;

/** Reply of ListLicenses: the licences the member holds, with the request it answers. */
public class OrgUnitItem extends BaseResponse {
    public LicensesRequest request;
    public List<LicenseEntity> licenses = new ArrayList<>();

    public String getMessage() {
        return errorMessage;
    }
}

/*
 * Pairs a base response with a nullable Long id; no logic ties the two.
 */
package response;

public class ResponseRef {
    public Long id;
    public BaseResponse response;

    public BaseResponse getResponse() {
        return response;
    }

    public Long getId() {
        return id;
    }

    public void setResponse(BaseResponse response) {
        this.response = response;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

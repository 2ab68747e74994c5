package push;

import response.BaseResponse;

/**
 * Reply to UpdateIpMessageStatus (read receipts). Only the envelope is read; callers check
 * isSuccess().
 */
public class UpdateIpMessageStatusResponse extends BaseResponse {
}

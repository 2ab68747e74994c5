package app.member;

import response.BaseResponse;

/** Reply of the member list: the envelope. */
public class MemberListResponse extends BaseResponse {
}

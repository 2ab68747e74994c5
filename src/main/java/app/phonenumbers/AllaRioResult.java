package app.phonenumbers;

import androidx.annotation.Nullable;

import phone.NumberType;
import response.BaseResponse;

/** Reply of turning calling through the SIM on or off for one number of an MBN, with what was asked. */
public class AllaRioResult extends BaseResponse {
    public Request request;

    /** What was asked: the MBN, its number and the number's kind, and whether SIM calling is on. */
    public static class Request {
        public long memberId;
        public long mbnId;
        @Nullable
        public String phoneNumber;
        @Nullable
        public NumberType numberType;
        public boolean isAllaRio;
    }
}

package com.azure.json.implementation.jackson.core.io;

import com.azure.json.implementation.jackson.core.JsonParseException;

import w9.j_2;
import w9.m_2;

/**
 * Sub-class of {@link com.azure.json.implementation.jackson.core.JsonParseException}, thrown when
 * end-of-input occurs prematurely (usually: in middle of a token).
 */
public class JsonEOFException extends JsonParseException {
    public static final long x = 1L;
    public final m_2 t;

    /**
     * Stores the token that was being parsed when input ran out; m() returns it unchanged.
     */
    public JsonEOFException(j_2 p, m_2 token, String msg)
    {
        super(p, msg, 0);
        t = token;
    }

    public m_2 m() {
        return t;
    }
}

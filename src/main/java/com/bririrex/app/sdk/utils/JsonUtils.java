/*
 * Reads a JSON array into a typed collection through Jackson.
 */
package com.bririrex.app.sdk.utils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Jackson helpers that read a JSON array into a list of the given element class.
 */
public class JsonUtils {

    /** Reads json into a collClass (e.g. ArrayList) of elemClass. */
    @SuppressWarnings("rawtypes")
    public static <T> List<T> toCollection(ObjectMapper mapper, String json, Class<? extends Collection> collClass,
            Class<T> elemClass) throws IOException {
        // Without this constructed type, Jackson would not know the element class and would build
        // maps instead of elemClass objects.
        JavaType type = mapper.getTypeFactory().constructCollectionType(collClass, elemClass);
        return mapper.readValue(json, type);
    }
}

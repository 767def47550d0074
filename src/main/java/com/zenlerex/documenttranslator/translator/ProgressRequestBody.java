/*
 * Declares only an empty nested interface, with no methods or state.
 */
package com.zenlerex.documenttranslator.translator;

public class ProgressRequestBody {
    public interface UploadCallbacks {
    }
}

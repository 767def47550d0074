/*
 * An empty class with no fields or methods.
 */
package com.zenlerex.documenttranslator.translator;

public class UploadFileResonse {
}

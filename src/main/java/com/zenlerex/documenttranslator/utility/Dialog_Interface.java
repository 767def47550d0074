/*
 * A dialog calls this back with an integer code; RateDialog passes 0.
 */
package com.zenlerex.documenttranslator.utility;

public interface Dialog_Interface {
    void dialogclick(int dialogtype);
}

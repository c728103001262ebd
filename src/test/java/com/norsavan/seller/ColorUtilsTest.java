/*
 * Checks that a six-digit &# code and &l are translated, while a five-digit &# code and &z stay as
 * typed.
 */
package com.norsavan.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norsavan.seller.utils.ColorUtils;

import org.junit.jupiter.api.Test;

class ColorUtilsTest {
    @Test
    void hexAndAmpersandCodesBecomeColourCodes() {
        assertEquals("§x§A§b§0§0§f§F§lЖирный &#12345 &z", ColorUtils.translateColors("&#Ab00fF&lЖирный &#12345 &z"));
    }
}

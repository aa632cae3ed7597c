/*
 * Checks time formatting: 999 ms shows 00:00, 185000 ms is 3 min 5 s, and 3661000 ms adds an hour
 * field.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;

import com.sytenia.freecloudmusic.utils.Utils;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void stringForTime() {
        assertEquals("00:00", Utils.stringForTime(999));
        assertEquals("03:05", Utils.stringForTime(185000));
        assertEquals("1:01:01", Utils.stringForTime(3661000));
    }
}

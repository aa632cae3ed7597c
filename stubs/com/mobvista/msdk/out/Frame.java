/* Stand-in for the Mobvista SDK (not served): a frame of campaigns; the stand-in sends none. */
package com.mobvista.msdk.out;

public class Frame {
}

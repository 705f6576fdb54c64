/*
 * Each screenshot starts a new Take thread around a fresh File record.
 */
package com.garranex.screenshot;

import com.garranex.screenshot.take.Take;

public class Screenshot {

    public Screenshot() {
        new Take(new File()).start();
    }

}

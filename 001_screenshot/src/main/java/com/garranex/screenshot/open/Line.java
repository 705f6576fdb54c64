/*
 * Immutable drawn segment from start to end, in mouse event coordinates.
 */
package com.garranex.screenshot.open;

public record Line(int StartX,int StartY,int EndX,int EndY) {

}

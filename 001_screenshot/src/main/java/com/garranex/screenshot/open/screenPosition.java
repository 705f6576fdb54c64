/*
 * Screen coordinates of a screenshot window's top-left corner, used to place it.
 */
package com.garranex.screenshot.open;

public record screenPosition(int x,int y) {

}

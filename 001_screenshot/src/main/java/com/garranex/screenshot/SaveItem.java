/*
 * Snapshot of one screenshot's state for Save: record id, image name, position and drawn lines.
 */
package com.garranex.screenshot;

import com.garranex.screenshot.open.Line;

import java.util.List;
import java.util.UUID;

public record SaveItem(UUID id, String name, int x, int y, List<Line> lines) { }

package com.lorreno.videoview;

/**
 * A command that a player sends through the tree to the window playing it.
 */
public interface PlayCommand {
}

package com.lorreno.videoview;

/**
 * Direction of a swipe or drag over a cell.
 */
public enum Direction {
    Left, Right, Up, Down, Left_up, Right_up, Left_down, Right_down
}

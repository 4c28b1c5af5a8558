package com.draridex.msklop.utils;

/**
 * Held by DrawerActivity, which calls nothing on it.
 */
public class GPSTracker {
}

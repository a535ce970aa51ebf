package com.lanmelix.android

/**
 * Used for representing missing network connectivity
 */
public class NetworkUnavailableError : Error(description = "No network connectivity available.")

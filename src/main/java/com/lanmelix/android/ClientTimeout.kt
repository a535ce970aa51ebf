package com.lanmelix.android

/**
 * The request's deadline passed before the server's answer could be used.
 */
public class ClientTimeout : Error()

package com.google.ads;

/**
 * Stand-in for the ad service's request (the ad service is not rebuilt): asks for any ad.
 */
public class AdRequest {}

package com.facebook.share.model;

/**
 * Plain stand-in for the Facebook SDK's base of shareable content.
 */
public abstract class ShareContent {
}
